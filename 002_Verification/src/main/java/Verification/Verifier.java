/*
 * Base for verifiers that check a recorded execution trace against a UML interaction overview
 * diagram. Callers pass in the diagram, an MTInfoMap that turns diagram class and method names
 * into trace names, and the trace, each through its own setter. Subclasses implement verify and
 * can call filterTrace to drop trace objects, methods and events that have no match in the
 * diagram. They can also call generateObjMap to list ways of assigning trace objects to lifelines.
 * Both helpers read all three fields, so the setters must run first.
 */
package Verification;

import IOD.InteractionNode;
import IOD.InteractionOverviewDiagram;
import IOD.Lifeline;
import IOD.SDEvent;
import IOD.SDMessage;
import IOD.SequenceDiagram;
import IOD.UMLModel;

import TRACE.RealEvent;
import TRACE.RealMethod;
import TRACE.RealObject;
import TRACE.RealTrace;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

public abstract class Verifier implements IVerifier {
	
	protected InteractionOverviewDiagram iod;
	
	protected MTInfoMap iMap;
	
	protected RealTrace realTrace;
	
	
	@Override
	public int setIOD(InteractionOverviewDiagram iod){
		
		//初步清洗UML信息Model，把不关联真实执行轨迹的UML元素都消除掉
		this.iod = iod;
		// The field holds the same reference that was passed in, so filter runs on the caller's
		// own diagram object.
		this.iod.filter();
		
		return 0;
	}
	
	
	@Override
	public int setMTInfoMap(MTInfoMap iMap) {
		this.iMap = iMap;
		return 0;
	}

	@Override
	public int setRealTrace(RealTrace realTrace){
		this.realTrace = realTrace;
		
		return 0;
	}
	
	
	@Override
	public abstract Result verify();
	
	
	protected void filterTrace()
	{
		ArrayList<Lifeline> lines = new ArrayList<Lifeline>();
		ArrayList<SDEvent> events = new ArrayList<SDEvent>();
		lines.addAll(this.iod.getLifelines());
		events.addAll(this.iod.getEvents());
		
		//检查对象
		ArrayList<RealObject> objs =  this.realTrace.getRealObjs();
		// The loop runs backward, so removing the current element leaves the indices still to be
		// visited unchanged.
		for(int i=objs.size()-1; i>=0; i--)
		{
			RealObject obj = objs.get(i);
			Boolean valid = false;
			for(int j=0; j<lines.size(); j++)
			{
				Lifeline lifeline = lines.get(j);
				// The lifeline's class name is first translated through the class-name map,
				// because trace objects use different names. A class that is missing from the map
				// becomes null and matches nothing.
				if(obj.getClassName().equals(this.iMap.getClassNameMap().get(lifeline.getObjectClass())))
					valid = true;
			}
			if(!valid)
			{
				objs.remove(obj);
				System.out.println("remove invalid object:" + obj.getClassName());
			}
		}
		
		//检查方法信息
		ArrayList<RealMethod> msds = this.realTrace.getRealMethods();
		for(int i=msds.size()-1; i>=0; i--)
		{
			RealMethod msd = msds.get(i);
			Boolean valid = false;
			for(int j=0; j<events.size(); j++)
			{
				// Only diagram events of type -1 are compared with trace method names.
				if(events.get(j).getType()==-1)
				{
					SDEvent sdEvent = events.get(j);
					if(this.iMap.getMethodNameMap().get(sdEvent.getName()).equals(msd.getMethodName()))
						valid = true;
				}
			}
			if(!valid)
			{
				msds.remove(msd);
				System.out.println("remove invalid method:" + msd.getMethodName());
			}
		}
		
		//检查事件信息
		ArrayList<RealEvent> revents = this.realTrace.getRealEvents();
		for(int i=revents.size()-1; i>=0; i--)
		{
			RealEvent event1 = revents.get(i);
			// An event is kept only if its method survived the method pass above, so this pass
			// must run after it.
			if(!this.realTrace.getRealMethods().contains(event1.getMethod()))
			{
				revents.remove(event1);
				System.out.println("remove invalid event:" + event1.getEventID());
			}
		}
	}
	
	
	/**
	 * The method collects the trace objects whose class matches each lifeline's mapped class and
	 * drops lifelines that have none. It then walks every combination of one candidate per
	 * lifeline. For example, A has candidates {o1,o2} and B has {o2}. The pair (o1,o2) becomes a
	 * map, and (o2,o2) is skipped.
	 */
	protected ArrayList<HashMap<RealObject,Lifeline>> generateObjMap(HashMap<String,String> objNameMap) {
		ArrayList<Lifeline> lines = new ArrayList<Lifeline>();
		mergeUMLInformation(this.iod, lines);
		ArrayList<RealObject> objs = new ArrayList<RealObject>();
		objs.addAll(this.realTrace.getRealObjs());
		HashMap<Lifeline,ArrayList<RealObject>> tempMap = new HashMap<Lifeline,ArrayList<RealObject>>();
		for(int i=0;i<lines.size();i++)
		{
			Lifeline lifeline = lines.get(i);
			ArrayList<RealObject> temp = new ArrayList<RealObject>();
			tempMap.put(lifeline, temp);
			
			String matchName = iMap.getClassNameMap().get(lifeline.getObjectClass());
			for(int j=0;j<objs.size();j++)
			{
				RealObject candidate = objs.get(j);
				if(candidate.getClassName().equals(matchName))
				{
					temp.add(candidate);
				}
			}
			if(temp.isEmpty())
			{
				tempMap.remove(lifeline);
				// Decrementing i makes up for the removed element, so the next lifeline is not
				// skipped.
				lines.remove(i);
				i--;
				System.out.println("remove:" + lifeline.getObjectName());
			}
		}
		
		ArrayList<HashMap<RealObject,Lifeline>> objectMaps = new ArrayList<HashMap<RealObject,Lifeline>>();
		
		HashMap<Lifeline,Integer> counter = new HashMap<Lifeline,Integer>();
		for(int j=0;j<lines.size();j++)
		{
			counter.put(lines.get(j),0);
		}
		// counter works like an odometer over lines, with the last lifeline advancing fastest.
		// When every position has wrapped back to zero, k drops below 0, and the loop ends once
		// every combination has been visited.
		do{
			HashMap<RealObject,Lifeline> objectMap = new HashMap<RealObject,Lifeline>();
			
			Iterator<Lifeline> iter = tempMap.keySet().iterator();
			boolean isDup = false;
			while(iter.hasNext()){
				Lifeline line = iter.next();
				ArrayList<RealObject> realObjs = tempMap.get(line);
				
				System.out.println("index:"+counter.get(line));
				
				RealObject realObj = realObjs.get(counter.get(line));
				// A trace object may play only one lifeline, so any combination that reuses an
				// object is thrown away.
				if(objectMap.containsKey(realObj))
				{
					isDup = true;
					break;
				}
				else
				{
					objectMap.put(realObj,line);
				}
			}
			if(!isDup)
				objectMaps.add(objectMap);
			
			//生成下一个序列
			int k=lines.size()-1;
			for(;k>=0;k--)
			{
				Lifeline line = lines.get(k);
				int curIndex = counter.get(line);
				if(curIndex<tempMap.get(line).size()-1)
				{
					counter.put(line, ++curIndex);
					break;
				}
				else
					counter.put(line, 0);
			}
			if(k<0)
				break;
		}while(true);
		System.out.println("obj map count: " + objectMaps.size());
		return objectMaps;
	}
	
