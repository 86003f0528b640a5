package SDPresentation;

import IOD.SDMessage;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Wraps a di:GraphEdge node and the property nodes found under it. The colour methods edit those
 * nodes directly.
 */
public class UMLDIGraphEdge {

	private String id;
	private Node nodeRef;
	private String messageID;
	
	private UMLDIFontProperty fontProperty = null;
	private UMLDIColorProperty foreColorProperty = null;
	private UMLDIColorProperty backColorProperty = null;

	public UMLDIGraphEdge(String id, Node node, String messageID){
		this.id = id;
		this.nodeRef = node;
		this.messageID = messageID;
	}
	
	/**
	 * @param messageID the messageID to set
	 */
	public void setMessageID(String messageID) {
		this.messageID = messageID;
	}

	/**
	 * @return the messageID
	 */
	public String getMessageID() {
		return messageID;
	}

	/**
	 * @param fontProperty the fontProperty to set
	 */
	public void setFontProperty(UMLDIFontProperty fontProperty) {
		this.fontProperty = fontProperty;
	}

	/**
	 * @param foreColorProperty the foreColorProperty to set
	 */
	public void setForeColorProperty(UMLDIColorProperty foreColorProperty) {
		this.foreColorProperty = foreColorProperty;
	}

	/**
	 * @param backColorProperty the backColorProperty to set
	 */
	public void setBackColorProperty(UMLDIColorProperty backColorProperty) {
		this.backColorProperty = backColorProperty;
	}
	
	//--------------------------------------------------------------
	
	public Node getNodeRef() {
		return nodeRef;
	}

	public void addMessageOrderTag(SDMessage message, int messageOrder){
		// Stripping first keeps tags from stacking, so order 3 on "withdraw" gives "3#withdraw"
		// every time. Order 0 leaves the bare name.
		this.removeMessageOrderTag(message);
		Node node = message.getMessageNode();
		if(messageOrder != 0)
			node.getAttributes().getNamedItem("name")
				.setNodeValue(messageOrder+"#"+message.getMessageName());
		else
			node.getAttributes().getNamedItem("name")
				.setNodeValue(message.getMessageName());
	}
	
	public void addMessageOrderTag_begin(SDMessage message, int eventOrder){
		this.removeMessageOrderTag(message);
		Node node = message.getMessageNode();
		Node msgNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = msgNameItem.getNodeValue();
		// The prefix uses a space, not '#', so removeMessageOrderTag does not strip it. "2
		// withdraw" stays and then grows on each call.
		msgNameItem.setNodeValue(eventOrder+" "+orgVal);
	}
	
	public void addMessageOrderTag_end(SDMessage message, int eventOrder){
		this.removeMessageOrderTag(message);
		Node node = message.getMessageNode();
		Node msgNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = msgNameItem.getNodeValue();
		msgNameItem.setNodeValue(eventOrder+" "+orgVal);
	}
	
	public void removeMessageOrderTag(SDMessage message){
		Node node = message.getMessageNode();
		String messageName 
			= node.getAttributes().getNamedItem("name").getNodeValue();
		// Everything up to and including the first '#' is dropped, so "2#withdraw" becomes
		// "withdraw". A '#' that is part of the name is cut the same way.
		int index = messageName.indexOf("#");
		if(index >= 0){
			messageName = messageName.substring(index+1);
			node.getAttributes().getNamedItem("name").setNodeValue(messageName);
		}
	}
	
	/**
	 * 
	 * @param color 	red, green, ...
	 */
	public void changeForegroundColor(String color){
		//If the node with tag "foregroundColor" exists
		if(foreColorProperty != null){
			// An existing property is recoloured only for green or red; any other colour leaves
			// its value unchanged.
			if(color.equals("green")){
				foreColorProperty.getNodeRef().getAttributes()
						.getNamedItem("value").setNodeValue("0,128,0");
			}else if(color.equals("red")){
				foreColorProperty.getNodeRef().getAttributes()
						.getNamedItem("value").setNodeValue("255,0,0");
			}
		}else{
			// With no stored property, a property node appended by an earlier call is reused, or a
			// new one is appended. Its xmi:id comes from nextInt(100000000), in the range 0 to
			// 99,999,999, and is not checked against ids already in use.
			Element newNode = UMLDIColorProperty.foregroundColorElement(nodeRef);
			if(newNode == null){
				Document owner = nodeRef.getOwnerDocument();
				newNode = owner.createElement("property");
				nodeRef.appendChild(newNode);
				//Generate different xmi:id for new Element
				newNode.setAttribute("xmi:id", 
						Integer.valueOf(new Random().nextInt(100000000)).toString());
				
				newNode.setAttribute("key", "foregroundColor");
			}
			// Colours are stored as "R,G,B" text. A colour other than green, red, default or black
			// leaves the new node without a value attribute.
			if(color.equals("green")){
				newNode.setAttribute("value", "0,128,0");
			}else if(color.equals("red")){
				newNode.setAttribute("value", "255,0,0");
			}else if(color.equals("default")||color.equals("black")){
				newNode.setAttribute("value", "");
			}
		}
	}
}
