/*
 * Holds the id, name, covered, start and finish strings of a behavior execution, fixed at
 * construction, with no getters to read them back.
 */
package SDModel;

public class UMLBehaviorExecutionSpecification {
	private String id;
	private String name;
	private String covered;
	private String start;
	private String finish;
	
	public UMLBehaviorExecutionSpecification(String id, String name, String covered, String start, String finish) {
		this.id = id;
		this.name = name;
		this.covered = covered;
		this.start = start;
		this.finish = finish;
	}

}
