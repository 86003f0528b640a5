/*
 * Keeps an ordered list of BPEL definitions without duplicates: add skips anything contains
 * already finds, and addAll sends each element through add.
 */
package cn.edu.nju.seg.basis.servicenet;

import java.util.ArrayList;
import java.util.Collection;

import org.activebpel.rt.bpel.def.AeBaseDef;

public class BaseSet extends ArrayList<AeBaseDef> {
    private static final long serialVersionUID = 1L;

    public BaseSet() {}

    public boolean add(AeBaseDef base) {
        if(contains(base))
            return false;
        else
            return super.add(base);
    }

    public boolean addAll(Collection<? extends AeBaseDef> set) {
        boolean ret = false;
        for (AeBaseDef base : set) {
            // ret becomes true once any element is newly added.
            ret |= add(base);
        }
        return ret;
    }

}
