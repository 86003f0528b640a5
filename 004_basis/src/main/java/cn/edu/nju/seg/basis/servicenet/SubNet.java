package cn.edu.nju.seg.basis.servicenet;

/**
 * SubNet is used for profile a sub type of pn, which has unique init and final
 * place.
 */
public class SubNet extends ServiceNet {
	private Place initialPlace = null;
	private Place finalPlace = null;

	/**
	 * Shares sub's place and transition sets instead of copying them, so edits through either net
	 * affect both. Markings are not taken over.
	 */
	public SubNet(ServiceNet sub, Place init, Place fin) {
		this.initialPlace = init;
		this.finalPlace = fin;
		this.places = sub.getPlaces();
		this.transitions = sub.getTransitions();
		this.name = sub.getName();
		this.mainActId = sub.mainActId;
	}

	public Place getInitialPlace() {
		return initialPlace;
	}

	public void setInitialPlace(Place initialPlace) {
		this.initialPlace = initialPlace;
	}

	public Place getFinalPlace() {
		return finalPlace;
	}

	public void setFinalPlace(Place finalPlace) {
		this.finalPlace = finalPlace;
	}
}
