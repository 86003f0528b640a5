/*
 * Builds the Petri net for a BPEL forEach from the net already built for its body (actNet).
 * generateNetPattern first turns the start, final and optional completion expressions into XPath
 * text, then picks a shape. genIterative wires a guarded counter loop around the body net.
 * genParallel rewrites the loop as a flow of numOfTimes body copies and delegates to PatFlowDef.
 * Each helper appends a suffix to the labelprefix field before building anything.
 */
package cn.edu.nju.seg.sscc.pnpattern;

import cn.edu.nju.seg.sscc.WSReader;
import cn.edu.nju.seg.sscc.petrinet.CurrentVariableList;
import cn.edu.nju.seg.sscc.petrinet.Guard;
import cn.edu.nju.seg.sscc.petrinet.PetriNet;
import cn.edu.nju.seg.sscc.petrinet.Place;
import cn.edu.nju.seg.sscc.petrinet.PlaceSet;
import cn.edu.nju.seg.sscc.petrinet.Transition;
import cn.edu.nju.seg.sscc.petrinet.TransitionSet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.AeActivityFlowDef;
import org.activebpel.rt.bpel.def.activity.AeActivityForEachDef;

public class PatForeachDef extends AbsPatSingleActContainer {
	private AeActivityForEachDef foreach = null;
	private int numOfTimes = 0;
	private String startexp, finalexp;
	private String compexp = null;
	
	public PatForeachDef(AeActivityForEachDef fe, int id, CurrentVariableList cvl, WSReader read, PetriNet net, int num) {
		super(fe, id, cvl, read, net);
		this.foreach = fe;
		this.numOfTimes = num;
		// Example: id 3 and name "loop" give "FOREACH3_loop"; a null or empty name gives
		// "FOREACH3".
		if(fe.getName() != null && !fe.getName().equals(""))
			this.labelprefix = "FOREACH" + id + "_" + fe.getName();
		else
			this.labelprefix = "FOREACH" + id;
	}
	
	@Override
	protected PetriNet generateNetPattern() {
		pattern.setName(labelprefix);
		
		startexp = foreach.getStartDef().getExpression();
		finalexp = foreach.getFinalDef().getExpression();
		String startlang = foreach.getStartDef().getExpressionLanguage();
		String finallang = foreach.getFinalDef().getExpressionLanguage();
		String complang = null;
		// Conversion runs only for a non-empty language whose name lacks "XPath"; a null or empty
		// language leaves the expression as written.
		if(startlang != null && !startlang.equals("") && !startlang.contains("XPath"))
			startexp = reader.convertToXPathExp(startlang, startexp);
		if(finallang != null && !finallang.equals("") && !finallang.contains("XPath"))
			finalexp = reader.convertToXPathExp(finallang, finalexp);
		//处理完成条件
		if(foreach.getCompletionCondition() != null) {
			compexp = foreach.getCompletionCondition().getExpression();
			complang = foreach.getCompletionCondition().getExpressionLanguage();
			if(complang != null && !complang.equals("") && !complang.contains("XPath"))
				compexp = reader.convertToXPathExp(complang, compexp);
		}
		
		//根据串行与并行进行不同的外围处理
		if(foreach.isParallel()) {
			// The parallel branch replaces pattern with the net PatFlowDef returns, so the name
			// set above is kept only by the iterative result.
			pattern = genParallel();
		} else {
			pattern = genIterative();
		}
		
		return pattern;
	}
	
	//直接定步长循环实现foreach的串行化，不用串行flow
	private PetriNet genIterative() {
		//初始化，修改标签前缀
		String labelprefix = this.labelprefix;
		// Places and transitions built below get labels with the "_ITER" prefix, while the pattern
		// name keeps the plain one.
		this.labelprefix = labelprefix + "_ITER";
		
		//网的静态结构
		PlaceSet ps = new PlaceSet();
		// Indexes 0 and 1 hold because ps is new; the completion place added later lands at index
		// 2.
		ps.addSeveralDefaultPlaces(2, this.labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		Place p_comp = null;
		
		p_initial.setMark("#" + ID + "initial");
		p_final.setMark("#" + ID + "final");
		this.addAsInterface(p_initial);
		this.addAsInterface(p_final);

		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, this.labelprefix, base);
		Transition up = ts.get(0), down = ts.get(1), other = ts.get(2);
		// up enters the body while the counter is at most the final value; other leads to p_final
		// once the counter exceeds the final value.
		up.setGuard(new Guard("$" + foreach.getCounterName() + " <= " + finalexp));
		// The two guards split every counter value: with a final value of 4, a counter of 4
		// enables up and 5 enables other.
		other.setGuard(new Guard("$" + foreach.getCounterName() + " > " + finalexp));
		
		//处理完成条件
		Transition succ = null, fail = null;
		if(compexp != null) {
			p_comp = ps.addDefaultPlace(this.labelprefix, prevl, base);
			TransitionSet compts = ts.addSeveralDefaultTransitions(2, this.labelprefix, base);
			succ = compts.get(0);
			fail = compts.get(1);
			succ.setGuard(new Guard(compexp));
			// The negated guard makes succ and fail mutually exclusive after each round of the
			// body.
			fail.setGuard(new Guard("!(" + compexp + ")"));
		}
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		//循环的构造，有完成条件与无完成条件两种不同情况
		pattern.connectTwoPlaces(p_initial, up, actNet.getPlaces().findByMark("#" + actNet.getMainActId() + "initial"));
		pattern.connectTwoPlaces(p_initial, other, p_final);
		if(compexp == null) {
			// Without a completion condition, the end of the body leads straight back to
			// p_initial, where the counter guards decide again.
			pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#" + actNet.getMainActId() + "final"), down, p_initial);
		} else {
			// With a condition, each finished round goes to p_comp first: succ leaves early to
			// p_final, fail returns to p_initial.
			pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#" + actNet.getMainActId() + "final"), down, p_comp);
			pattern.connectTwoPlaces(p_comp, fail, p_initial);
			pattern.connectTwoPlaces(p_comp, succ, p_final);
		}
		
		return pattern;
	}
	
	//自己构造flow，等价转化实现foreach的并行化
	private PetriNet genParallel() {
		//初始化，修改标签前缀
		String labelprefix = this.labelprefix;
		this.labelprefix = labelprefix + "_PAR";
		//构造并行的flow
		AeActivityFlowDef flow = new AeActivityFlowDef();
		this.setActivityAttr(foreach, flow);
		flow.setName(this.labelprefix);
		// The same body definition object is added numOfTimes times; a numOfTimes of 0 yields a
		// flow with no children.
		for(int i = 0; i < numOfTimes; i++)
			flow.addActivityDef(foreach.getActivityDef());
		flow.setSourcesDef(foreach.getSourcesDef());
		flow.setTargetsDef(foreach.getTargetsDef());
		ArrayList<PetriNet> nets = new ArrayList<PetriNet>();
		// One entry per branch, each the same actNet reference, in step with the children added
		// above.
		for(int i = 0; i < numOfTimes; i++)
			nets.add(actNet);
		PatFlowDef patFlow = new PatFlowDef(flow, ID, prevl, reader, nets);
		pattern = patFlow.getPNPattern();
		
		return pattern;
	}
}
