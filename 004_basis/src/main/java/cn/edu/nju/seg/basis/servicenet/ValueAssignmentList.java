/*
 * Holds value assignments in insertion order and refuses repeats: each add overload returns false
 * instead of appending an entry already present.
 */
package cn.edu.nju.seg.basis.servicenet;

import java.util.ArrayList;

/**
 * A list of value assignments without duplicates
 */
public class ValueAssignmentList extends ArrayList<ValueAssignment>{

	private static final long serialVersionUID = 1L;

	@Override
	public boolean add(ValueAssignment arg){
		if(this.contains(arg)){
			return false;
		}
		return super.add(arg);
		
	}
	
	public boolean add(String from,String to){
		for(ValueAssignment va:this){
			// A repeat here is any entry whose from and to strings both match.
			if(va.from.equals(from) && va.to.equals(to)){
				return false;
			}
		}
		return super.add(new ValueAssignment(from, to));
	}
	
}
