/*
 * Parses a method-call log into RealEvent objects, sharing one RealObject per object name and one
 * RealMethod per method name and class across all events. The file is read line by line first. A
 * second pass then pairs each meth_call with a later meth_exec on the same thread and receiver.
 * Each pair gets a shared eventID, the method is copied to the call and the sender to the
 * execution. The three lists stay reachable through the getters after construction.
 */
package TRACE;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.util.ArrayList;
import java.util.StringTokenizer;

/**
 * 程序运行时trace，为trace文件对应的类，核心字段为所有的realEvent，
 */
public class RealTrace{
	private ArrayList<RealEvent> realEvents;
	private ArrayList<RealObject> realObjs;
	private ArrayList<RealMethod> realMethods;
		
	public RealTrace(){
		realEvents = new ArrayList<RealEvent>();
		realObjs = new ArrayList<RealObject>();
		realMethods = new ArrayList<RealMethod>();
	}
	
	public RealTrace(String logFileName) throws IOException{
		realEvents = new ArrayList<RealEvent>();
		realObjs = new ArrayList<RealObject>();
		realMethods = new ArrayList<RealMethod>();
		
		File file = new File(logFileName);
      	BufferedReader reader = new BufferedReader(new FileReader(file));     
      	
      	int eventID = 0;
      	try {
        // Each non-blank line must start with a message type and a thread id; a missing token
        // makes nextToken throw NoSuchElementException, and the finally block still closes the
        // reader.
        while (reader.ready()){
            String log = reader.readLine();
            StringTokenizer sToken = new StringTokenizer(log);
            if(!sToken.hasMoreTokens())
            	continue;
            
    		String msgType = sToken.nextToken(); //meth_call/meth_exec
			String threadID = sToken.nextToken(); //线程id
			
			RealEvent event = null;
			if(msgType.equals("meth_call")) {
				String sendObjName = sToken.nextToken();
				String sendClassName = sToken.nextToken();
				RealObject sendObj = getRealObj(realObjs, sendObjName, sendClassName);
				
				String receiveObjName = sToken.nextToken();
				// The receiver is looked up by name only; if a call line sees it first, it is
				// created with a null class, which the exec line further down fills in.
				RealObject receiveObj = getRealObj(realObjs, receiveObjName, null);
				
				event = new RealEvent(msgType, threadID, sendObj, receiveObj, null);
			}
			else if(msgType.equals("meth_exec")){
				String receiveObjName = sToken.nextToken();
				String receiveClassName = sToken.nextToken();
				RealObject receiveObj = getRealObj(realObjs, receiveObjName, receiveClassName);
				//更新receiveObj的数据
				receiveObj.setClassName(receiveClassName);
				
				//方法名字在日志中的位置
				//获得方法名
				String temp = sToken.nextToken();
				// The method name runs from that token to the end of the line, so a signature with
				// spaces stays whole; the rest is taken from the tokenizer, not searched in the line.
				String methodName = temp + (sToken.hasMoreTokens() ? sToken.nextToken("") : "");
				
				// Methods are shared only when name and receiver class both match, so equal names
				// in two classes give two entries.
				RealMethod method = getRealMethod(realMethods, methodName, receiveClassName);
				
				event = new RealEvent(msgType, threadID, null, receiveObj, method);
			}
			// A first token other than meth_call or meth_exec leaves event null and ends the
			// constructor, keeping the events read so far but skipping the pairing pass and the
			// counts.
			if(event != null){
				realEvents.add(event);
			}
			else
				return; //文件错误
        }
      	} finally {
      		reader.close();
      	}

        //事件序号生成
        for(int i = 0; i < realEvents.size(); i++){
        	RealEvent e1 = realEvents.get(i);
        	boolean isMatch = false;
        	// For call(t1,x to b), call(t2,y to b), exec(t2,b,m2), exec(t1,b,m1): the first call
        	// gets 0, skips exec(t2) because the thread differs and takes exec(t1); the second
        	// call gets 1 and takes exec(t2). Exec events are numbered only by a call that claims
        	// them.
        	if(e1.getMsgType().equals("meth_call") && e1.getEventID() == -1){ //如果是未处理的发送事件,则找到对应的接收事件
        		e1.setEventID(eventID);
        		for(int j = i + 1; j < realEvents.size(); j++){
        			RealEvent e2 = realEvents.get(j);
        			//同线程的发/收事件在trace文件中不一定相邻
        			if(e2.getMsgType().equals("meth_exec") && e2.getEventID() == -1 && e2.getReceiveObj() == e1.getReceiveObj() && e2.getThreadID().equals(e1.getThreadID())){
        				e1.setMethod(e2.getMethod()); //将method赋给发送对象
        				e2.setEventID(eventID);
        				e2.setSendObj(e1.getSendObj());                  //将发送对象也赋给接收事件是为之后的匹配提供便利
        				isMatch = true;
        				break;
        			}
        		}
        		// A call with no later matching exec ends the constructor; later calls keep -1 and
        		// the counts are not printed.
        		if(isMatch == false)
        			return;  //trace文件有问题
        		eventID++;
        	}
        	// Only paired events have a sender: an exec whose caller was not instrumented has none.
        	if(e1.getSendObj() != null)
        	System.out.println("eventID:" + e1.getEventID() + "  msgType:" + e1.getMsgType() + "  threadID:" + e1.getThreadID() + "  send:" + e1.getSendObj().getObjName() + "--" 
        + e1.getSendObj().getClassName() + "  receive:" + e1.getReceiveObj().getObjName() + "--" + e1.getReceiveObj().getClassName() + "  method:" + e1.getMethod().getMethodName() + "--" + e1.getMethod().getClassName());
        }
        System.out.println("events:" + realEvents.size());
        System.out.println("objs:" + realObjs.size());
        System.out.println("methods:" + realMethods.size());
   }
		

	
	public ArrayList<RealEvent> getRealEvents() {
		return realEvents;
	}

	public void setRealEvents(ArrayList<RealEvent> realEvents) {
		this.realEvents = realEvents;
	}

	
	public ArrayList<RealObject> getRealObjs() {
		return realObjs;
	}

	public void setRealObjs(ArrayList<RealObject> realObjs) {
		this.realObjs = realObjs;
	}

	public ArrayList<RealMethod> getRealMethods() {
		return realMethods;
	}

	public void setRealMethods(ArrayList<RealMethod> realMethods) {
		this.realMethods = realMethods;
	}

	
	/**
	 * Linear search by name; className is used only when a new object is created, so an existing
	 * entry keeps its class.
	 */
	private RealObject getRealObj(ArrayList<RealObject> objs, String objName, String className){
		for(int i = 0; i < objs.size(); i++){
			RealObject temp = objs.get(i);
			if(temp.getObjName().equals(objName))
				return temp;
		}
		//no Object
		RealObject obj = new RealObject(objName, className);
		objs.add(obj);
		return obj;
	}
	
	private RealMethod getRealMethod(ArrayList<RealMethod> msds, String methodName, String className){
		for(int i = 0; i < msds.size(); i++){
			RealMethod temp = msds.get(i);
			if(temp.getMethodName().equals(methodName) && temp.getClassName().equals(className))
				return temp;
		}
		//no Object
		RealMethod msd = new RealMethod(methodName, className);
		msds.add(msd);
		return msd;
	}
}
