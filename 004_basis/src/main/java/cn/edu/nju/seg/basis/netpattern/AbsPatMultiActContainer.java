/*
 * Base for patterns built from several child activity nets. The constructor keeps the list of
 * child nets. beforeGeneration, which runs first inside getPNPattern, starts a fresh net through
 * the parent's beforeGeneration and then copies every child net's places and transitions into it.
 * Subclasses building the combined pattern can then manage child interface elements within that
 * one net.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.AeActivityDef;

/**
 * 由多个AbsPatActivity子类活动组成的基本模块抽象基类
 */
public abstract class AbsPatMultiActContainer extends AbsPatActivity {
	/**
	 * 此模块内的子活动
	 */
	protected ArrayList<ServiceNet> netList = null;

	/**
	 * 此AbsPatMultiActContainer子类的构造方法，多个AbsPatMultiActContainer子类均由此构造方法进行初始化
	 * @param multi：此多活动文件中定义
	 * @param id：此模块整体的ID号
	 * @param pvl：建模时的父变量列表
	 * @param read：此解析bpel文件的解析器
	 * @param list：此多活动中的内部的子活动（为AbsPatBase子类子方法生成PN模块组成的列表）
	 */
	public AbsPatMultiActContainer(AeActivityDef multi, int id,
			CurrentVariableList pvl, WSReader read, ArrayList<ServiceNet> list) {
		super(multi, id, pvl, read);
		this.netList = list;
	}
	
	/**
	 * AbsPatMultiActContainer生成方法子类生成模块前构建方法,此方法用于将子活动的库所与变迁加入父节点网中，
	 * 以方便进行接口元素管理。
	 * <p>
	 * 注意：所有继承本类的子方法被执行时，需要本方法已被调用
	 * @return：生成PN模块前的操作后的结构
	 */
	@Override
	public ServiceNet beforeGeneration() {
		// This creates the new net tagged with this pattern's ID. netList must be non-null here
		// because the loop dereferences it.
		pattern = super.beforeGeneration();
		//将子活动添加到网络总体中，使得在接口元素管理中不致于出错
		for (ServiceNet net : netList) {
			pattern.addPlaces(net.getPlaces());
			pattern.addTransitions(net.getTransitions());
		}
		
		return pattern;
	}
	
}
