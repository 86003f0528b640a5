package cn.edu.nju.seg.sscc.petrinet;

import java.util.ArrayList;
import java.util.Collection;

import org.activebpel.rt.bpel.def.AeBaseDef;

/**
 * This class wraps a list of unique AeBaseDef.
 */
public class BaseSet extends ArrayList<AeBaseDef> {

	private static final long serialVersionUID = 1L;

	/**
	 * if no elements that equals to base exists, add it.
	 * otherwise, does nothing.
	 */
	@Override
	public boolean add(AeBaseDef base) {
		// Duplicates are detected with contains, which scans the whole list on every add.
		if (this.contains(base)) {
			return false;
		}
		return super.add(base);
	}
	
	@Override
	public boolean addAll(Collection<? extends AeBaseDef> set) {
        // True if at least one element was new.
        boolean ret = false;
		for (AeBaseDef base : set) {
			ret |= add(base);
		}
		return ret;
	}
	
}
