package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeBaseDef;

/**
 * List of places in which labels are meant to be unique. Lookups return the first match.
 */
public class PlaceSet extends ArrayList<Place>{

	private static final long serialVersionUID = 1L;
	
	public PlaceSet(){}
	
	public PlaceSet(PlaceSet ps) {
		for (Place p : ps)
			add(new Place(p));
	}
	
	/**
	 * two place sets are equal if they have the same size and every
	 * element of each one is contained in the other
	 * @param ps
	 * @return
	 */
	public boolean equals(PlaceSet ps) {
		if (ps == null || ps.size() != size()) return false;
		return containsAll(ps) && ps.containsAll(this);
	}
	
	/**
	 * construct a new place and add it into the set
	 * using a default name and setting it with a current variable list
	 * @param cvl
	 * @return
	 */
	public Place addDefaultPlace(String prefix, CurrentVariableList cvl, AeBaseDef base) {
		Place place = new Place();
		// Label is prefix plus the current size. With prefix "seq" and 2 places, the label is
		// "seq_p2". If that label is already taken, add refuses the place, but it is still
		// returned.
		place.setLabel(prefix + "_p" + size());
		place.setCurrentVariableList(new CurrentVariableList(cvl));
		place.addBase(base);
		add(place);
		return place;
	}
	
	/**
	 * construct multiple new places and add them into the set
	 * using default names and setting them with a same current variable list
	 * @param cvl
	 * @return
	 */
	public PlaceSet addSeveralDefaultPlaces(
			int number, String prefix, CurrentVariableList cvl, AeBaseDef base) {
		PlaceSet res = new PlaceSet();
		// size() grows after each add, so labels run on in order. With size 2 and number 3, the
		// labels are p2, p3 and p4. Each place gets its own CurrentVariableList built from cvl.
		for (int i = 0; i < number; i++) {
			Place place = new Place();
			place.setLabel(prefix + "_p" + size());
			place.setCurrentVariableList(new CurrentVariableList(cvl));
			place.addBase(base);
			res.add(place);
			add(place);
		}
		return res;
	}
	
	/**
	 * find the place identified by specified ID
	 * @param id
	 * @return
	 */
	public Place findByID(int id) {
		for (Place p : this)
			if (p.getID() == id)
				return p;
		return null;
	}
	
	/**
	 * find the place identified with specified mark
	 * @param mark
	 * @return
	 */
	public Place findByMark(String mark) {
		for (Place p : this)
			if ((p.getMark() != null) && (p.getMark().equals(mark)))
				return p;
		return null;
	}
	
	/**
	 * find the place with specified name from the added place set
	 * @param label
	 * @return
	 */
	public Place findByLabel(String label) {
		for (Place p : this)
			if ((p.getLabel() != null) && (p.getLabel().equals(label)))
				return p;
		return null;
	}
	
	/**
	 * add a place into this place set, given no same place name inside
	 * @return
	 */
	public boolean add(Place p) {
		// A place without a label is named "place_" plus the current size and is always added,
		// even if that label already exists. A labelled place is rejected when its label is
		// present.
		if (p.getLabel() == null)
		{ p.setLabel("place_" + (this.size())); return super.add(p); }
		else
		{ if (findByLabel(p.getLabel()) == null) return super.add(p); }
		return false;
	}
	
	/**
	 * add a set of place into this place set, given no same place name inside
	 */
	@Override
	public boolean addAll(Collection<? extends Place> ps) {
		boolean res = false;
		if (ps == null || ps.isEmpty()) return false;
		Iterator<? extends Place> it = ps.iterator();
		while (it.hasNext()) {
			Place p = it.next();
			// Goes through add, so duplicate labels are dropped. The result is true if at least
			// one place was added.
			res |= add(p);
		}
		return res;
	}
	
	public String toString() {
		String res = "Places: \n[";
		for (Place p : this)
			res += p.toString();
		res += "]\n";
		return res;
	}
	
	public String printOnlyIDs() {
		String res = "Places: \n [";
		for (Place p : this)
			res += p.printOnlyID();
		res += "]\n";
		return res;
	}
	
	/**
	 * check whether there are places of which mapped BPEL base contains one or more input/output variables
	 * @return
	 */
	public boolean containMsgPlace() {
		boolean contain = false;
		for (Place place : this) {
			if (place instanceof MsgPlace) {
				contain = true;
				break;
			}
		}
		return contain;
	}
	
	/**
	 * check if a place is contained in a place set
	 * @param p
	 * @return
	 */
	public boolean contains(Place p) {
		// Place and PetriNode define no equals, so for them this matches by reference.
		for (int i = 0; i < size(); i++)
			if (p == null ? get(i) == null : p.equals(get(i)))
				return true;
		return false;
	}
	
	/**
	 * check if a place set is contained in another place set
	 * @param ps
	 * @return
	 */
	public boolean containsAll(PlaceSet ps) {
		for (Place p : ps)
			if (!contains(p)) return false;
		return true;
	}
	
	/**
	 * check whether there are input places or not
	 * @return
	 */
	public boolean containInputPlace() {
		boolean contain = false;
		for (Place place : this) {
			if (!(place instanceof MsgPlace)) continue;
			MsgPlace msgp = (MsgPlace)place;
			if (msgp.isInput()) {
				contain = true;
				break;
			}
		}
		return contain;
	}
	
	/**
	 * check whether there are output places or not
	 * @return
	 */
	public boolean containOutputPlace() {
		boolean contain = false;
		for (Place place : this) {
			if (!(place instanceof MsgPlace)) continue;
			MsgPlace msgp = (MsgPlace)place;
			// Any message place that is not an input counts as an output.
			if (!msgp.isInput()) {
				contain = true;
				break;
			}
		}
		return contain;
	}
	
	/**
	 * get a set of all such places that:
	 * 1) are contained by this place set
	 * 2) are message places
	 * @return
	 */
	public PlaceSet getContainingMsgPlaces() {
		PlaceSet ps = new PlaceSet();
		for (Place place : this)
			if (place instanceof MsgPlace)
				ps.add(place);
		return ps;
	}
	
	/**
	 * get a set of all such places that:
	 * 1) are contained by this place set
	 * 2) are message place, and is an input place
	 * @return
	 */
	public PlaceSet getContainingInputPlaces() {
		PlaceSet ps = new PlaceSet();
		for (Place place : this) {
			if (!(place instanceof MsgPlace)) continue;
			MsgPlace msgp = (MsgPlace)place;
			if (msgp.isInput())
				ps.add(place);
		}
		return ps;
	}
	
	/**
	 * get a set of places that:
	 * 1) are contained by this place set
	 * 2) are message place, and is an output place
	 * @return
	 */
	public PlaceSet getContainingOutputPlaces() {
		PlaceSet ps = new PlaceSet();
		for (Place place : this) {
			if (!(place instanceof MsgPlace)) continue;
			MsgPlace msgp = (MsgPlace)place;
			if (!msgp.isInput())
				ps.add(place);
		}
		return ps;
	}
	
}
