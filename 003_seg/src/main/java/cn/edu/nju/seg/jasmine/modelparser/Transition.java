package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.TransView;

/**
 * class Transition represents a transition between two vertices
 *
 */

public class Transition 
{
	/**Trans edge. */
    TransView edge;

    /**Trans guard condition. */
    String guardCondition;

    /**the node point from. */
    Triple sourceNode;

    /**the node point to. */
    Triple destNode;

	public Triple getDestNode() 
	{
		return destNode;
	}

	public void setDestNode(Triple destNode) 
	{
		this.destNode = destNode;
	}

	public TransView getEdge() 
	{
		return edge;
	}

	public void setEdge(TransView edge) 
	{
		this.edge = edge;
	}

	public Triple getSourceNode() 
	{
		return sourceNode;
	}

	public void setSourceNode(Triple sourceNode) 
	{
		this.sourceNode = sourceNode;
	}
	
    /**
     * This overloads rather than overrides Object.equals, so collections still compare by
     * identity. A match needs only an equal source and destination; the edge and guard are
     * ignored.
     */
    public boolean equals(Transition trans)
    {
    	if(this.sourceNode.equals(trans.getSourceNode()))
    	{
    		if(this.destNode.equals(trans.getDestNode()))
    		{
    			return true;
    		}
    	}
    	
    	return false;
    }
    
}
