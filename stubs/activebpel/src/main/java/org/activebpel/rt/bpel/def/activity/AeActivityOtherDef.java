/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.w3c.dom.Element;

/** Any other activity (wait, throw, validate, ...), kept as its DOM element and written back unchanged. */
public class AeActivityOtherDef extends AeActivityDef {
	private Element element;

	public AeActivityOtherDef(Element element) { this.element = element; }

	public Element getElement() { return element; }
}
