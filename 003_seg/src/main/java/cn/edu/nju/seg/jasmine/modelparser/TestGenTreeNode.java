package cn.edu.nju.seg.jasmine.modelparser;

import javax.swing.tree.DefaultMutableTreeNode;

/**
 * store a tree node, including the type, name and content
 * 
 */
public class TestGenTreeNode extends DefaultMutableTreeNode 
{
	/**
	 * notes different node type
	 */
	private int nodeType;

	/**
	 * the name of the node that will be displayed
	 */
	private String name;

	/**
	 * the content of a secondary tree node
	 */
	private Object content = new Object();

	/**
	 * constructed method I
	 * 
	 * @param type
	 *            the type of the node
	 * @param name
	 *            the name of the node
	 */
	public TestGenTreeNode(int type, String name) 
	{
		// Content starts as a fresh Object, not null, so getContent returns null only after
		// setContent(null).
		super();

		this.nodeType = type;
		this.name = name;
	}

	/**
	 * constructed method II
	 */
	public TestGenTreeNode() 
	{
		// Type -1 and an empty name, so toString never returns null for a default node.
		this.nodeType = -1;
		this.name = "";
	}

	/**
	 * the name of the node, which is displayed
	 */
	public String toString() 
	{
		// JTree renders a node through toString, so this is the label shown.
		return name;
	}

	/**
	 * get the type of the node
	 * 
	 * @return node type
	 */
	public int getNodeType() 
	{
		return nodeType;
	}
	
	public void setNodeName(String nodeName)
	{
		this.name = nodeName;
	}

	/**
	 * get the content of a secondary tree node
	 * 
	 * @return the content of a secondary tree node
	 */
	public Object getContent() 
	{
		return content;
	}

	/**
	 * set the content of a secondary tree node
	 */
	public void setContent(Object content) 
	{
		this.content = content;
	}
}
