/*
 * Turns a sequence diagram's messages into an event dependency graph. The constructor runs
 * generateDAG, so the graph can be read from getEDAG right after construction. generateDAG first
 * makes two events per message, then links each event to at most two successors, then counts
 * in-degrees and adds every event to eDAG.
 */
package cn.edu.nju.seg.jasmine.sdt;

import java.util.ArrayList;

public class DAGGenerator {
	/**
	 * 顺序图
	 * */
	SequenceDiagram sd;
	
	/**
	 * 存储SDEvent的集合
	 * */
	ArrayList sde;
	/**
	 * 存储SDMessage集合
	 * */
	ArrayList messages;
	
	/**
	 * 对应的事件dag
	 * */
	SDEventDAG eDAG;
	
	/**
	 * 构造函数
	 * */
	public DAGGenerator(SequenceDiagram sd){
		this.sd = sd;
		sde = new ArrayList();
		messages = sd.getSDMessages();
		eDAG = new SDEventDAG();
		generateDAG();
	}
	
	/**
	 * 生成基于事件的相关性图
	 * */
	public void generateDAG(){
		// Message i gets event IDs 2i (type 0) and 2i+1 (type 1), so sde stays in message order
		// with each pair adjacent.
		int j = 0;
		for(int i=0; i< messages.size(); i++)
		{
			SDMessage message = (SDMessage)messages.get(i);
			SDEvent e1 = new SDEvent();
			SDEvent e2 = new SDEvent();
			e1.setEventID(j);
			e1.setSender(message.getSender());
			e1.setReceiver(message.getReceiver());
			e1.setInDegree(0);
			e1.setMethod(message.getMethod());
			e1.setType(0);
			e1.setNext1(null);
			e1.setNext2(null);
			
			j++;
			
			e2.setEventID(j);
			e2.setSender(message.getSender());
			e2.setReceiver(message.getReceiver());
			e2.setInDegree(0);
			e2.setMethod(message.getMethod());
			e2.setType(1);
			e2.setNext1(null);
			e2.setNext2(null);
			
			j++;
			
			sde.add(e1);
			sde.add(e2);
		}
		
		for(int k=0; k< sde.size(); k++)
		{
			// A type 1 event sits at an odd index; next1 is the following event when that event's
			// sender matches this receiver (compared with ==).
			if(((SDEvent)sde.get(k)).getType() != 0)
			{
				boolean Next1isSet = false;
				if(k+1 < sde.size())
				{
					if(((SDEvent)sde.get(k+1)).getSender() == ((SDEvent)sde.get(k)).getReceiver())
					{
						((SDEvent)sde.get(k)).setNext1((SDEvent)sde.get(k+1));
						Next1isSet = true;
					}
				}
				// Stepping by 2 from k+2 visits only later type 1 events; the first with the same
				// sender and receiver fills whichever of next1 or next2 is still free.
				for(int l=k+2; l< sde.size(); l+=2)
				{
					if(((SDEvent)sde.get(l)).getReceiver() == ((SDEvent)sde.get(k)).getReceiver())
					{
						if(((SDEvent)sde.get(l)).getSender() == ((SDEvent)sde.get(k)).getSender())
						{
							if(Next1isSet == true)
							{
								((SDEvent)sde.get(k)).setNext2((SDEvent)sde.get(l));
								break;
							}
							else
							{
								((SDEvent)sde.get(k)).setNext1((SDEvent)sde.get(l));
								break;
							}
						}
					}
						
				}
			}
			else 
			{
				((SDEvent)sde.get(k)).setNext1((SDEvent)sde.get(k+1));
				if(k+2 < sde.size())
				{
					if(((SDEvent)sde.get(k+2)).getSender() != ((SDEvent)sde.get(k+1)).getReceiver())
						((SDEvent)sde.get(k)).setNext2((SDEvent)sde.get(k+2));
				}
			}
		}
		
		// In-degrees are counted only after every link is set, so each event's count includes all
		// links into it.
		for(int k=0; k< sde.size(); k++)
		{
			SDEvent e = (SDEvent) sde.get(k);

			if(e.getNext1() != null)
				e.getNext1().addInDegree();

			if(e.getNext2() != null)
				e.getNext2().addInDegree();
			
			eDAG.addSDEvent(e);
		}
	}

	public SDEventDAG getEDAG() {
		return eDAG;
	}

	public void setEDAG(SDEventDAG edag) {
		eDAG = edag;
	}
	

}
