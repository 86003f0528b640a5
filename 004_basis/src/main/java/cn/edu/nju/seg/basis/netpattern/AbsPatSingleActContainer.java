package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import org.activebpel.rt.bpel.def.AeActivityDef;

/**
 * Base class for patterns that wrap exactly one child net.
 */
public abstract class AbsPatSingleActContainer extends AbsPatActivity {

	/**
	 * 此Pattern的子活动
	 */
	protected ServiceNet actNet = null;
	
	/**
	 * AbsPatSingleActContainer子类的构造方法
	 * @param act ：活动定义
	 * @param id ：为模块的ID号
	 * @param cvl ：建模时的父变量列表
	 * @param read ：此解析bpel文件的解析器
	 * @param net ：子活动的networkpatten
	 */
	public AbsPatSingleActContainer(AeActivityDef act, int id,
			CurrentVariableList cvl, WSReader read, ServiceNet net) {
		super(act, id, cvl, read);
		this.actNet = net;
	}

	/**
	 * AbsPatSingleActContainer生成方法子类生成模块前构建方法,此方法用于将子活动的库所与变迁加入父节点网中，
	 * 以方便进行接口元素管理。
	 * <p>
	 * 注意：所有继承本类的子方法被执行时，需要本方法已被调用
	 * @return：生成PN模块前的操作后的结构
	 */
	@Override
	public ServiceNet beforeGeneration() {
		// The base step creates the net first; the child's elements are then added, so actNet must
		// be non-null by now.
		pattern = super.beforeGeneration();
		//将子活动添加到网络总体中，使得在接口元素管理中不致于出错
		pattern.addPlaces(actNet.getPlaces());
		pattern.addTransitions(actNet.getTransitions());
		
		return pattern;
	}
}
