/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity;

/** A definition that receives a message: receive, onMessage, onEvent. */
public interface IAeReceiveActivityDef extends IAePartnerLinkActivityDef {
	String getMessageExchange();
	boolean isOneWay();
}
