package SDPresentation;

import IOD.SDEvent;

import java.util.Random;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * the event in UMLDIGraph corresponding to the SDEvent
 *
 */

public class UMLDIGraphEvent {
	private String eventID;
	private String eventName;
	private Node eventNode;
	private String relatedID;
	
	private UMLDIFontProperty fontProperty = null;
	private UMLDIColorProperty foreColorProperty = null;
	private UMLDIColorProperty backColorProperty = null;

	public UMLDIGraphEvent(String ID, String name, Node event){
		eventID = ID;
		eventName = name;
		eventNode = event;
	}
	
	public String getRelatedID() {
		return relatedID;
	}

	public void setRelatedID(String ID) {
		relatedID = ID;
	}

	public void setEventID(String eventID){
		this.eventID = eventID;
	}
	
	public String getEventID(){
		return eventID;
	}
	
	/**
	 * Prefixes the event order to the DOM "name" attribute in place, so order 3 and name "login"
	 * give "3 login". Each call adds another prefix, and the node must have a "name" attribute.
	 */
	public void addEventOrderTag_begin(SDEvent event, int eventOrder){
		Node node = event.getNode();		
		Node eventNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = eventNameItem.getNodeValue();
		
		eventNameItem.setNodeValue(eventOrder + " " + orgVal);
	}
	
	/**
	 * Makes the same rewrite as addEventOrderTag_begin, e.g. order 7 and "logout" give "7 logout".
	 */
	public void addEventOrderTag_end(SDEvent event, int eventOrder){
		Node node = event.getNode();		
		Node eventNameItem = node.getAttributes().getNamedItem("name");
		String orgVal = eventNameItem.getNodeValue();
		eventNameItem.setNodeValue(eventOrder + " " + orgVal);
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
	
	public Node getNode(){
		return eventNode;
	}
	
	/**
	 * With an existing property, only "green" and "red" change its value and any other colour
	 * leaves it as is. Without one, the property child an earlier call appended is reused, or a new
	 * one is appended, and "default" or "black" get an empty value.
	 */
	public void changeForegroundColor(String color){
		if(foreColorProperty != null){
			if(color.equals("green")){
				foreColorProperty.getNodeRef().getAttributes().getNamedItem("value").setNodeValue("0,128,0");
			}
			else if(color.equals("red")){
				foreColorProperty.getNodeRef().getAttributes().getNamedItem("value").setNodeValue("255,0,0");
			}
			
		}
		else{
			//reuse the node an earlier call created, or create a new node
			Element newNode = UMLDIColorProperty.foregroundColorElement(eventNode);
			if(newNode == null){
				Document owner = eventNode.getOwnerDocument();
				newNode = owner.createElement("property");
				eventNode.appendChild(newNode);
				
				// The id is a random decimal integer from 0 up to 99999999.
				newNode.setAttribute("xmi:id", Integer.valueOf(new Random().nextInt(100000000)).toString());
				newNode.setAttribute("key", "foregroundColor");
			}
			if(color.equals("green")){
				newNode.setAttribute("value", "0,128,0");
			}
			else if(color.equals("red")){
				newNode.setAttribute("value", "255,0,0");
			}
			else if(color.equals("default") || color.equals("black")){
				newNode.setAttribute("value", "");
			}
		}
	}
	
	
}
