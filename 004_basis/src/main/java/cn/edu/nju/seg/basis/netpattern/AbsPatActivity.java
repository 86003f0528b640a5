package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import org.activebpel.rt.bpel.def.AeActivityDef;

/**
 * Base class for patterns built from one activity definition; it keeps that definition typed as
 * AeActivityDef. The constructors differ only in whether a reader and an enclosing process net are
 * passed.
 */
public abstract class AbsPatActivity extends AbsPatBase {

	/**
	 * 此模块的活动定义
	 */
	protected AeActivityDef activity = null;
	
	/**
	 * 当活动与文件读取器关联，但不与本地子进程网结构关联时使用的构造方法
	 * @param act :定义文件中的活动
	 * @param id :模块的ID号
	 * @param cvl :建模此模块时使用的变量序列
	 * @param read :文件解析器
	 */
	public AbsPatActivity(AeActivityDef act, int id, CurrentVariableList cvl, WSReader read) {
		super(act, id, cvl, read);
		// The same object is stored as both base and activity; setActivity later changes only this
		// field.
		activity = act;
	}
	
	/**
	 * 当活动与文件读取器关联，同时与本地子进程网结构关联时使用的构造方法
	 * @param act :定义文件中的活动
	 * @param id :模块的ID号
	 * @param cvl :建模此模块时使用的变量序列
	 * @param read :文件解析器
	 * @param procNet :包含此模块的本地子进程网
	 */
	public AbsPatActivity(AeActivityDef act, int id, CurrentVariableList cvl, WSReader read, ServiceNet procNet) {
		super(act, id, cvl, read, procNet);
		activity = act;
	}
	
	/**
	 * 不与文件读取器关联，但与本地子进程网结构关联时使用的构造方法
	 * @param act :定义文件中的活动
	 * @param id :模块的ID号
	 * @param cvl :建模此模块时使用的变量序列
	 * @param procNet :包含此模块的本地子进程网
	 */
	public AbsPatActivity(AeActivityDef act, int id, CurrentVariableList cvl, ServiceNet procNet) {
		super(act, id, cvl, procNet);
		activity = act;
	}
	
	/**
	 *  不与文件读取器关联，也不与本地子进程网结构关联时使用的构造方法
	 * @param act :定义文件中的活动
	 * @param id :模块的ID号
	 * @param cvl :建模此模块时使用的变量序列
	 */
	public AbsPatActivity(AeActivityDef act, int id, CurrentVariableList cvl) {
		super(act, id, cvl);
		activity = act;
	}
	
	/**
	 * 为Activity定义中相同的属性赋值
	 * @param ori :提供属性值的Activity
	 * @param gen :被赋值的Activity
	 * @return 赋值后的gen
	 */
	public AeActivityDef setActivityAttr(AeActivityDef ori, AeActivityDef gen) {
		//抽象Activity，设置来自AeActivity的元素
		setBaseAttr(ori, gen);
		
		//1. 设置IsolatedScope元素
		gen.setIsolatedScope(ori.getIsolatedScope());
		//2. 设置ResourcesUsed元素
		gen.setResourcesUsed(ori.getResourcesUsed());
		//3. 设置SuppressFailure元素
		gen.setSuppressFailure(ori.getSuppressFailure());
		
		// Returns gen so the call can be chained; the attributes shared by all definitions are
		// copied first by setBaseAttr.
		return gen;
	}
	
	/**
	 * 返回Activity的网结构模块
	 */
	@Override
	public ServiceNet getPNPattern() {
		// The net is built on the first call only, and the cached net is returned after that.
		ServiceNet net = super.getPNPattern();
		
		return net;
	}
	
	/**
	 * @return the activity
	 */
	public AeActivityDef getActivity() {
		return activity;
	}

	/**
	 * @param activity the activity to set
	 */
	public void setActivity(AeActivityDef activity) {
		this.activity = activity;
	}
}
