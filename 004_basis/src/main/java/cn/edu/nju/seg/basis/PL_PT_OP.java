/*
 * Groups a partner link, WSDL port type and operation in one mutable holder, filled by
 * WSReader.breakMsgStr and read by its public message-string generators.
 */
package cn.edu.nju.seg.basis;

import javax.wsdl.Operation;
import javax.wsdl.PortType;

import org.activebpel.rt.bpel.def.AePartnerLinkDef;

public class PL_PT_OP {
	private AePartnerLinkDef partnerLink;
	private PortType portType;
	private Operation operation;
	
	/**
	 * All three fields stay null when breakMsgStr finds no WSDL defining the port type and
	 * operation.
	 */
	public PL_PT_OP() {
		partnerLink = null;
		portType = null;
		operation = null;
	}

	public PL_PT_OP(AePartnerLinkDef pl, PortType pt, Operation op) {
		partnerLink = pl;
		portType = pt;
		operation = op;
	}

	
	public AePartnerLinkDef getPartnerLink() {
		return partnerLink;
	}

	public void setPartnerLink(AePartnerLinkDef partnerLink) {
		this.partnerLink = partnerLink;
	}

	public PortType getPortType() {
		return portType;
	}

	public void setPortType(PortType portType) {
		this.portType = portType;
	}

	public Operation getOperation() {
		return operation;
	}

	public void setOperation(Operation operation) {
		this.operation = operation;
	}

	
}
