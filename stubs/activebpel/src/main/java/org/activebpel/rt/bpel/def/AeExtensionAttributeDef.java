/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

/** An attribute of a foreign namespace on a definition element. */
public class AeExtensionAttributeDef {
	private String namespace;
	private String qualifiedName;
	private String value;

	public AeExtensionAttributeDef(String ns, String qualifiedName, String value) {
		this.namespace = ns;
		this.qualifiedName = qualifiedName;
		this.value = value;
	}

	public String getNamespace() { return namespace; }
	public String getQualifiedName() { return qualifiedName; }
	public String getValue() { return value; }
}
