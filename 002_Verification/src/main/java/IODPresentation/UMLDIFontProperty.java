/*
 * Holds one font property's value together with the DOM node it was read from; the value can be
 * read and replaced, the node only read.
 */
package IODPresentation;

import org.w3c.dom.Node;

/* Class for font information */
public class UMLDIFontProperty {
	private String fontValue = null;
	private Node nodeRef;

	public UMLDIFontProperty(String fontValue,Node nodeRef){
		this.fontValue = fontValue;
		this.nodeRef = nodeRef;
	}
	
	public String getFontValue() {
		return fontValue;
	}

	public void setFontValue(String fontValue) {
		this.fontValue = fontValue;
	}

	public Node getNodeRef() {
		return nodeRef;
	}
}
