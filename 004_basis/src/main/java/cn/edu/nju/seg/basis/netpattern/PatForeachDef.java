/*
 * Turns a BPEL forEach into a service-net fragment, either a counter-guarded loop or an unrolled
 * parallel flow. generateNetPattern first rewrites the start, final and optional completion
 * expressions to XPath through the reader. It then picks genIterative or genParallel from
 * isParallel. Both variants attach actNet, the already built net of the loop body, by finding its
 * places marked '#<mainActId>initial' and '#<mainActId>final'. The pattern's own boundary places
 * carry '#<ID>initial' and '#<ID>final'.
 */
package cn.edu.nju.seg.basis.netpattern;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.CurrentVariableList;
import cn.edu.nju.seg.basis.servicenet.Guard;
import cn.edu.nju.seg.basis.servicenet.Place;
import cn.edu.nju.seg.basis.servicenet.PlaceSet;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;
import cn.edu.nju.seg.basis.servicenet.Transition;
import cn.edu.nju.seg.basis.servicenet.TransitionSet;

import java.util.ArrayList;

import org.activebpel.rt.bpel.def.activity.AeActivityFlowDef;
import org.activebpel.rt.bpel.def.activity.AeActivityForEachDef;

public class PatForeachDef extends AbsPatSingleActContainer
{
	private AeActivityForEachDef foreach = null;
	/**
	 * Number of body copies unrolled by genParallel; the iterative form ignores it.
	 */
	private int numOfTimes = 0;//only for parallel foreach
	private String startexp;
	private String finalexp;
	private String compexp = null;
	
	public PatForeachDef(AeActivityForEachDef fe, int id, CurrentVariableList cvl, WSReader read, ServiceNet net, int num)
	{
		super(fe,id,cvl,read,net);
		foreach = fe;
		numOfTimes = num;
		// A null or empty name gives only the id: id 5 gives FOREACH5, and id 5 with name loop
		// gives FOREACH5_loop.
		if (fe.getName()!=null && !fe.getName().equals(""))
			labelprefix = "FOREACH"+id+"_"+fe.getName();
		else
			labelprefix = "FOREACH"+id;
	}

	@Override
	protected ServiceNet generateNetPattern()
	{
		pattern.setName(labelprefix);
		
		startexp = foreach.getStartDef().getExpression();
		finalexp = foreach.getFinalDef().getExpression();
		String startlang = foreach.getStartDef().getExpressionLanguage();
		String finallang = foreach.getFinalDef().getExpressionLanguage();
		String complang = null;
		// An expression whose language is null, empty or mentions XPath is kept verbatim; any
		// other language is rewritten by the reader.
		if (startlang!=null && !startlang.equals("") && !startlang.contains("XPath"))
			startexp = reader.convertToXPathExp(startlang, startexp);
		if (finallang!=null && !finallang.equals("") && !finallang.contains("XPath"))
			finalexp = reader.convertToXPathExp(finallang, finalexp);
		// Without a completion condition compexp stays null, and genIterative then builds the
		// plain loop.
		if (foreach.getCompletionCondition() != null)
		{
			compexp = foreach.getCompletionCondition().getExpression();
			complang = foreach.getCompletionCondition().getExpressionLanguage();
			if (complang!=null && !complang.equals("") && !complang.contains("XPath"))
				compexp = reader.convertToXPathExp(complang, compexp);
		}
		
		if (foreach.isParallel())
			pattern = genParallel();
		else
			pattern = genIterative();
		return pattern;
	}
	
	private ServiceNet genIterative()
	{
		labelprefix = labelprefix + "_ITER";
		
		PlaceSet ps = new PlaceSet();
		ps.addSeveralDefaultPlaces(2, labelprefix, prevl, base);
		Place p_initial = ps.get(0);
		Place p_final = ps.get(1);
		Place p_comp = null;
		p_initial.setMark("#"+ID+"initial");
		p_final.setMark("#"+ID+"final");
		addAsInterface(p_initial);
		addAsInterface(p_final);
		
		TransitionSet ts = new TransitionSet();
		ts.addSeveralDefaultTransitions(3, labelprefix, base);
		Transition up = ts.get(0),down = ts.get(1), other = ts.get(2);
		Transition succ = null, fail = null;
		// The guards split on the counter: with counter i and final expression 3, up fires on $i
		// <= 3 to enter the body and other fires on $i > 3 to leave.
		other.setGuard(new Guard("$"+foreach.getCounterName()+" > " + finalexp));
		up.setGuard(new Guard("$"+foreach.getCounterName()+" <= " + finalexp));	

		if (compexp != null)
		{
			p_comp = ps.addDefaultPlace(labelprefix, prevl, base);
			TransitionSet compts = ts.addSeveralDefaultTransitions(2, labelprefix, base);
			succ = compts.get(0);
			fail = compts.get(1);
			
			succ.setGuard(new Guard(compexp));
			fail.setGuard(new Guard("not("+compexp+")"));
		}
		
		pattern.addPlaces(ps);
		pattern.addTransitions(ts);
		pattern.connectTwoPlaces(p_initial, up,
				actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"initial"));
		pattern.connectTwoPlaces(p_initial, other, p_final);
		// Without a completion condition, down returns the body's final place straight to
		// p_initial. With one, down leads to p_comp, where succ exits to p_final and fail loops
		// back.
		if (compexp==null)
		{
			pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"final"),
					down, p_initial);
		}
		else
		{
			pattern.connectTwoPlaces(actNet.getPlaces().findByMark("#"+actNet.getMainActId()+"final"),
				down, p_comp);
			pattern.connectTwoPlaces(p_comp, fail, p_initial);
			pattern.connectTwoPlaces(p_comp, succ, p_final);
		}
		
		return pattern;
	}
	
	private ServiceNet genParallel()
	{
		labelprefix = labelprefix + "_PAR";
		AeActivityFlowDef flow = new AeActivityFlowDef();
		setActivityAttr(foreach,flow);
		flow.setName(labelprefix);

		// Each of the numOfTimes copies adds the same child activity def, and the loop below
		// reuses the same body net for each copy.
		for (int i=0;i<numOfTimes;i++)
		{
			flow.addActivityDef(foreach.getActivityDef());
		}
		flow.setSourcesDef(foreach.getSourcesDef());
		flow.setTargetsDef(foreach.getTargetsDef());
		
		ArrayList<ServiceNet> nets = new ArrayList<ServiceNet>();
		for (int i=0;i<numOfTimes;i++)
		{
			nets.add(actNet);
		}
		// The flow is built with this pattern's ID, and PatFlowDef's result replaces the pattern.
		PatFlowDef patFlow = new PatFlowDef(flow,ID,prevl,reader,nets);
		pattern = patFlow.getPNPattern();
		return pattern;
	}

}
