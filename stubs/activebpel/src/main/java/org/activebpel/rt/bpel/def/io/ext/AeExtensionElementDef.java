/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.io.ext;

import org.w3c.dom.Element;

/** An element of a foreign namespace inside a definition element, kept as DOM. */
public class AeExtensionElementDef {
	private Element element;

	public AeExtensionElementDef(Element element) { this.element = element; }

	public Element getExtensionElement() { return element; }
}
