/*
 * Describes the message exchange attached to a transition: partner link, port type, operation,
 * direction flag, and an optional message name and partner link type. toString writes a "?" prefix
 * for receive and "!" for send. The message passes through the decoder both when set and when
 * read, turning the percent escapes back into their characters.
 */
package cn.edu.nju.seg.basis.servicenet;

public class TransitionEvent {
	private String partnerLink = null;
	private String portType = null;
	private String operation = null;
	
	private String partnerLinkType = null;
	private String message = null;// message == []{namespace}:[msg]
	private boolean isReceive = true;

	public static final boolean RECV = true;
	public static final boolean SEND = false;
	
	/**
	 * The flag takes RECV or SEND; message and partner link type stay null until set.
	 */
	public TransitionEvent(String pl, String pt, String op, boolean iotype) {
		this.partnerLink = pl;
		this.portType = pt;
		this.operation = op;
		this.isReceive = iotype;
	}
	
	public TransitionEvent(TransitionEvent e) {
		this.partnerLink = e.partnerLink;
		this.portType = e.portType;
		this.operation = e.operation;
		this.isReceive = e.isReceive;
		this.message = e.message;
		this.partnerLinkType = e.partnerLinkType;
	}
	
	/**
	 * For example a receive on pl, pt, op with no message gives
	 * "?[[PL]]pl.[[PT]]pt.[[OP]]op.[[MSG]]null".
	 */
	public String toString() {
		String res = "";
		if(this.isReceive) res = "?"; 
		else res = "!";
		res += "[[PL]]" + partnerLink + ".[[PT]]" + portType
				+ ".[[OP]]" + operation + ".[[MSG]]" + message;
		return res;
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
	public boolean isReceive() {
		return isReceive;
	}
	public void setIsReceive(boolean isInput) {
		this.isReceive = isInput;
	}
	public String getPartnerLinkType() {
		return partnerLinkType;
	}
	public void setPartnerLinkType(String partnerLinkType) {
		this.partnerLinkType = partnerLinkType;
	}
	/**
	 * The decoder calls replace on the stored value directly, so a null message fails both here
	 * and in the setter.
	 */
	public String getMessage() {
		return decodeNamespaceURL(message);
	}
	public void setMessage(String message) {
		this.message = decodeNamespaceURL(message);
	}
	
	/*
	 * this section provides methods for namespace URL encoding and decoding
	 */
	private String encodeNamespaceURL(String str) {
		// note: {} is not escaped by side a regex search, so escape it individually
		str = str.replace("/", "%2f;");
		str = str.replace(":", "%3a;");
		// Each pass reads the segment after the last '{' up to its first '}', so the dots inside
		// that brace pair get the lowercase form; e.g. "{a.b}c.d" becomes "%7b;a%2e;b%7d;c%2E;d".
		String[] splits = str.split("\\{");
		for (int i = 0; splits.length > 1 && i < splits.length; i++) {
			String tmp = splits[splits.length - 1];
			String opra = tmp.split("\\}")[0];
			String oprb = opra.replace(".", "%2e;");
			str = str.replace(opra, oprb);
		}
		str = str.replace("{", "%7b;");
		str = str.replace("}", "%7d;");
		str = str.replace("[", "%5B;");
		str = str.replace("]", "%5D;");
		str = str.replace(".", "%2E;");
		return str;
	}

	/**
	 * Every escape ends in ";" so the replacements cannot overlap; both dot forms decode to ".",
	 * so "%7b;a%2e;b%7d;c%2E;d" returns to "{a.b}c.d".
	 */
	private String decodeNamespaceURL(String str) {
		str = str.replace("%2f;", "/");
		str = str.replace("%3a;", ":");
		str = str.replace("%2e;", ".");
		str = str.replace("%7b;", "{");
		str = str.replace("%7d;", "}");
		str = str.replace("%5B;", "[");
		str = str.replace("%5D;", "]");
		str = str.replace("%2E;", ".");
		return str;
	}
}
