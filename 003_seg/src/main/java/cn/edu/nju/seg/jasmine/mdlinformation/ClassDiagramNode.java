/*
 * Pairs a class diagram's raw model element with its converted view, through plain getters and
 * setters.
 */
package cn.edu.nju.seg.jasmine.mdlinformation;

import cb.petal.ClassDiagram;

import cn.edu.nju.seg.jasmine.modelparser.TestGenClassDiagramView;

public class ClassDiagramNode extends Diagram
{
	private ClassDiagram cd;			//原始类图元素
	private TestGenClassDiagramView tgcdv;	//转换类图
	
	public ClassDiagram getCd() {
		return cd;
	}
	public void setCd(ClassDiagram cd) {
		this.cd = cd;
	}
	public TestGenClassDiagramView getTgcdv() {
		return tgcdv;
	}
	public void setTgcdv(TestGenClassDiagramView tgcdv) {
		this.tgcdv = tgcdv;
	}
	

}
