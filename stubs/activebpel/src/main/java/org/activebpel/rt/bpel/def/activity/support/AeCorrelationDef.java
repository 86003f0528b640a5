/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.activity.support;

import org.activebpel.rt.bpel.def.AeBaseDef;

/** A correlation of a messaging activity. */
public class AeCorrelationDef extends AeBaseDef {
	/** The pattern attribute of an invoke's correlation. */
	public static class AeCorrelationPatternType {
		public static final AeCorrelationPatternType REQUEST = new AeCorrelationPatternType("request");
		public static final AeCorrelationPatternType RESPONSE = new AeCorrelationPatternType("response");
		public static final AeCorrelationPatternType REQUEST_RESPONSE = new AeCorrelationPatternType("request-response");

		private String text;

		private AeCorrelationPatternType(String text) { this.text = text; }

		public String getText() { return text; }

		/** the type for the attribute value, null when absent or unknown */
		public static AeCorrelationPatternType fromText(String text) {
			for (AeCorrelationPatternType t : new AeCorrelationPatternType[] {REQUEST, RESPONSE, REQUEST_RESPONSE}) {
				if (t.text.equals(text))
					return t;
			}
			return null;
		}
	}

	private String correlationSetName;
	private String initiate;
	private AeCorrelationPatternType pattern;

	public String getCorrelationSetName() { return correlationSetName; }
	public void setCorrelationSetName(String name) { this.correlationSetName = name; }
	public String getInitiate() { return initiate; }
	public void setInitiate(String initiate) { this.initiate = initiate; }
	public AeCorrelationPatternType getPattern() { return pattern; }
	public void setPattern(AeCorrelationPatternType pattern) { this.pattern = pattern; }
}
