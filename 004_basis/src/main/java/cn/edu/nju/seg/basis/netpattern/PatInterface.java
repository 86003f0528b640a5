/*
 * Ordered list of a pattern's interface places that ignores, and returns false for, a place it
 * already contains.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;

import java.util.ArrayList;

public class PatInterface extends ArrayList<Place>
{
	private static final long serialVersionUID = 1L;
	
	public PatInterface()
	{
		
	}
	
	public PatInterface(PlaceSet set)
	{
		for (Place p:set)
			add(p);
	}
	
	@Override
	public boolean add(Place place)
	{
		if (contains(place))
			return false;
		else
			return super.add(place);
	}
	
	/**
	 * Made public so callers outside the class can drop a range of interface places.
	 */
	@Override
	public void removeRange(int fromIndex, int toIndex)
	{		
		super.removeRange(fromIndex, toIndex);
	}
	
	public void reset()
	{		
		int size = this.size();
		removeRange(0, size);
	}

}
