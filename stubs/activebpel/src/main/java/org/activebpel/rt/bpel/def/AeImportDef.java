/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def;

/** An import of a WSDL or schema document. */
public class AeImportDef extends AeBaseDef {
	public static final String WSDL_TYPE = "http://schemas.xmlsoap.org/wsdl/";

	private String importType;
	private String location;
	private String namespace;

	public String getImportType() { return importType; }
	public void setImportType(String type) { this.importType = type; }
	public String getLocation() { return location; }
	public void setLocation(String loc) { this.location = loc; }
	public String getNamespace() { return namespace; }
	public void setNamespace(String ns) { this.namespace = ns; }

	public boolean isWSDL() { return WSDL_TYPE.equals(importType); }
}
