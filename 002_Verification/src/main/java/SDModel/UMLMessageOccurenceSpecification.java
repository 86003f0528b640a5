/*
 * Records one occurrence's id, name, coveredor, event and message strings; only the id and
 * coveredor can be read back, and nothing changes any of them.
 */
package SDModel;

public class UMLMessageOccurenceSpecification {
	private String id;
	private String name;
	private String coveredor;
	private String event;
	private String message;
	
	public UMLMessageOccurenceSpecification(String id, String name, String coveredor, 
			String event, String message) {
		this.id = id;
		this.name = name;
		this.coveredor = coveredor;
		this.event = event;
		this.message = message;
	}

	public String getId() {
		return id;
	}

	public String getCoveredor() {
		return coveredor;
	}

}
