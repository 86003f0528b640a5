package SDModel;

/**
 * A uml:Class of the model: its xmi:id and name.
 */
public class UMLClass {
	private String id;
	private String name;

	public UMLClass(String id, String name) {
		this.id = id;
		this.name = name;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}
}
