/*
 * Result of checking a range of an interaction overview diagram: the begin and end nodes bounding
 * the range, the nodes matched and the sequence diagram results recorded along the way, filled in
 * directly by the verifiers.
 */
package Verification;

import IOD.InteractionNode;

import java.util.ArrayList;

/**
 * 
 * 记录活动图验证结果
 */
public class IODResult extends Result{
	private InteractionNode beginNode; //表示活动图的范围
	private InteractionNode endNode;
	public ArrayList<InteractionNode> matchedNodes = new ArrayList<InteractionNode>(); //匹配过的节点
	public ArrayList<SDResult> sdResults = new ArrayList<SDResult>(); //其中的节点对应的序列图结果
	
	public void setBeginAndEndNode(InteractionNode node1, InteractionNode node2){
		beginNode = node1;
		endNode = node2;
	}

	public InteractionNode getBeginNode() {
		return beginNode;
	}

	public InteractionNode getEndNode() {
		return endNode;
	}

}
