/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import org.activebpel.rt.bpel.def.io.ext.AeExtensionElementDef;

/**
 * Base of every definition: comment, location, parent link, the namespace prefixes declared on the
 * element and its extension elements and attributes.
 */
public abstract class AeBaseDef {
	private String comment;
	private String defaultNamespace;
	private int locationId = -1;
	private String locationPath;
	private AeBaseDef parent;
	private Map<String, String> namespaces = new LinkedHashMap<String, String>();
	private List<AeExtensionElementDef> extElements = new ArrayList<AeExtensionElementDef>();
	private List<AeExtensionAttributeDef> extAttributes = new ArrayList<AeExtensionAttributeDef>();

	public String getComment() { return comment; }
	public void setComment(String comment) { this.comment = comment; }
	public String getDefaultNamespace() { return defaultNamespace; }
	public void setDefaultNamespace(String ns) { this.defaultNamespace = ns; }
	public int getLocationId() { return locationId; }
	public void setLocationId(int id) { this.locationId = id; }
	public String getLocationPath() { return locationPath; }
	public void setLocationPath(String path) { this.locationPath = path; }
	public AeBaseDef getParent() { return parent; }
	public void setParent(AeBaseDef parent) { this.parent = parent; }

	/** declares a prefix on this element; an existing binding of the prefix is replaced */
	public void addNamespace(String prefix, String ns) { namespaces.put(prefix, ns); }

	/** the namespace bound to the prefix here or on the nearest parent declaring it */
	public String findNamespace(String prefix) {
		for (AeBaseDef d = this; d != null; d = d.getParent()) {
			if (d.namespaces.containsKey(prefix))
				return d.namespaces.get(prefix);
		}
		return null;
	}

	/** the prefixes declared on this element */
	public Iterator<String> getNamespacePrefixList() { return namespaces.keySet().iterator(); }

	public Iterator<AeExtensionElementDef> getExtensionElementDefs() { return extElements.iterator(); }
	public void addExtensionElementDef(AeExtensionElementDef ext) { extElements.add(ext); }
	public Iterator<AeExtensionAttributeDef> getExtensionAttributeDefs() { return extAttributes.iterator(); }
	public void addExtensionAttributeDef(String ns, String qualifiedName, String value) {
		extAttributes.add(new AeExtensionAttributeDef(ns, qualifiedName, value));
	}
}
