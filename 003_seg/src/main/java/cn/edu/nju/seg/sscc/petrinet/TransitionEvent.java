/*
 * Holds one message event of a transition: partner link, port type, operation, partner link type,
 * message name and whether the message is received or sent. toString renders the event in a tagged
 * form prefixed by ? for receive and ! for send, and the message passes through a decoder that
 * turns escape sequences back into characters.
 */
package cn.edu.nju.seg.sscc.petrinet;

public class TransitionEvent {
	private String partnerLink = null;
	private String portType = null;
	private String operation = null;
	private String partnerLinkType = null;
	private String message = null;

	/**
	 * 
	 * true means input/receive false means output/send
	 */
	private boolean isReceive = true; // true means input; false means output
	/**
	 * Pass RECV or SEND as the iotype argument of the four-argument constructor, so the flag reads
	 * by name instead of a bare boolean.
	 */
	public static final boolean RECV = true; // true means receive message
	public static final boolean SEND = false; // false means send message

	// /~~~~~~~~~~~~~~~~~~~~ constructor ~~~~~~~~~~~~~~~~~~~~~~~~/
	public TransitionEvent(String pl, String pt, String op, boolean iotype) {
		super();
		partnerLink = pl;
		portType = pt;
		operation = op;
		isReceive = iotype;
	}

	/**
	 * Copies all six fields, with the message taken as already stored, so it is not decoded again
	 * here.
	 */
	public TransitionEvent(TransitionEvent e) {
		partnerLink = e.partnerLink;
		portType = e.portType;
		operation = e.operation;
		isReceive = e.isReceive;
		message = e.message;
		partnerLinkType = e.partnerLinkType;
	}

	@Override
	public String toString() {
		// The leading ? or ! is the only difference between the two forms.
		if (isReceive) {
			return "?[[PL]]" + this.partnerLink + ".[[PT]]" + this.portType
					+ ".[[OP]]" + this.operation + ".[[MSG]]" + this.message;
		} else {
			return "![[PL]]" + this.partnerLink + ".[[PT]]" + this.portType
					+ ".[[OP]]" + this.operation + ".[[MSG]]" + this.message;
		}
	}

	// /~~~~~~~~~~~~~~~~~~~~ get/set methods ~~~~~~~~~~~~~~~~~~~~~~~~/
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

	public String getMessage() {
		// A null message is returned as null without decoding, since decodeNamespaceURL calls
		// replace on its argument.
		return this.message == null ? null : decodeNamespaceURL(this.message);
	}

	public void setMessage(String message) {
		// The argument must be non-null because decoding calls replace on it; the stored value is
		// the decoded form, e.g. "%7b;ns%7d;Msg" is kept as "{ns}Msg".
		this.message = decodeNamespaceURL(message);
	}

	private String encodeNamespaceURL(String namespaceUrl) {
		namespaceUrl = namespaceUrl.replace("/", "%2f;");

		namespaceUrl = namespaceUrl.replace(":", "%3a;");

		String[] splits = namespaceUrl.split("\\{");

		for (int i = 0; (splits.length > 1) && (i < splits.length); i++) {
			String tmp = splits[splits.length - 1];

			String part = tmp.split("\\}")[0];
			part = part.replace(".", "%2e;");

			namespaceUrl = namespaceUrl.replace(tmp.split("\\}")[0], part);
		}

		namespaceUrl = namespaceUrl.replace("{", "%7b;");

		namespaceUrl = namespaceUrl.replace("}", "%7d;");

		namespaceUrl = namespaceUrl.replace("[", "%5B;");

		namespaceUrl = namespaceUrl.replace("]", "%5D;");

		namespaceUrl = namespaceUrl.replace(".", "%2E;");

		return namespaceUrl;
	}

	/**
	 * Each escape has the form %xx; with a trailing semicolon, and each replace handles one of
	 * them; both "%2e;" and "%2E;" become ".", so "a%2E;b%2e;c" becomes "a.b.c".
	 */
	private String decodeNamespaceURL(String namespaceUrl) {
		namespaceUrl = namespaceUrl.replace("%2f;", "/");

		namespaceUrl = namespaceUrl.replace("%3a;", ":");

		namespaceUrl = namespaceUrl.replace("%2e;", ".");

		namespaceUrl = namespaceUrl.replace("%7b;", "{");

		namespaceUrl = namespaceUrl.replace("%7d;", "}");

		namespaceUrl = namespaceUrl.replace("%5B;", "[");

		namespaceUrl = namespaceUrl.replace("%5D;", "]");

		namespaceUrl = namespaceUrl.replace("%2E;", ".");

		return namespaceUrl;
	}
}
