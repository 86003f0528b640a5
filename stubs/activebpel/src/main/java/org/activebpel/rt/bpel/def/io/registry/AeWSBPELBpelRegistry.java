/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.io.registry;

/** Names the WS-BPEL 2.0 dialect the reader and writer work in. */
public class AeWSBPELBpelRegistry {
	public static final String BPEL_NAMESPACE = "http://docs.oasis-open.org/wsbpel/2.0/process/executable";

	public String getNamespace() { return BPEL_NAMESPACE; }
}
