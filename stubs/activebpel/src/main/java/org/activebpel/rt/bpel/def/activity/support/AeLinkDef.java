/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeNamedDef;

/** A link of a flow. */
public class AeLinkDef extends AeNamedDef {
}
