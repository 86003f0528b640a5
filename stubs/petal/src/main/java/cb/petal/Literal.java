// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A plain value: string, number, boolean or bare word; toString gives its text. */
public class Literal extends PetalNode {
	String text;

	public Literal(String text) {
		this.text = text;
	}

	public String toString() {
		return text;
	}
}
