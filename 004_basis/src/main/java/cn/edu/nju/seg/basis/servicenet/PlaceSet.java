/*
 * A list of places kept unique by label, which is the key for both add and equals. add labels an
 * unlabelled place "place_" plus the current size, and findByID, findByMark and findByLabel each
 * return the first match of a linear scan or null. The default-place helpers build labels from a
 * prefix and the current size and copy the given variable list into each new place.
 */
package cn.edu.nju.seg.basis.servicenet;

import java.util.ArrayList;
import java.util.Iterator;

import org.activebpel.rt.bpel.def.AeBaseDef;

public class PlaceSet extends ArrayList<Place> {

    private static final long serialVersionUID = 1L;

    public PlaceSet() {

    }

    /**
     * Each element is wrapped in a new Place that shares its variable list and bases but has empty
     * transition sets.
     */
    public PlaceSet(PlaceSet ps) {
        for (Place p : ps) {
            add(new Place(p));
        }
    }

    /**
     * 判断PlaceSet的内部元素是否完全相同
     * 
     * @param ps
     * @return
     */
    public boolean equals(PlaceSet ps) {
        // Compares the label sets in both directions and ignores order and every other field; a
        // place with a null label is never found by findByLabel, so its presence makes the sets
        // unequal.
        if(ps == null)
            return false;
        if(this.size() != ps.size())
            return false;
        else {
            Place pp, p;
            for (Iterator ppIter = ps.iterator(); ppIter.hasNext();) {
                pp = (Place) ppIter.next();
                if(this.findByLabel(pp.getLabel()) == null)
                    return false;
            }
            for (Iterator pIter = iterator(); pIter.hasNext();) {
                p = (Place) pIter.next();
                if(ps.findByLabel(p.getLabel()) == null)
                    return false;
            }
        }
        return true;
    }

    /**
     * 添加p_xx, 属性为空
     * 
     * @param label
     * @param cvl
     * @param base
     * @return
     */
    public Place addDefaultPlace(String label, CurrentVariableList cvl,
                                 AeBaseDef base) {
        Place res = new Place();
        // For example label "loop" on a set of size 3 gives "loop_p3"; if that label already
        // exists, add rejects it and the place is returned without being in the set.
        res.setLabel(label + "_p" + this.size());
        // Each place gets its own list, so appending or removing variables in one place leaves the
        // others unchanged, though the VariableValue objects are shared.
        res.setCurrentVariableList(new CurrentVariableList(cvl));
        res.addBase(base);
        this.add(res);
        return res;
    }

    /**
     * 添加一组默认名称的p_xx, 但是cvl和base都一样
     * 
     * @param number
     * @param label
     * @param cvl
     * @param base
     * @return
     */
    public PlaceSet addSeveralDefaultPlaces(int number, String label,
                                            CurrentVariableList cvl,
                                            AeBaseDef base) {
        Place res;
        PlaceSet ps = new PlaceSet();
        for (int i = 0; i < number; i++) {
            res = new Place();
            // size() grows by one each pass, so three places added to a set of size 2 are labelled
            // x_p2, x_p3 and x_p4.
            res.setLabel(label + "_p" + this.size());
            res.setCurrentVariableList(new CurrentVariableList(cvl));
            res.addBase(base);
            // The same Place objects go into both ps and this set, so changing one through ps also
            // changes it here.
            ps.add(res);
            this.add(res);
        }
        return ps;
    }

    /**
     * 根据ID查找指定的Place
     * 
     * @param id
     * @return
     */
    public Place findByID(int id) {
        // Places never numbered have id 0, so findByID(0) returns whichever of them comes first.
        for (Place p : this) {
            if(p.getID() == id)
                return p;
        }
        return null;
    }

    /**
     * 根据Mark查找指定的Place
     * 
     * @param mark
     * @return
     */
    public Place findByMark(String mark) {
        for (Place p : this) {
            // Places with a null mark are skipped, so a null argument never matches.
            if(p.getMark() != null && p.getMark().equals(mark))
                return p;
        }
        return null;
    }

    /**
     * 判断PlaceSet中是否存在属性值为label的Place
     * 
     * @param label
     * @return
     */
    public Place findByLabel(String label) {
        for (Place p : this) {
            if(p.getLabel() != null && p.getLabel().equals(label))
                return p;
        }
        return null;
    }

    /**
     * 本集合中是否已经有这个结点，结点只能在集合中出现一次
     * 
     * @param p
     */
    public boolean add(Place p) {
        // The label is set on the caller's object; for example a first unlabelled place in an
        // empty set becomes "place_0".
        if(p.getLabel() == null) {
            p.setLabel("place_" + this.size());
            return super.add(p);
        } else if(this.findByLabel(p.getLabel()) == null)
            return super.add(p);
        else
            return false;
    }

    public String toString() {
        String res = "Places: \n[";
        for (Place p : this) {
            res += p.toString();
        }
        res += "]\n";
        return res;
    }

    public String printOnlyIDs() {
        String res = "Places: \n [";
        for (Place p : this) {
            // Ids are joined without a separator, for example "p1p2"; Marking overrides this to
            // add commas.
            res += p.printOnlyID();
        }
        res += "]\n";
        return res;
    }

}
