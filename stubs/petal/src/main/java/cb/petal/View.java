// Stand-in for the petal (.mdl) reader library cb.petal, which no registry serves; written from the callers in 003_seg and 004_basis.
package cb.petal;

/** A diagram item, numbered by its tag (@N). */
public class View extends PetalObject {
	int tag = -1;

	public int getTag() {
		return tag;
	}

	public Location getLocation() {
		PetalNode loc = getProperty("location");
		return loc instanceof Location ? (Location) loc : null;
	}

	public int getWidth() {
		return getPropertyAsInteger("width");
	}

	public int getHeight() {
		return getPropertyAsInteger("height");
	}

	/** The quid of the model element the view shows. */
	public String getQuidu() {
		return getPropertyAsString("quidu");
	}

	public Tag getClient() {
		return (Tag) getProperty("client");
	}

	public Tag getSupplier() {
		return (Tag) getProperty("supplier");
	}
}
