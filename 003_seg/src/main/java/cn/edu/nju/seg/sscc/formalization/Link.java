/*
 * Wraps a BPEL link definition, either built from a name or taken as given, and reads its name
 * from that definition rather than the cached field.
 */
package cn.edu.nju.seg.sscc.formalization;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.activity.support.AeLinkDef;

class Link{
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
	 * A null linkName throws NullPointerException.
	 */
	public boolean isSameName(String linkName){
		return linkName.equals(linkdef.getName());
	}

	public String getName(){
		return linkdef.getName();
	}
}
