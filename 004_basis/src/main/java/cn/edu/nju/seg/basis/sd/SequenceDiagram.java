/*
 * Holds a sequence diagram's objects and messages and, on construction, derives a graph of send
 * and receive events from them. Messages are taken in ascending key order; message i gives send
 * event 2i and receive event 2i+1, so event keys run contiguously from 0 and every link points to
 * a higher key. The query methods walk that graph, mostly to find events on the "_this:_Process"
 * lifeline, while findEvent and findObject locate events and objects from "name:class" strings.
 */
package cn.edu.nju.seg.basis.sd;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.HashMap;
import java.util.Iterator;

public class SequenceDiagram {

	//---properties---
    private int sdID;
	private HashMap<Integer,SDObject> sdObjects;
	private HashMap<Integer,SDMessage> sdMessages;
	private HashMap<Integer,SDEvent> sdEvents;
	private String name;

	//---methods---
	public SequenceDiagram(int sdID, HashMap<Integer,SDObject> sdObjects, HashMap<Integer,SDMessage> sdMessages, String name)
	{
		this.sdID = sdID;
		this.sdObjects = sdObjects;
		this.sdMessages = sdMessages;
		this.sdEvents = new HashMap<Integer, SDEvent>();
		this.name = name;
		generateDAG();
	}

	private void generateDAG()
	{
		// 生成sdEvents数据结构,同时设置indegree
		int pairIndex = 0;
		ArrayList<Integer> msgkeylist = new ArrayList<Integer>(sdMessages.keySet());
		Integer[] msgkeyarr = new Integer[msgkeylist.size()];
		msgkeyarr = msgkeylist.toArray(msgkeyarr);
		// Sorting makes event numbering follow message keys rather than HashMap order.
		Arrays.sort(msgkeyarr);
		for(Integer key : msgkeyarr)
		{
			SDMessage message = sdMessages.get(key);
			SDEvent sendEvent = new SDEvent(pairIndex*2, message.getSenderID(),
					message.getReceiverID(),message.getMessageID(), 0, SDEvent.SEND_EVENT, -1, -1,
					message.getMethod());
			SDEvent receiveEvent = new SDEvent(pairIndex*2+1, message.getSenderID(),
					message.getReceiverID(), message.getMessageID(), 0, SDEvent.RECV_EVENT, -1, -1,
					message.getMethod());

			sdEvents.put(pairIndex*2, sendEvent);
			sdEvents.put(pairIndex*2+1, receiveEvent);
			pairIndex++;
		}


		// Relies on the contiguous keys from the first loop; even k is a send event, odd k a
		// receive event.
		for (int k = 0; k < sdEvents.size(); k++)
		{
			SDEvent evk = sdEvents.get(k);

			if (evk.getType() != SDEvent.SEND_EVENT)
			{
				// 先找(k+1)是否可以连接一条
				boolean hasNext = false;
				// Links the receive to the next message's send when this message's receiver sends
				// it, e.g. A->B then B->C links event 1 to event 2.
				if (k + 1 < sdEvents.size())
				{
					SDEvent evk1 = sdEvents.get(k + 1);
					if (evk1.getSenderID() == evk.getReceiverID())
					{
						evk.setNextEventID1(evk1.getEventID());
						hasNext = true;
					}
				}

				// 该receive_event存在后续的send_event
				for (int l = k + 2; l < sdEvents.size(); l += 2)
				{
					// Since k is odd, l steps through later receive events only; the first one
					// with the same sender and receiver becomes a successor.
					SDEvent evl = sdEvents.get(l);

					// 遇到接收者与发送者均相同的事件
					if (evl.getReceiverID() == evk.getReceiverID() && evl.getSenderID() == evk.getSenderID())
					{
						if (hasNext)
						{
							// 原本已有next了，连第二条
							evk.setNextEventID2(evl.getEventID());
							break;
						} else
						{
							evk.setNextEventID1(evl.getEventID());
							break;
						}
					}
				}
			} else
			{

				// A send event's receive always has the next key, so k+1 exists here.
				SDEvent evk1 = sdEvents.get(k + 1);
				evk.setNextEventID1(evk1.getEventID());
				// 查k+2位置的event
				if (k + 2 < sdEvents.size())
				{
					// Because evk1's receiver is evk's receiver, this links the next send only
					// when it has the same sender and this message is not sent to itself: A->B
					// then A->C links event 0 to both 1 and 2, while A->A then A->C links event 0
					// only to 1.
					SDEvent evk2 = sdEvents.get(k + 2);
					// 先判断发送者是否相同且发送者不是evk1的接收者
					if (evk2.getSenderID() != evk1.getReceiverID() && evk2.getSenderID() == evk.getSenderID())
					{
						evk.setNextEventID2(evk2.getEventID());
					}
				}
			}
		} 

		// 设置inDegree信息
		for (int t = 0; t < sdEvents.size(); t++)
		{
			// Every link, from either event type, adds one to its target's in-degree; for A->B
			// then B->C, event 0 ends with in-degree 0 and events 1 to 3 with 1.
			SDEvent e = sdEvents.get(t);
			if (e.getNextEventID1() != -1 && e.getType() == SDEvent.SEND_EVENT)
			{
				SDEvent ne = sdEvents.get(e.getNextEventID1());
				ne.addInDegree();
			}
			if (e.getNextEventID1() != -1 && e.getType() == SDEvent.RECV_EVENT)
			{
				SDEvent ne = sdEvents.get(e.getNextEventID1());
				ne.addInDegree();
			}
			if (e.getNextEventID2() != -1 && e.getType() == SDEvent.SEND_EVENT)
			{
				SDEvent ne = sdEvents.get(e.getNextEventID2());
				ne.addInDegree();
			}
			if (e.getNextEventID2() != -1 && e.getType() == SDEvent.RECV_EVENT)
			{
				SDEvent ne = sdEvents.get(e.getNextEventID2());
				ne.addInDegree();
			}
		} 
	}

