package cn.edu.nju.seg.sscc.formalization;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.support.AeLinkDef;

/**
 * The LinkSet class is a set of link. No two links have the same name.
 * 
 * 
 */
class LinkSet extends ArrayList<Link>{
	private static final long serialVersionUID = 1L;

	/**
	 * A link whose name is already present is rejected with false. Other ArrayList insertion
	 * methods do not go through this check.
	 */
	@Override
	public boolean add(Link l) {
		if(findByName(l.getName()) == null)
			return super.add(l);
		else
			return false;
	}
	
	public Link findByName(String linkName){
		for(Link l : this){
			if(l.isSameName(linkName))
				return l;
		}
		return null;
	}
	
	/**
	 * Matches by identity of the definition object, not by name.
	 */
	public Link findByLinkDef(AeLinkDef linkdef){
		for(Link l : this){
			if(l.linkdef == linkdef)
				return l;
		}
		return null;
	}
}
