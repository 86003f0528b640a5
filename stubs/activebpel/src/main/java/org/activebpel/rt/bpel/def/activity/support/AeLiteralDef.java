/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import java.util.ArrayList;
import java.util.List;

import org.activebpel.rt.bpel.def.AeBaseDef;
import org.w3c.dom.Node;

/** A literal of a from-spec: its child nodes as DOM. */
public class AeLiteralDef extends AeBaseDef {
	private List<Node> children = new ArrayList<Node>();

	public void addChildNode(Node node) { children.add(node); }
	public List<Node> getChildNodes() { return children; }
}
