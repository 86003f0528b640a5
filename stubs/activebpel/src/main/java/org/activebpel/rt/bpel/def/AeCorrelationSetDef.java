/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import javax.xml.namespace.QName;

/** A correlation set and its properties. */
public class AeCorrelationSetDef extends AeNamedDef {
	private List<QName> properties = new ArrayList<QName>();

	public void addProperty(QName qn) { properties.add(qn); }
	public Iterator<QName> getPropertiesList() { return properties.iterator(); }
}
