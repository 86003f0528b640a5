package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.AeBaseDef;

/**
 * 对基本模块的抽象基类
 */
public abstract class AbsPatBase {
	/**
	 * 定义文件中的元素
	 */
	protected AeBaseDef base = null;
	
	/**
	 * 读取bpel文件的解析器
	 */
	protected WSReader reader = null;
	
	/**
	 * 由此基本模块生成的网结构
	 */
	protected ServiceNet pattern = null;
	
	/**
	 * 包含此模块的子流程
	 */
	protected ServiceNet processNet = null;
	
	/**
	 * 模块的接口，便于运行时动态查找使用
	 */
	protected PatInterface patInterface = new PatInterface();
	
	/**
	 * 生成PN模块时，给所有的库所与变迁加上用于标志模块的前缀
	 */
	protected String labelprefix = null;
	
	/**
	 * 此模块在建模时使用的变量序列，由父模块传入
	 */
	protected CurrentVariableList prevl = null;
	
	/**
	 * 此模块的ID号
	 */
	protected int ID = 0;
	
	/**
	 * 具体模块的构造方法，由继承方使用
	 * @param act ：定义文件中的活动
	 * @param id ：模块的ID号
	 * @param cvl ：建模此模块时使用的变量序列
	 */
	public AbsPatBase(AeBaseDef act, int id, CurrentVariableList cvl) {
		// A new list is built from cvl for this pattern rather than keeping the caller's
		// reference.
		this.base = act;
		this.ID = id;
		this.prevl = new CurrentVariableList(cvl);
	}
	
	/**
	 * 具体模块的构造方法，由继承方使用
	 * @param act ：定义文件中的活动
	 * @param id ：模块的ID号
	 * @param cvl ：建模此模块时使用的变量序列
	 * @param procNet ：包含此模块的本地子流程
	 */
	public AbsPatBase(AeBaseDef act, int id, CurrentVariableList cvl, ServiceNet procNet) {
		this.base = act;
		this.ID = id;
		this.prevl = new CurrentVariableList(cvl);
		this.processNet = procNet;
	}
	
	/**
	 * 具体模块的构造方法，由继承方使用
	 * @param act ：定义文件中的活动
	 * @param id ：模块的ID号
	 * @param cvl ：建模此模块时使用的变量序列
	 * @param read ：文件解析器
	 */
	public AbsPatBase(AeBaseDef act, int id, CurrentVariableList cvl, WSReader read) {
		this.base = act;
		this.ID = id;
		this.prevl = new CurrentVariableList(cvl);
		this.reader = read;
	}
	
	/**
	 * 具体模块的构造方法，由继承方使用
	 * @param act ：定义文件中的活动
	 * @param id ：模块的ID号
	 * @param cvl ：建模此模块时使用的变量序列
	 * @param read ：文件解析器
	 * @param procNet ：包含此模块的本地子流程
	 */
	public AbsPatBase(AeBaseDef act, int id, CurrentVariableList cvl, WSReader read, ServiceNet procNet) {
		this.base = act;
		this.ID = id;
		this.prevl = new CurrentVariableList(cvl);
		this.processNet = procNet;
		this.reader = read;
	}
	
	/**
	 * 将模块网结构上的库所设置为其接口库所
	 * @param place ：被用作接口库所的库所
	 * @return 如操作成功，则返回TRUE，否则返回 FALSE
	 */
	public boolean addAsInterface(Place place) {
		// This delegates to PatInterface; getPatInterface returns that same object as an
		// ArrayList<Place>.
		return patInterface.add(place);
	}
	
	/**
	 * 将模块网结构上的库所从接口中移出
	 * @param place ：被作接口库所移除的库所
	 * @return 如接口中有此库所并且操作成功，则返回TRUE，否则返回 FALSE
	 */
	public boolean removeInterface(Place place) {
		return patInterface.remove(place);
	}
	
	/**
	 * 由具体的继承模块实现
	 */
	protected abstract ServiceNet generateNetPattern();
	
	/**
	 * 为Base定义中相同的属性赋值
	 * @param ori :提供属性值的Base
	 * @param gen :被赋值的Base
	 * @return 赋值后的gen
	 */
	public AeBaseDef setBaseAttr(AeBaseDef ori, AeBaseDef gen) {
		//1. 设置comment元素
		gen.setComment(ori.getComment());
		//2. 设置DefaultnameSpace元素
		gen.setDefaultNamespace(ori.getDefaultNamespace());
		//3.设置LocationID元素
		gen.setLocationId(ori.getLocationId());
		//4.设置LocationPath元素
		gen.setLocationPath(ori.getLocationPath());
		//5. 设置Parent元素
		gen.setParent(ori.getParent());
		
		return gen;
	}
	
	/**
	 * 在生成模块网结构之前的构造工作，供生成前子类调用生成方法前使用
	 */
	protected ServiceNet beforeGeneration() {
		// Each call starts a new net tagged with this ID; NetSimpData keeps only the initial place
		// marked "#" + mainActId + "initial".
		pattern = new ServiceNet();
		pattern.setMainActId(this.ID);
		return pattern;
	}
	
	/**
	 * 在生成模块网结构之后的构造工作，供生成后子类调用生成方法后使用
	 */
	protected ServiceNet afterGeneration() {
		//添加外部异常库所
		Place p_abnormal = pattern.getPlaces()
				.addDefaultPlace(this.labelprefix, this.prevl, this.base);
		// Every pattern gets one abnormal place after generation; with ID 7 it is marked
		// "#7abnormal". Simplification later drops it if it lacks inputs or outputs.
		p_abnormal.setMark("#" + this.ID + "abnormal");

		return pattern;
	}
	/**
	 * 重设模块网结构接口（即清空）
	 */
	public void resetInterface() {
		patInterface.reset();
	}
	
	/**
	 * @return the base
	 */
	public AeBaseDef getBaseDef() {
		return base;
	}

	/**
	 * @param base the base to set
	 */
	public void setBaseDef(AeBaseDef base) {
		this.base = base;
	}
	
	/**
	 * 生成网基本模块,这里使用了template method模式
	 * <p>
	 * 注意：此方法被执行时要求基类方法已经被调用
	 */
	public ServiceNet getPNPattern() {
		// Generation runs only while pattern is null, so setting a non-null net skips it.
		// afterGeneration works on whatever net generateNetPattern returned.
		if (pattern == null) {
			//1. 生成网结构前操作
			pattern = beforeGeneration();
			//2. 生成网结构
			pattern = generateNetPattern();
			//3. 生成网结构后操作
			pattern = afterGeneration();
		}
		
		return pattern;
	}
	/**
	 * @param pattern the pattern to set
	 */
	public void setPNPattern(ServiceNet pattern) {
		this.pattern = pattern;
	}
	
	public ArrayList<Place> getPatInterface() {
		// Callers get the live interface object, not a copy.
		return patInterface;
	}

	public void setPatInterface(PatInterface patInterface) {
		this.patInterface = patInterface;
	}

}
