/*
 * Node of an interaction overview diagram: an ID, a numeric kind, an optional sequence diagram for
 * kind 6, and a list of successor nodes that forms the diagram's directed graph.
 */
package IOD;

import java.util.ArrayList;
import java.util.List;

/**
 * @describe 用来存储交互概览图节点的数据结构
 */
public class InteractionNode {
	
	
	private String nodeID;
	private int type;//0代表initial {Initial,Final,Merge,Join,Fork,SequenceDiagram}  	
	//1代表final
	//2代表decision
	//3代表merge
	//4代表fork
	//5代表join
	//6代表sd
	private SequenceDiagram sd;
	/**
	 * Outgoing edges, held as direct references to other nodes. The three-argument constructor
	 * stores the caller's list itself, so a change made through either reference shows in both.
	 */
	private List<InteractionNode> nextNodes;
	
	
	/**
	 * Leaves the ID and diagram null and the kind at 0 (initial). Only the successor list is
	 * created.
	 */
	public InteractionNode(){
		nextNodes = new ArrayList<InteractionNode>();
	}
	
	public InteractionNode(String nodeID, int type, SequenceDiagram sd){
		this.nodeID = nodeID;
		this.type = type;
		this.sd = sd;
		nextNodes = new ArrayList<InteractionNode>();
	}
	
	public InteractionNode(String nodeID, int type, SequenceDiagram sd, List<InteractionNode> nextNodes){
		this.nodeID = nodeID;
		this.type = type;
		this.sd = sd;
		this.nextNodes = nextNodes;
	}
	public String getNodeID() {
		return nodeID;
	}
	public void setNodeID(String nodeID) {
		this.nodeID = nodeID;
	}
	public int getType() {
		return type;
	}
	public void setType(int type) {
		this.type = type;
	}
	public SequenceDiagram getSd() {
		return sd;
	}
	public void setSd(SequenceDiagram sd) {
		this.sd = sd;
	}
	public List<InteractionNode> getNextNodes() {
		return nextNodes;
	}
	public void setNextNodes(List<InteractionNode> nextNodes) {
		this.nextNodes = nextNodes;
	}
	
}
