package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.InterMessView;

import cn.edu.nju.seg.jasmine.sdt.SDMessage;

/** A sequence-graph message with its view and its number N from the label "N.method()". */
public class MySDMessage extends SDMessage {
	public InterMessView edge;
	public int sequenceID;
}
