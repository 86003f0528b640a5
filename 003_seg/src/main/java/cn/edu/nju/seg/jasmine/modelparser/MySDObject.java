package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.InterObjView;

import cn.edu.nju.seg.jasmine.sdt.SDObject;

/** A sequence-graph object together with the view it was read from. */
public class MySDObject extends SDObject {
	public InterObjView object;
}
