// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

import java.util.ArrayList;

/** A list, written (list name element ...). */
public class List extends PetalNode {
	ArrayList elements = new ArrayList();

	public ArrayList getElements() {
		return elements;
	}

	public int size() {
		return elements.size();
	}

	public void add(PetalNode node) {
		elements.add(node);
	}
}
