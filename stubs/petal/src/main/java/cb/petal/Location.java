// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A point, written (x, y). */
public class Location extends PetalNode {
	int x, y;

	public Location(int x, int y) {
		this.x = x;
		this.y = y;
	}

	public int getFirstValue() {
		return x;
	}

	public int getSecondValue() {
		return y;
	}

	public String toString() {
		return "(" + x + ", " + y + ")";
	}
}
