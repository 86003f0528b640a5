// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A message of an interaction diagram, from the client view to the supplier view. */
public class InterMessView extends View {
	public SegLabel getLabel() {
		return (SegLabel) getProperty("label");
	}
}
