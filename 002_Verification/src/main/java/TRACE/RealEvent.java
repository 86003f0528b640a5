/*
 * One parsed trace line: its message type, thread, sender and receiver objects and the executed
 * method, plus an eventID that RealTrace uses to pair a call with its execution.
 */
package TRACE;

public class RealEvent {
	private String msgType;
	private String ThreadID;
	/**
	 * Stays -1 until RealTrace pairs the event; a meth_call and the meth_exec matched to it then
	 * carry the same number.
	 */
	private int eventID = -1;
	//发送和接收对象
	private RealObject sendObj;   //meth_call消息为发送，meth_exec为接收
	private RealObject receiveObj;
	
	private RealMethod method; //接收对象执行的方法
	
	/**
	 * A call line passes a null method and an exec line a null sender; RealTrace fills in the
	 * missing one when it pairs them.
	 */
	public RealEvent(String msgType, String threadID, RealObject sendObj, RealObject receiveObj, RealMethod method) {
		super();
		this.msgType = msgType;
		ThreadID = threadID;
		this.sendObj = sendObj;
		this.receiveObj = receiveObj;
		this.method = method;
	}
	
	public int getEventID() {
		return eventID;
	}

	public void setEventID(int eventID) {
		this.eventID = eventID;
	}

	public String getMsgType() {
		return msgType;
	}

	public void setMsgType(String msgType) {
		this.msgType = msgType;
	}

	public String getThreadID() {
		return ThreadID;
	}

	public void setThreadID(String threadID) {
		ThreadID = threadID;
	}

	
	public RealObject getSendObj() {
		return sendObj;
	}

	public void setSendObj(RealObject sendObj) {
		this.sendObj = sendObj;
	}

	public RealObject getReceiveObj() {
		return receiveObj;
	}

	public void setReceiveObj(RealObject receiveObj) {
		this.receiveObj = receiveObj;
	}

	public RealMethod getMethod() {
		return method;
	}

	public void setMethod(RealMethod method) {
		this.method = method;
	}

	
}
