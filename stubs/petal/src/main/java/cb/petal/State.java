// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A state or activity-diagram node; type is StartState, EndState or Normal. */
public class State extends QuidObject {
	public String getType() {
		String type = getPropertyAsString("type");
		return type == null ? "Normal" : type;
	}
}
