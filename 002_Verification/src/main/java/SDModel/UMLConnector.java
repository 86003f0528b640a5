/*
 * Stores an id and a name, fixed at construction, with no getters.
 */
package SDModel;

public class UMLConnector {
	private String id;
	private String name;
	
	public UMLConnector(String id, String name) {
		this.id = id;
		this.name = name;
	}

}
