/*
 * Holds one edge of an interaction overview diagram: its ID, the IDs of the nodes it leaves and
 * enters, and the DOM node it came from. All of these are set once in the constructor.
 */
package IOD;

import org.w3c.dom.Node;

/**
 * @describe 用来存储交互概览图中边的数据结构
 */
	
public class InteractionEdge {
	
	private String ID;
	
	private String sendID;
	
	private String receiveID;
	
	private Node node;
	
	
	public InteractionEdge(String ID, String sendID, String receiveID, Node node) {
		super();
		this.ID = ID;
		this.sendID = sendID;
		this.receiveID = receiveID;
		this.node = node;
	}
	

	public String getID() {
		return ID;
	}

	public String getSendID(){
		return sendID;
	}
	
	public String getReceiiveID(){
		return receiveID;
	}
	
	public Node getNode(){
		return node;
	}
	
}
