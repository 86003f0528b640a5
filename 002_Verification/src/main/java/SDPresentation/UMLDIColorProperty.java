package SDPresentation;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/* Class for color information */
public class UMLDIColorProperty {
	//kind 1 is the foreground color, 2 the background color
	private String colorValue = null;
	private int kind;
	/**
	 * The property element the color value was read from.
	 */
	private Node nodeRef;

	public UMLDIColorProperty(String colorValue, int kind, Node nodeRef){
		this.colorValue = colorValue;
		this.kind = kind;
		this.nodeRef = nodeRef;
	}

	public Node getNodeRef() {
		return nodeRef;
	}

	/**
	 * The foregroundColor property child of a presentation node, or null when it has none.
	 */
	public static Element foregroundColorElement(Node owner){
		for(Node child = owner.getFirstChild(); child != null; child = child.getNextSibling()){
			if(child instanceof Element && "property".equals(child.getNodeName())
					&& "foregroundColor".equals(((Element) child).getAttribute("key")))
				return (Element) child;
		}
		return null;
	}
}
