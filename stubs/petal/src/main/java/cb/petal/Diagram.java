// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** Base of the diagram kinds: their views are in "items". */
public class Diagram extends QuidObject {
	public List getItems() {
		return (List) getProperty("items");
	}

	public String getTitle() {
		return getPropertyAsString("title");
	}
}
