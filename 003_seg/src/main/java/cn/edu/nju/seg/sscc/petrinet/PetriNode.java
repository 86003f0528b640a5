package cn.edu.nju.seg.sscc.petrinet;

import org.activebpel.rt.bpel.def.AeBaseDef;

/**
 * class PetriNode is the superclass of Place and Transition
 * it contains general node structures of petri net
 * which will be mapped to BPEL constructs or used for model conversion
 *
 */
public class PetriNode {

	protected String label = null;	// the label of a transition or a place
	protected BaseSet bpelBases = new BaseSet(); // BPEL structure mapped from this node
	protected int id = 0; // ID of this node

	public PetriNode(){}
	
	public PetriNode(PetriNode pn) {
		label = pn.label;
		// The copy shares the same BaseSet instance, so a base added to either node shows up on
		// both.
		bpelBases = pn.bpelBases;
		id = pn.id;
	}
	
	public boolean addBase(AeBaseDef base) {
		return bpelBases.add(base);
	}
	
	public boolean removeBase(AeBaseDef base) {
		return bpelBases.remove(base);
	}
	
	public String getLabel() {
		return label;
	}
	
	public void setLabel(String label) {
		this.label = label;
	}
	
	public BaseSet getBpelBases() {
		return bpelBases;
	}

	public void setBpelBases(BaseSet bpelBases) {
		this.bpelBases = bpelBases;
	}

	public int getID() {
		return id;
	}

	public void setID(int id) {
		this.id = id;
	}
}
