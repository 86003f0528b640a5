/*
 * Holds a whole interaction overview diagram: its nodes and edges, the lifelines and message
 * events it uses, and its initial and final nodes. transposeCopy builds a reversed version: it
 * recreates every node with its kind mirrored and its sequence diagram reversed, and turns every
 * successor link around, while the copy shares its lifelines and events with the original. filter
 * prunes lifelines that have no events. getSequenceDigram collects the diagrams held by sd nodes.
 */
package IOD;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;

public class InteractionOverviewDiagram extends UMLModel{

	/**
	 * 交互概览图的所有节点，包括initial，final，join，merge，sd，fork
	 */
	private List<InteractionNode> nodes;
	
	/**
	 * 交互概览图的所有边
	 */
	private List<InteractionEdge> edges;
	
	/**
	 * 交互概览图上的所有对象
	 */
	private List<Lifeline> lifelines;
	
	/**
	 * 交互概览图上的所有消息事件
	 */
	private List<SDEvent> events;
	
	/**
	 * 交互概览图上的initial节点
	 */
	private InteractionNode initialNode;

	/**
	 * 交互概览图上的final节点
	 */
	private InteractionNode finalNode;
	
	public InteractionOverviewDiagram(String modelPath, List<InteractionNode> nodes, List<InteractionEdge> edges, 
			List<Lifeline> lifelines, List<SDEvent> events, InteractionNode initialNode, InteractionNode finalNode){
		super(modelPath);
		this.nodes = nodes;
		this.edges = edges;
		this.lifelines = lifelines;
		this.events = events;
		this.initialNode = initialNode;
		this.finalNode = finalNode;
	}
	
	/**
	 * Leaves edges, initialNode and finalNode null; the setters fill them.
	 */
	public InteractionOverviewDiagram(String modelPath){
		super(modelPath);
		this.nodes = new ArrayList<InteractionNode>();
		this.lifelines = new ArrayList<Lifeline>();
		this.events = new ArrayList<SDEvent>();
	}
	
	/**
	 * Two passes are needed. The first creates a copy of every node and records it in replace, so
	 * the second can link copies in any list order.
	 */
	public InteractionOverviewDiagram transposeCopy() {
		InteractionOverviewDiagram iod = new InteractionOverviewDiagram(this.modelPath);
		iod.setLifelines(lifelines);
		iod.setEvents(events);
		List<InteractionNode> newNodes = new ArrayList<InteractionNode>();
		// InteractionNode doesn't override equals or hashCode, so this map is keyed by object
		// identity.
		HashMap<InteractionNode,InteractionNode> replace = new HashMap<InteractionNode,InteractionNode>();
		for(int i=0;i<nodes.size();i++){
			InteractionNode node = nodes.get(i);
			InteractionNode newNode = new InteractionNode();
			String nodeID = node.getNodeID();
			int type = node.getType();
			// Mirrors the kind: initial and final swap, decision and merge swap, and fork and join
			// swap, while sd nodes (6) keep their kind. The copy of the old final node becomes the
			// new initial node, and the other way round.
			switch(type){
			case 0 :
				type = 1;
				iod.setFinalNode(newNode);
				break;
			case 1 :
				type = 0;
				iod.setInitialNode(newNode);
				break;
			case 2 :
				type = 3;
				break;
			case 3 :
				type = 2;
				break;
			case 4 :
				type = 5;
				break;
			case 5 :
				type = 4;
				break;
			default :
				break;
			}
			SequenceDiagram sd = node.getSd();
			// A node without a diagram keeps a null one; any other diagram is reversed as well.
			if (sd != null) sd = sd.transposeCopy();
			newNode.setNodeID(nodeID);
			newNode.setType(type);
			newNode.setSd(sd);
			newNodes.add(newNode);
			replace.put(node, newNode);
		}
		
		for(int i=0;i<nodes.size();i++){
			InteractionNode node = nodes.get(i);
			InteractionNode newNode = replace.get(node);
			List<InteractionNode> nextNodes = node.getNextNodes();
			// Reverses each link: if the original has A -> B, the copy gets B' -> A' by adding A'
			// to B' successors. Every successor must itself be in nodes, or replace.get returns
			// null and this line throws.
			for(int j=0;j<nextNodes.size();j++){
				InteractionNode nextNode = nextNodes.get(j);
				InteractionNode newNNode = replace.get(nextNode);
				newNNode.getNextNodes().add(newNode);
			}
		}
		iod.setNodes(newNodes);
		return iod;
	}

	public List<InteractionNode> getNodes() {
		return nodes;
	}

	public List<InteractionEdge> getEdges() {
		return edges;
	}

	public void setNodes(List<InteractionNode> nodes) {
		this.nodes = nodes;
	}

	public List<Lifeline> getLifelines() {
		return lifelines;
	}

	public void setLifelines(List<Lifeline> lifelines) {
		this.lifelines = lifelines;
	}

	public List<SDEvent> getEvents() {
		return events;
	}

	public void setEvents(List<SDEvent> events) {
		this.events = events;
	}

	public InteractionNode getInitialNode() {
		return initialNode;
	}

	public void setInitialNode(InteractionNode initialNode) {
		this.initialNode = initialNode;
	}

	public InteractionNode getFinalNode() {
		return finalNode;
	}

	public void setFinalNode(InteractionNode finalNode) {
		this.finalNode = finalNode;
	}
	
	/**
	 * Returns a new list. Only kind-6 nodes add to it, and a kind-6 node with no diagram adds a
	 * null entry.
	 */
	public List<SequenceDiagram> getSequenceDigram(){
		List<SequenceDiagram> sds = new LinkedList<SequenceDiagram>();
		for(int i=0; i< nodes.size(); i++){
			if(nodes.get(i).getType()==6){
				sds.add(nodes.get(i).getSd());
			}
		}
		return sds;
	}
	
	/**
	 * 移除所有没有事件的对象节点，
	 * 保证剩下的对象节点都有事件
	 */
	public void filter() {
		// Steps i back after a removal so the element that slid into slot i is checked too. For
		// example, with [a, b] both eventless, removing a at i=0 moves b to slot 0, and i goes to
		// -1 and then back to 0. The shared lifelines list is changed in place.
		for(int i=0;i<lifelines.size();i++){
			if(!lifelines.get(i).getHaveEvents()){
				lifelines.remove(i);
				i--;
			}
		}
		
	}
	
}
