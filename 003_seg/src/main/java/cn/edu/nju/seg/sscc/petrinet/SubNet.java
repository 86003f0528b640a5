/*
 * Wraps another net's place and transition sets with a chosen entry and exit place, so that
 * PetriNet.replacePlaceWithSubNet and insertNetBetweenTrans know where to attach the incoming and
 * outgoing edges when splicing it in.
 */
package cn.edu.nju.seg.sscc.petrinet;

public class SubNet extends PetriNet {
	
	private Place initialPlace = null;
	private Place finalPlace = null;
	
	public SubNet(PetriNet sub, Place init, Place fin) {
		initialPlace = init;
		finalPlace = fin;
		// Takes the source net's set objects themselves, not copies, so later changes through
		// either net affect both; the initial marking is not taken over.
		places = sub.getPlaces();
		transitions = sub.getTransitions();
		name = sub.getName();
		mainActId = sub.mainActId;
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
