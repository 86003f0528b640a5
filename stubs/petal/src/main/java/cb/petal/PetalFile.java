// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

import java.util.ArrayList;
import java.util.HashMap;

/** A parsed .mdl file: its top-level objects (Petal, Design) and every object by quid. */
public class PetalFile extends PetalNode {
	String modelName;
	ArrayList objects = new ArrayList();
	HashMap quids = new HashMap();

	public String getModelName() {
		return modelName;
	}

	public void setModelName(String modelName) {
		this.modelName = modelName;
	}

	/** The root_category of the Design object. */
	public LogicalCategory getLogicalCategory() {
		for (int i = 0; i < objects.size(); i++) {
			PetalNode root = ((PetalObject) objects.get(i)).getProperty("root_category");
			if (root instanceof LogicalCategory)
				return (LogicalCategory) root;
		}
		return null;
	}

	public QuidObject getQuidObject(String quid) {
		return (QuidObject) quids.get(quid);
	}
}
