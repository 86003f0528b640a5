package cn.edu.nju.seg.sscc.petrinet;

/**
 * Class of message-type places in Petri net theory.
 *
 */
public class MsgPlace extends Place {
	
	/**
	 * Inherited from BPEL process definition.
	 */
	private String partnerLink = null;
	/**
	 * Inherited from BPEL process definition.
	 */
	private String portType = null;
	/**
	 * Inherited from BPEL process definition.
	 */
	private String operation = null;

	/**
	 * Inherited from BPEL process definition.
	 */
	private String partnerLinkType = null;
	
	/**
	 * The constructor does not set message, so it stays null until setMessage; duplicate merging
	 * compares it with equals.
	 */
	private String message = null;
	
	/**
	 * Flag indicating receiving or sending.
	 * <code>true</code> for receiving; <code>false</code> for sending.
	 */
	private boolean isInput = true;
	
	/**
	 * Constants for receiving type message place.
	 */
	public static final boolean INPUT = true;
	/**
	 * Constants for sending type message place.
	 */
	public static final boolean OUTPUT = false;
	
	/**
	 * iotype is INPUT (true) for receiving and OUTPUT (false) for sending.
	 */
	public MsgPlace(String pl, String pt, String op, boolean iotype) {
		partnerLink = pl;
		portType = pt;
		operation = op;
		isInput = iotype;
	}
	
	@Override
	public String toString() {
		String ret = super.toString();
		if (isInput) {
			// Receiving places print as "?(pl.pt.op.msg)", sending places as "!(pl.pt.op.msg)".
			return ret+"\t?("+partnerLink+"."+portType+"."+operation+"."+message+")\n";
		} else {
			return ret+"\t!("+partnerLink+"."+portType+"."+operation+"."+message+")\n";
		}
	}
	
	public String getPartnerLink() {
		return partnerLink;
	}
	public void setPartnerLink(String partnerLink) {
		this.partnerLink = partnerLink;
	}
	public String getPortType() {
		return portType;
	}
	public void setPortType(String portType) {
		this.portType = portType;
	}
	public String getOperation() {
		return operation;
	}
	public void setOperation(String operation) {
		this.operation = operation;
	}
	public boolean isInput() {
		return isInput;
	}
	public void setIsInput(boolean isInput) {
		this.isInput = isInput;
	}
	public String getPartnerLinkType() {
		return partnerLinkType;
	}

	public void setPartnerLinkType(String partnerLinkType) {
		this.partnerLinkType = partnerLinkType;
	}

	public String getMessage() {
		return message;
	}

	public void setMessage(String message) {
		this.message = message;
	}
	
}
