package SDPresentation;

import org.w3c.dom.Node;

/**
 * Pairs a font string with the property node it came from. setFontValue changes only the field,
 * not the node's value attribute.
 */
public class UMLDIFontProperty {
	//Format: a font value will be given a nodeRef node
	private String fontValue = null;
	private Node nodeRef = null;
	
	public UMLDIFontProperty(String fontValue, Node nodeRef){
		this.fontValue = fontValue;
		this.nodeRef = nodeRef;
	}

	/**
	 * @return the fontValue
	 */
	public String getFontValue() {
		return fontValue;
	}

	/**
	 * @param fontValue the fontValue to set
	 */
	public void setFontValue(String fontValue) {
		this.fontValue = fontValue;
	}

	/**
	 * @return the nodeRef
	 */
	public Node getNodeRef() {
		return nodeRef;
	}
}
