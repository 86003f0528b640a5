// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** Any node of a petal file: object, list or literal value. */
public abstract class PetalNode {
	PetalObject parent;

	/** The object that holds this node (lists are skipped), or null at top level. */
	public PetalObject getParent() {
		return parent;
	}
}
