/*
 * Keeps Link objects in a list where names are unique: adding a link whose name is already present
 * is refused and returns false. Lookups scan the list in order and return the first match by name,
 * or by identity of the AeLinkDef, or null when nothing matches.
 */
package cn.edu.nju.seg.basis.model;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.support.AeLinkDef;

class LinkSet extends ArrayList<Link> {
	
	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(Link l){
		if (findByName(l.getName())==null)
			return super.add(l);
		else return false;
	}

	public Link findByName(String linkName){
		for(Link l:this){
			if (l.isSameName(linkName))
				return l;
		}
			
		return null;
	}
		
	/**
	 * Matches by reference (==), so an equal but distinct AeLinkDef is not found.
	 */
	public Link findByLinkDef(AeLinkDef linkdef){
		for(Link l:this){
			if (l.linkdef==linkdef)
				return l;
		}
			
		return null;
	}	

}