	public SDEvent findEvent(int type,String snd ,String rcv,String method)
	{
		// Iteration follows HashMap order, so with several matches any one of them may be
		// returned.
		Iterator<SDEvent> it = sdEvents.values().iterator();
		while (it.hasNext())
		{
			SDEvent ev = it.next();
			SDObject sender = findObject(snd);
			SDObject receiver=findObject(rcv);
			// Returns null at once only when neither object string resolves; if just one does, no
			// event can match and the loop ends with null.
			if(sender==null&&receiver==null)
				return null;
			SDObject evsender = sdObjects.get(ev.getSenderID());
			SDObject evreceiver = sdObjects.get(ev.getReceiverID());
			if (ev.getType() == type &&
					evsender.equals(sender)&&
					evreceiver.equals(receiver)&&
					ev.getMethod().equals(method))
			{
				return ev;
			}

		}
		return null;
	}
	public SDObject findObject(String objStr)
	{
		// Expects "name:class", e.g. "_this:_Process"; a string without ':' throws
		// ArrayIndexOutOfBoundsException.
		String[] objsplits=objStr.split(":");
		String objName=objsplits[0];
		String className=objsplits[1];
		for (SDObject obj:sdObjects.values())
		{
			if (obj.getObjectName().equals(objName) &&
					obj.getClassName().equals(className) )
			{
				return obj;
			}
		}
		return null;
	}
	public ArrayList<SDEvent> getNextEvents(SDEvent event)
	{
		ArrayList<SDEvent> ret = new ArrayList<SDEvent>();
		int[] nexts = event.getNextEventIDs();

		if (nexts == null || nexts.length == 0)
		{
			return ret;
		}

		for (int i = 0; i < nexts.length; i++)
		{
			SDEvent next = sdEvents.get(nexts[i]);
			// Successor IDs with no event in the map are skipped.
			if (next != null)
			{
				ret.add(next);
			}

		}

		return ret;
	}
	
