package SDModel;

/**
 * An owned attribute of the model: its xmi:id, name and type (the id of its class).
 */
public class UMLProperty {
	private String id;
	private String name;
	private String type;

	public UMLProperty(String id, String name, String type) {
		this.id = id;
		this.name = name;
		this.type = type;
	}

	public String getId() {
		return id;
	}

	public String getType() {
		return type;
	}
}
