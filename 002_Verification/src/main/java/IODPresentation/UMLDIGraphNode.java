package IODPresentation;

import IOD.SDEvent;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

public class UMLDIGraphNode {
	
	// This class represents the UML_diagraphNode tag in the UMLD file.
	// The UMLD file contains the UML_diagraphEdge and UML_diagraphNode tags which are the lowest level tags in the UMLD file.
	// Below the UML_diagraphNode tag, there are concrete layout information, such as size, position of the node.
	// In the current IOD_verifier stage, it only concerns the diagraphNode tag where we need to change the color, size and the label of the node.
	// Which diagraphNode the current UMLDIGraphNode represents is indicated by nodeID. It matches the semanticsNodeID attribute in the diagraphNode tag.
	// All we need here is the node, which is the DOM element represent the UML_diagraphNode. Accoding to which we can change the color, size or label of the node.  
	private String nodeID;
	private Node node;
	private String relatedID;
	//fontProperty tells the font, size and label information of the node.
	private UMLDIFontProperty fontProperty = null;
	//foreColorProperty tells the color information of the node.
	private UMLDIColorProperty foreColorProperty = null;
	//backColorProperty also tells the color information, indeed this property is not used since the method to modify the back color is not available 
	private UMLDIColorProperty backColorProperty = null;
	
	public UMLDIGraphNode(String ID, Node node){
		this.nodeID = ID;
		this.node = node;
	}
	
	public String getRelatedID(){
		return this.relatedID;
	}
	
	public void setRelatedID(String ID){
		this.relatedID = ID;
	}

	public void setNodeID(String nodeID){
		this.nodeID = nodeID;
	}
	
	public String getNodeID(){
		return nodeID;
	}
	
	/**
	 * Prepends the order and a space to the event's name attribute, e.g. 2 and "open" give "2
	 * open". Nothing is stripped first, so every call adds another prefix. The _end variant writes
	 * exactly the same form.
	 */
	public void addEventOrderTag_begin(SDEvent event, int eventOrder){
		Node node = event.getNode();
		Node msgNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = msgNameItem.getNodeValue();
		msgNameItem.setNodeValue(eventOrder+" "+orgVal);
	}
	
	public void addEventOrderTag_end(SDEvent event, int eventOrder){
		Node node = event.getNode();
		Node msgNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = msgNameItem.getNodeValue();
		msgNameItem.setNodeValue(eventOrder+" "+orgVal);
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
	
	public Node getNode() {
		return node;
	}

	/**
	 * An existing foregroundColor property is edited in place, and only "green" or "red" change it
	 * there. Otherwise a property child appended by an earlier call is reused, or a new one is
	 * appended under this node with a random xmi:id from 0 to 99999999. "default" and "black"
	 * store an empty value, and any other color adds the property with no value attribute.
	 */
	public void changeForegroundColor(String color){
		if(foreColorProperty != null){
			if(color.equals("green")){
				foreColorProperty.getNodeRef().getAttributes().getNamedItem("value").setNodeValue("0,128,0");
			}else if(color.equals("red")){
				foreColorProperty.getNodeRef().getAttributes().getNamedItem("value").setNodeValue("255,0,0");
			}
		}else{
			Document owner = node.getOwnerDocument(); 
			Element newNode = SDPresentation.UMLDIColorProperty.foregroundColorElement(node);
			if(newNode == null){
				newNode = owner.createElement("property");
				node.appendChild(newNode);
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
