package Verification;

import IOD.InteractionNode;

import java.util.ArrayList;

/**
 * mergeNode is set only when the block matches. It is the join that closed the block.
 */
public class SyncBlockResult extends Result {
    ArrayList<InteractionNode> matchedNodes;
    InteractionNode mergeNode;  
    ArrayList<SDResult> sdResults = new ArrayList<SDResult>(); // results of the SDs matched in the block
    public SyncBlockResult(){
    	matchedNodes = new ArrayList<InteractionNode>();
    }
}
