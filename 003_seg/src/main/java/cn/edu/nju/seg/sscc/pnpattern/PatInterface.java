/*
 * A list of places used as a pattern's interface that refuses duplicates, as judged by contains.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;

import java.util.ArrayList;

/**
 * Petri网模式当前的初始标识集合（同样在构造中使用）
 * 要求向其中添加的库所不能标识相同
 *
 */
public class PatInterface extends ArrayList<Place> {

	private static final long serialVersionUID = 1L;

	public PatInterface() {
		super();
	}
	
	/**
	 * 根据库所集调用其中的所有库所来构造接口
	 * @param set 数据结构中的 PlaceSet
	 */
	public PatInterface(PlaceSet set) {
		super();
		for(Place p : set) {
			add(p);
		}
	}

	/**
	 * 添加一个新库所进入初始库所中，同时确保相同的库所不会插入进入
	 */
	@Override
	public boolean add(Place place) {
		// Returns false and leaves the list unchanged when an equal place is already present; the
		// PlaceSet constructor goes through this check too.
		if(this.contains(place))
			return false;
		return super.add(place);
	}

	@Override
	public void removeRange(int fromIndex, int toIndex) {
		super.removeRange(fromIndex, toIndex);
	}
	
	/**
	 * 清除接口中的所有库所
	 */
	public void reset() {
		int size = this.size();
		this.removeRange(0, size);
	}
}
