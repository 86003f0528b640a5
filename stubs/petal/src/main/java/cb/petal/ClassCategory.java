// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A package (Class_Category). */
public class ClassCategory extends QuidObject {
	public List getLogicalPresentations() {
		return (List) getProperty("logical_presentations");
	}
}
