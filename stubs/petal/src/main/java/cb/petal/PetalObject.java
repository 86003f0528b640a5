// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

import java.util.ArrayList;

/**
 * An object, written (object Type "param" ... @tag key value ...). Properties keep their file
 * order.
 */
public class PetalObject extends PetalNode {
	ArrayList params = new ArrayList();
	ArrayList names = new ArrayList();
	ArrayList values = new ArrayList();

	/** The first string after the type, usually the name. */
	public String getNameParameter() {
		return params.isEmpty() ? null : (String) params.get(0);
	}

	/** The last string after the type (the second where there are two). */
	public String getIDParameter() {
		return params.isEmpty() ? null : (String) params.get(params.size() - 1);
	}

	public PetalNode getProperty(String name) {
		int i = names.indexOf(name);
		return i < 0 ? null : (PetalNode) values.get(i);
	}

	public String getPropertyAsString(String name) {
		PetalNode node = getProperty(name);
		return node == null ? null : node.toString();
	}

	public int getPropertyAsInteger(String name) {
		String s = getPropertyAsString(name);
		return s == null ? 0 : (int) Double.parseDouble(s);
	}

	public void addProperty(String name, PetalNode value) {
		names.add(name);
		values.add(value);
		adopt(value);
	}

	/** The elements of a list belong to the object that holds the list. */
	void adopt(PetalNode value) {
		value.parent = this;
		if (value instanceof List)
			for (int i = 0; i < ((List) value).size(); i++)
				adopt((PetalNode) ((List) value).getElements().get(i));
	}
}
