// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A view reference, written @N. */
public class Tag extends PetalNode {
	int value;

	public Tag(int value) {
		this.value = value;
	}

	public int getValue() {
		return value;
	}

	public String toString() {
		return "@" + value;
	}
}
