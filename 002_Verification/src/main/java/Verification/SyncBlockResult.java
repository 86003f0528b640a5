package Verification;

import IOD.InteractionNode;

import java.util.ArrayList;

/**
 * mergeNode is set only when the block matches. It is the join that closed the block.
 */
public class SyncBlockResult extends Result {
    ArrayList<InteractionNode> matchedNodes;
    InteractionNode mergeNode;  
    public SyncBlockResult(){
    	matchedNodes = new ArrayList<InteractionNode>();
    }
}