	/**
	 * 递归寻找下一个_this:_Process对象上的事件
	 */
	public ArrayList<SDEvent> getNextThisProcessEvents(SDEvent event)
	{
		ArrayList<SDEvent> ret = new ArrayList<SDEvent>();
		int[] nexts = event.getNextEventIDs();

		if (nexts == null || nexts.length == 0)
		{
			return ret;
		}

		// Successors off the process lifeline are walked through until a process event is reached,
		// so the result holds the nearest process events along each path; links always point to
		// higher keys, so the recursion ends, and an event reached by several paths may appear
		// more than once.
		for (int i = 0; i < nexts.length; i++)
		{
			SDEvent next = sdEvents.get(nexts[i]);
			
			SDObject obj = sdObjects.get(next.getBelongingSDObjectID());
			
			if(obj.getClassName().equals(SDObject.THIS_PROCESS)&&obj.getObjectName().equals(SDObject.THIS_INSTANCE))
			{
				ret.add(next);
			}else
			{
				ret.addAll(getNextThisProcessEvents(next));
			}
		}

		return ret;
	}
	public boolean getNextThisProcessEvents(Collection<SDEvent> pending, SDEvent event)
	{
		// Treats pending as a worklist: the handled event is removed and its nearest process
		// successors are added once each; false means none were found.
		pending.remove(event);

		ArrayList<SDEvent> nexts = getNextThisProcessEvents(event);

		if (nexts == null || nexts.isEmpty())
			return false;

		for (SDEvent nextev : nexts)
		{
			if (!pending.contains(nextev))
			{
				pending.add(nextev);
			}
		}
		return true;
	}
	
	public int getThisProcessEventsNumber()
	{
		int n = 0;
		// Counts events whose owning lifeline is named "_this" with class "_Process".
		for(SDEvent event : sdEvents.values())
		{
			SDObject obj = sdObjects.get(event.getBelongingSDObjectID());
			if(obj.getObjectName().equals(SDObject.THIS_INSTANCE)&&
					obj.getClassName().equals(SDObject.THIS_PROCESS))
			{
				n++;
			}	
		}
		return n;
	}
	
	public boolean isThisProcessEvent(SDEvent ev)
	{
		SDObject obj=sdObjects.get(ev.getBelongingSDObjectID());
		if(obj.getObjectName().equals(SDObject.THIS_INSTANCE)&&
				obj.getClassName().equals(SDObject.THIS_PROCESS))
		{
			return true;
		}
		
		return false;
	}
	
	public void drawDAG()
	{
		// 浅层遍历（不带递归）
		for (int i = 0; i < sdEvents.size(); i++)
		{
			// Walks keys 0 to size-1, which exist because generateDAG numbers events contiguously.
			SDEvent ev = sdEvents.get(i);
			System.out.println(ev.toString());

			if (ev.getNextEventID1() != -1){
				System.out.println("  --> "+sdEvents.get(ev.getNextEventID1()));
			}
			if (ev.getNextEventID2() != -1){
				System.out.println("  --> "+sdEvents.get(ev.getNextEventID2()));
			}
				
		}
	}
	
	//-----Accessors-----
    public int getSequenceDiagramID() {
        return sdID;
    }

    public void setSequenceDiagramID(int sequenceDiagramID) {
        this.sdID = sequenceDiagramID;
    }

    public HashMap<Integer, SDObject> getSDObjects() {
        return sdObjects;
    }

    /**
     * Replacing the objects or messages does not rebuild the event graph, which the constructor
     * derived once.
     */
    public void setSDObjects(HashMap<Integer, SDObject> objects) {
        this.sdObjects = objects;
    }

    public HashMap<Integer,SDMessage> getSDMessages() {
        return sdMessages;
    }

    public void setSDMessages(HashMap<Integer,SDMessage> messages) {
        this.sdMessages = messages;
    }

    public HashMap<Integer,SDEvent> getSDEvents() {
        return sdEvents;
    }

    public void setSDEvents(HashMap<Integer,SDEvent> events) {
        this.sdEvents = events;
    }


    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }
    
    
    //=========tests===========
    public void display(){
    	// Prints one row per event: ID, in-degree, sender, receiver, type, both successor IDs and
    	// method.
    	for(int i=0;i<sdEvents.size();i++){
    		SDEvent e = sdEvents.get(i);
    		System.out.println(e.getEventID()+" "+e.getInDegree()+" "+
    						e.getSenderID()+" "+e.getReceiverID()+" "+e.getType()+" "
    							+e.getNextEventID1()+" "+e.getNextEventID2()+" "+e.getMethod());
    	}
    }
    
    /**
     * The index is the map key, the object's tag, not a position in a list.
     */
    public SDObject getSDObject(int index){
    	return sdObjects.get(Integer.valueOf(index));
    }
    
    public SDMessage getSDMessage(int index){
    	return sdMessages.get(Integer.valueOf(index));
    }
    
    public SDEvent getSDEvent(int index){
    	return sdEvents.get(Integer.valueOf(index));
    }

}
