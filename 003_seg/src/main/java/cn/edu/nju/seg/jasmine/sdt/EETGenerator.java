/*
 * Enumerates execution traces of an event DAG by repeatedly taking a start event, appending it to
 * the sequence and deleting it from a working copy. When a second start event exists, the copied
 * DAG, that event and the sequence so far are pushed on three parallel stacks, and after each
 * complete trace the search resumes from the last pushed branch. Every finished sequence is stored
 * as an SDEExecuteTrace on the original eventDAG.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.Stack;

public class EETGenerator {
	/**
	 * 对应的事件相关性图
	 * */
	SDEventDAG eventDAG;
	
	public EETGenerator(SDEventDAG dag)
	{
		eventDAG = dag;
		generateEET();
	}
	
	public void generateEET(){
		Stack vertexStack = new Stack();
		Stack DAGStack = new Stack();
		Stack eventStack = new Stack();
		
		Stack eventSEQ = new Stack();
		
		// Deleting events happens on a copy, so eventDAG keeps its events while collecting traces.
		SDEventDAG dag = new SDEventDAG(eventDAG);
		SDEvent[] availVertex = dag.getStartEvents();
		if(availVertex[0] == null)
			return;
		int EETID = 1;
		while(true)
		{
			// a second start event opens a branch: save the DAG and the sequence so far
			if(availVertex[1] != null)
			{
				// The copy is taken before availVertex[0] is deleted, so a resumed branch still
				// contains that event.
				SDEventDAG newDAG = new SDEventDAG(dag);
				vertexStack.push(availVertex[1]);
				DAGStack.push(newDAG);
				

				// The sequence is copied because eventSEQ keeps growing after this branch point.
				Stack temp = new Stack();
				for(int j=0; j < eventSEQ.size(); j++)
					temp.push(eventSEQ.get(j));
				eventStack.push(temp);
				
				
			}
			eventSEQ.push(availVertex[0]);
			dag.deleteSDEvent(availVertex[0]);
			availVertex = dag.getStartEvents();
			if(eventStack.isEmpty())
				;
			if(availVertex[0] == null)
			{
				SDEExecuteTrace EET = new SDEExecuteTrace(eventDAG);
				EET.addEvents(eventSEQ);
				eventDAG.addEET(EET);
				EETID++;
				if(vertexStack.isEmpty())
					return;
				else
				{
					eventSEQ = (Stack) eventStack.pop();
					availVertex[0] = (SDEvent) vertexStack.pop();
					// Clearing slot 1 stops the restored branch from pushing the same alternative
					// again on its next pass.
					availVertex[1] = null;
					dag = (SDEventDAG) DAGStack.pop();
				}
			}
		}
	}
	
	
}
