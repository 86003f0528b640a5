package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.TransView;

/**
 * 
 * TransView container
 */
class TransLabel 
{

    /** TransView info. */
    TransView tv = new TransView();

    /** Trans name. */
    String label;
}
