/*
 * Holds a lifeline's id, name, representor and the ids in coveredBy as given to the constructor,
 * and exposes each through a getter.
 */
package SDModel;

import java.util.List;

public class UMLLifeline {
	private String id;
	private String name;
	private String representor;
	private List<String> coveredBy;
	
	public UMLLifeline(String id, String name, String representor, List<String> coveredBy) {
		this.id = id;
		this.name = name;
		this.representor = representor;
		this.coveredBy = coveredBy;
	}

	public String getId() {
		return id;
	}

	public String getName() {
		return name;
	}

	public String getRepresentor() {
		return representor;
	}

	/**
	 * Returns the list that was passed in, not a copy, so changes made through it reach this
	 * lifeline.
	 */
	public List<String> getCoveredBy() {
		return coveredBy;
	}

}
