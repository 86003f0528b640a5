package IODPresentation;

import IOD.SDMessage;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UMLDIGraphEdge {
	
	// This class represents the UML_DIagraphEdge tag in the UMLD file.
	// The UMLD file contains the UML_DIagraphEdge tag which is the lowest tag in the UMLD file.
	// Below the UML_DIagraphEdge tag, there are concrete layout information, such as size, position of the edge.
	// In the current IOD_verifier stage, it only concerns the GraphEdge tag where we need to change the color, size and the label of the edge.
	// All we need here is the nodeRef, which is the DOM element represent the UML_DIagraphEdge. Accoding to which we can change the color, size or label of the edge.  
	private String id;
	private Node nodeRef;
	private String hrefID;
	//fontProperty tells the font, size and label information of the edge.
	private UMLDIFontProperty fontProperty = null;
	//foreColorProperty tells the color information of the edge.
	private UMLDIColorProperty foreColorProperty = null;
	//backColorProperty also tells the color information, indeed this property is not used since the method to modify the back color is not available 
	private UMLDIColorProperty backColorProperty = null;
	
	public UMLDIGraphEdge(String id, Node node, String hrefID){
		this.id = id;
		this.nodeRef = node;
		this.hrefID = hrefID;
	}

	public String getID(){
		return id;
	}
	
	public String getHrefID(){
		return hrefID;
	}
	
	public void setHrefID(String ID){
		this.hrefID = ID;
	}
	
	public void setFontProperty(UMLDIFontProperty fontProperty){
		this.fontProperty = fontProperty;
	}
	
	public void setForeColorProperty(UMLDIColorProperty foreColorProperty){
		this.foreColorProperty = foreColorProperty;
	}
	
	public void setBackColorProperty(UMLDIColorProperty backColorProperty){
		this.backColorProperty = backColorProperty;
	}
	
	public Node getNodeRef(){
		return nodeRef;
	}
	
	/**
	 * Prefixes the message name with its order, e.g. order 3 and name "open" give "3#open". An
	 * order of 0 leaves the bare name. An earlier "#" prefix is stripped first, so repeated calls
	 * do not stack prefixes.
	 */
	public void addMessageOrderTag(SDMessage message, int messageOrder){
		removeMessageOrderTag(message);
		Node node = message.getMessageNode();
		if(messageOrder != 0)
			node.getAttributes().getNamedItem("name").setNodeValue(messageOrder+"#"+message.getMessageName());
		else
			node.getAttributes().getNamedItem("name").setNodeValue(message.getMessageName());
	}
	
	/**
	 * Prepends the event order and a space, e.g. 2 and "open" give "2 open". Only a "#" prefix is
	 * stripped beforehand, so a space prefix from an earlier call stays and a second call gives "2
	 * 2 open". The _end variant writes the same form.
	 */
	public void addMessageOrderTag_begin(SDMessage message, int eventOrder){
		removeMessageOrderTag(message);
		Node node = message.getMessageNode();
		Node msgNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = msgNameItem.getNodeValue();
		msgNameItem.setNodeValue(eventOrder+" "+orgVal);
	}
	
	public void addMessageOrderTag_end(SDMessage message, int eventOrder){
		removeMessageOrderTag(message);
		Node node = message.getMessageNode();
		Node msgNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = msgNameItem.getNodeValue();
		msgNameItem.setNodeValue(eventOrder+" "+orgVal);
	}
	
	/**
	 * Drops everything up to and including the first "#", e.g. "3#open" becomes "open". Names
	 * without "#" are left unchanged, and a "#" inside the message name itself is cut the same
	 * way.
	 */
	public void removeMessageOrderTag(SDMessage message){
		Node node = message.getMessageNode();
		String messageName = node.getAttributes().getNamedItem("name").getNodeValue();
		int index = messageName.indexOf("#");
		if(index >= 0){
			messageName = messageName.substring(index+1);
			node.getAttributes().getNamedItem("name").setNodeValue(messageName);
		}
	}
	
	/**
	 * An existing foregroundColor property is edited in place, and only "green" or "red" change it
	 * there. Otherwise a property child appended by an earlier call is reused, or a new one is
	 * appended to the edge node with a random xmi:id from
	 * 0 to 99999999. "default" and "black" store an empty value, and any other color adds the
	 * property with no value attribute.
	 */
	public void changeForegroundColor(String color){
		if(foreColorProperty != null){
			if(color.equals("green")){
				foreColorProperty.getNodeRef().getAttributes().getNamedItem("value").setNodeValue("0,128,0");
			}else if(color.equals("red")){
				foreColorProperty.getNodeRef().getAttributes().getNamedItem("value").setNodeValue("255,0,0");
			}
		}else{
			Element newNode = SDPresentation.UMLDIColorProperty.foregroundColorElement(nodeRef);
			if(newNode == null){
				Document owner = nodeRef.getOwnerDocument(); 
				newNode = owner.createElement("property");
				nodeRef.appendChild(newNode);
				newNode.setAttribute("xmi:id", new Integer(new Random().nextInt(100000000)).toString());
				newNode.setAttribute("key", "foregroundColor");
			}
			if(color.equals("green")){
				newNode.setAttribute("value", "0,128,0");
			}else if(color.equals("red")){
				newNode.setAttribute("value", "255,0,0");
			}else if(color.equals("default") || color.equals("black")){
				newNode.setAttribute("value", "");
			}
		}
	}
}
