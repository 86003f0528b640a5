// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A transition line from the client view to the supplier view. */
public class TransView extends View {
	public List getVertices() {
		return (List) getProperty("vertices");
	}

	public SegLabel getLabel() {
		PetalNode l = getProperty("label");
		return l instanceof SegLabel ? (SegLabel) l : null;
	}
}