	/**
	 * The method adds the model's lifelines to lines, treating two lifelines with the same object
	 * name and class as one. It then points every event's sender and receiver at the lifeline that
	 * was kept.
	 */
	private void mergeUMLInformation(UMLModel model, ArrayList<Lifeline> lines) {
		List<Lifeline> temp = null;
		List<SDMessage> messages = null;
		List<SDEvent> events = null;
		if(model instanceof SequenceDiagram) {
			temp = ((SequenceDiagram)model).getLifelines();
			events = ((SequenceDiagram)model).getEvents();
		}else if (model instanceof InteractionOverviewDiagram) {
			temp = ((InteractionOverviewDiagram)model).getLifelines();
			events = new ArrayList<SDEvent>();
			List<InteractionNode> nodes = ((InteractionOverviewDiagram)model).getNodes();
			for(int i=0;i<nodes.size();i++) {
				if(nodes.get(i).getSd()!=null)
					events.addAll(nodes.get(i).getSd().getEvents());
			}
		}
		
		HashMap<Lifeline,Lifeline> lMap = new HashMap<Lifeline,Lifeline>();
		
		for(int i=0;i<temp.size();i++) {
			boolean isFound = false;
			Lifeline line = temp.get(i);
			for(int j=0;j<lines.size();j++) {
				Lifeline line2 = lines.get(j);	
				if(line.getObjectName().equals(line2.getObjectName()) &&
					line.getObjectClass().equals(line2.getObjectClass())) {
					isFound = true;
					lMap.put(line, line2);
					break;
				}
			}
			if(!isFound)
				lines.add(line);
		}
		
		Iterator<Lifeline> iter = lMap.keySet().iterator();
		while(iter.hasNext()) {
			Lifeline temp0 = iter.next();
			Lifeline temp1 = lMap.get(temp0);
			// lMap is iterated rather than temp, so swapping entries in temp does not disturb the
			// loop.
			if(temp.contains(temp0))
			{
				temp.remove(temp0);
				temp.add(temp1);
			}
		}
		
		// Senders and receivers with no entry in lMap keep their current lifeline.
		for(int i=0;i<events.size();i++) {
			SDEvent e = events.get(i);
			Lifeline sender = lMap.get(e.getSender());
			Lifeline receiver = lMap.get(e.getReceiver());
			if(sender!=null)
				e.setSender(sender);
			if(receiver!=null)
				e.setReceiver(receiver);
		}
	}
	
}
