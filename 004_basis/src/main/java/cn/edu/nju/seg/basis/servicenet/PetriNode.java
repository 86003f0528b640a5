/*
 * Base for Petri net places and transitions, holding a label, an integer id and the BPEL
 * definitions a node stands for. The copy constructor shares the source's BaseSet, so adding or
 * removing a base through either node affects both.
 */
package cn.edu.nju.seg.basis.servicenet;

import org.activebpel.rt.bpel.def.AeBaseDef;

/**
 * Petri Net节点的抽象类，包括Place/Transition
 * 
 */
public class PetriNode {

    protected String label = null;

    protected BaseSet bpelBases = new BaseSet();

    /**
     * 0 is the default for nodes never numbered, so several nodes may share it.
     */
    protected int id = 0;// 0能否表示没编号？

    public PetriNode() {

    }

    /**
     * copy node
     * 
     * @param pn
     */
    public PetriNode(PetriNode pn) {
        this.label = pn.label;
        this.bpelBases = pn.bpelBases;
        this.id = pn.id;
    }

    /**
     * 结点加入BPEL节点
     * 
     * @param base
     */
    public boolean addBase(AeBaseDef base) {
        // Returns false when the base is already present, since BaseSet rejects duplicates.
        return bpelBases.add(base);
    }

    /**
     * 从结点中取出BPEL节点
     * 
     * @param base
     */
    public boolean removeBase(AeBaseDef base) {
        // Removes the first equal definition and returns false when none is present.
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
