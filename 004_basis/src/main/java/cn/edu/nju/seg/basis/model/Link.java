/*
 * Wraps a BPEL link definition, building a new AeLinkDef when only a name is given. It keeps the
 * name and the source and target activities in package-visible fields. The name getter and the
 * name comparison read the wrapped definition, not the stored name field.
 */
package cn.edu.nju.seg.basis.model;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.activity.support.AeLinkDef;

class Link {
	AeLinkDef linkdef = null;
	String linkname = null;
	AeActivityDef source = null;
	AeActivityDef target = null;
	
	public Link(String n){
	    linkname = n;
	    linkdef = new AeLinkDef();
	    linkdef.setName(linkname);
	}
	
	public Link(AeLinkDef l){
		linkdef = l;
		linkname = linkdef.getName();
	}
	
	/**
	 * Compares the given name against the definition's current name; a null argument throws
	 * NullPointerException.
	 */
	public boolean isSameName(String linkName){
		return linkName.equals(linkdef.getName());
	}

	public String getName(){
		return linkdef.getName();
	}
}
