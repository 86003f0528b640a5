/*
 * Loads a .umldi presentation file into a DOM. It pairs graph edges with message ids and graph
 * nodes with event ids, then, for one execution trace, writes order numbers and red or green
 * colors into those nodes. It saves both the changed model and the presentation into a new
 * time-stamped folder. The constructor does all reading through init, handleCurrentDiagram and the
 * two mapping methods, filling edges, events and doc. updateATrace must be called afterwards and
 * is the only path that writes files; doc and the model document are edited in place, so the files
 * carry every change made before saving.
 */
package SDPresentation;

import IOD.SDEvent;
import IOD.SDMessage;
import IOD.SequenceDiagram;

import SDModel.ModelReaderAndWriter;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.PrintWriter;
import java.text.DateFormat;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class PresentationReaderAndWriter {
	private String fileDir;
	private String fileName;
	/**
	 * Filled by the constructor from the parsed file; filter later drops graph nodes with no
	 * matching sequence-diagram event, so lookups during updateATrace see only matched nodes.
	 */
	private List<UMLDIGraphEdge> edges;
	private List<UMLDIGraphEvent> events;
	// get the document object
	private Document doc = null;
	
	public PresentationReaderAndWriter(String fileDir, String fileName) {
		this.fileDir = fileDir;
		this.fileName = fileName;
		edges = new LinkedList<UMLDIGraphEdge>();
		events = new LinkedList<UMLDIGraphEvent>();
		init();
	}
	
	/**
	 * A parse or I/O failure is printed and leaves doc null and both lists empty. Only the first
	 * child element named diagrams under a root named diagrams:Diagrams is processed; later ones
	 * are ignored.
	 */
	private void init() {
		//Step 1: Create a doc builder factory;
		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		domfac.setNamespaceAware(true);
		//Step 2: Create a document builder using doc factory
		DocumentBuilder dombuilder;		
		try {
			// Do not resolve external entities or DTDs
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			domfac.setExpandEntityReferences(false);
			//create an io stream to read stream data
			dombuilder = domfac.newDocumentBuilder();
			// The path appends ".umldi", so fileName must not carry the extension.
			InputStream is = new FileInputStream(new File(this.fileDir,
					this.fileName+".umldi"));
			try {
				doc = dombuilder.parse(is);
			} finally {
				is.close();
			}
			// Handle elements in the doc
			Element root = doc.getDocumentElement();
			if(root.getNodeName().equals("diagrams:Diagrams")){
				NodeList children = root.getChildNodes();
				if(children != null){
					Node diagram = null;
					for(int i=0; i<children.getLength(); i++){
						Node child = children.item(i);
						if(child.getNodeType() == Node.ELEMENT_NODE && child.getNodeName().equals("diagrams")){
							diagram = child;
							break;
						}
					}
					//Handle current diagram
					if(diagram != null){
						handleCurrentDiagram(diagram);
					}else{
						System.out.println("No diagram can be found.");
					}
					
				}
			}else{
				System.out.println("this is not a diagram.");
			}
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/**
	 * Sorts the diagram's direct contained children by xsi:type: di:GraphEdge becomes an edge and
	 * di:GraphNode an event, each keyed by its xmi:id, and other types are skipped. Each contained
	 * element must carry xsi:type, since its value is read without a null check.
	 */
	private void handleCurrentDiagram(Node diagram){
		NodeList children = diagram.getChildNodes();
		for(int i=0; i<children.getLength(); i++){
			Node child = children.item(i);
			if(child.getNodeType() == Node.ELEMENT_NODE               
					&& child.getNodeName().equals("contained") 
					&& child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:GraphEdge")){
				edges.add(new UMLDIGraphEdge(child.getAttributes().getNamedItem("xmi:id").getNodeValue(),
						child, null));
			}else if(child.getNodeType() == Node.ELEMENT_NODE               
					&& child.getNodeName().equals("contained") 
					&& child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:GraphNode")){
				events.add(new UMLDIGraphEvent(child.getAttributes().getNamedItem("xmi:id").getNodeValue(),
						null, child));
			}
		}
		// Mapping runs only after all children are collected, filling ids into the objects just
		// created.
		if(edges.size() != 0)
			handleEdgeMessgaeMapping();
		if(events.size() != 0)
			handleEventMapping();
	}
	
	/**
	 * For each edge, takes the message id from the part after the first '#' in the href of its
	 * semanticModel bridge's element; for example, href model.uml#_m1 gives _m1. It keeps the font
	 * and color property nodes so that later color changes edit those nodes rather than adding new
	 * ones. Child index 1 of the bridge is used as the element: a different name is only reported,
	 * and the href is still read from it.
	 */
	private void handleEdgeMessgaeMapping(){
		for(int i=0; i<edges.size(); i++){
			UMLDIGraphEdge edge = edges.get(i);
			NodeList children = edge.getNodeRef().getChildNodes();
			Node child = null;
			for(int j=0; j<children.getLength(); j++)
			{
				child = children.item(j);
				if(child.getNodeName().equals("semanticModel") 
						&& child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:EMFSemanticModelBridge")){
					Node element = child.getChildNodes().item(1);
					if(!element.getNodeName().equals("element")){
						System.out.println("Error:"+element);
					}
					String messageID = child.getChildNodes().item(1).getAttributes().getNamedItem("href").getNodeValue().split("#",2)[1];
					edge.setMessageID(messageID);
				}else if(child.getNodeName().equals("property")){
					if(child.getAttributes().getNamedItem("key").getNodeValue().equals("font")){
						String font = child.getAttributes().getNamedItem("value").getNodeValue();
						edge.setFontProperty(new UMLDIFontProperty(font, child));
					}else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("foregroundColor")){
						String foregroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						edge.setForeColorProperty(new UMLDIColorProperty(foregroundColor, 1, child));
					}else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("backgroundColor")){
						String backgroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						edge.setBackColorProperty(new UMLDIColorProperty(backgroundColor, 2, child));
					}
				}
			}
		}
	}
	
	/**
	 * Does for graph nodes what handleEdgeMessgaeMapping does for edges, storing the href fragment
	 * as the event's related id. Being public, it can be called again, which re-reads the same
	 * nodes and overwrites the stored values.
	 */
	public void handleEventMapping(){
		for(int i=0; i<events.size(); i++){
			UMLDIGraphEvent event = events.get(i);
			NodeList children = event.getNode().getChildNodes();
			Node child = null;
			for(int j=0; j<children.getLength(); j++)
			{
				child = children.item(j);
				if(child.getNodeName().equals("semanticModel") 
						&& child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:EMFSemanticModelBridge")){
					Node element = child.getChildNodes().item(1);
					if(!element.getNodeName().equals("element")){
						System.out.println("Error:"+element);
					}
					String eventID = child.getChildNodes().item(1).getAttributes()
						.getNamedItem("href").getNodeValue().split("#",2)[1];
					event.setRelatedID(eventID);
				}else if(child.getNodeName().equals("property")){
					if(child.getAttributes().getNamedItem("key").getNodeValue().equals("font")){
						String font = child.getAttributes().getNamedItem("value").getNodeValue();
						event.setFontProperty(new UMLDIFontProperty(font, child));
					}else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("foregroundColor")){
						String foregroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						event.setForeColorProperty(new UMLDIColorProperty(foregroundColor, 1, child));
					}else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("backgroundColor")){
						String backgroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						event.setBackColorProperty(new UMLDIColorProperty(backgroundColor, 2, child));
					}
				}
			}
		}
	}
	
	/**
	 * Linear search returning the first edge whose message id matches, or null; each edge's
	 * message id must be set, since equals is called on it.
	 */
	private UMLDIGraphEdge getGraphEdgeForMessage(String messageID){
		for(int i=0; i<edges.size(); i++){
			UMLDIGraphEdge edge = edges.get(i);
			if(edge.getMessageID().equals(messageID))
				return edge;
		}
		return null;
	}
	
	/**
	 * Linear search returning the first graph node whose related id matches, or null; each related
	 * id must be set, since equals is called on it.
	 */
	private UMLDIGraphEvent getGraphEvent(String ID){
		for(int i=0; i<events.size(); i++){
			UMLDIGraphEvent event = events.get(i);
			if(event.getRelatedID().equals(ID))
				return event;
		}
		return null;
	}
	
	/**
	 * Points the model hrefs in doc at newModelName, then serializes doc to newPresentationPath;
	 * errors are printed, not thrown, unlike generateUMLModelForATrace.
	 */
	private void generatePresentationForATrace(String newModelName, String newPresentationPath){
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = tf.newTransformer();

			//Change the file by relativizing the URL
			reviseModelReference(newModelName);
			DOMSource source = new DOMSource(doc);
			PrintWriter pw = new PrintWriter(new FileOutputStream(newPresentationPath));
			try {
				StreamResult result = new StreamResult(pw);

				transformer.transform(source, result);		
			} finally {
				pw.close();
			}
		} catch (TransformerException mye) {
			mye.printStackTrace();
		}catch (IOException exp) {
			exp.printStackTrace();
		}	
	}
	
	//Change the file by relativizing the URL
	private void reviseModelReference(String newModelRef) {
		// Each model and element tag anywhere in doc that has an href gets the part before its
		// first '#' replaced. For example, ../ATM/ATM_SD.uml#_e4 with newModelRef ATM_SD.uml
		// becomes ATM_SD.uml#_e4. Each such href needs a '#', since fragments[1] is read.
		NodeList models = doc.getElementsByTagName("model");
		for(int i = 0; i< models.getLength(); i++){
			Node n = models.item(i);
			Node href = n.getAttributes().getNamedItem("href");
			if(href != null){
				String hrefVal = href.getNodeValue();
				String[] fragments = hrefVal.split("#", 2);
				String newHrefVal = newModelRef + "#" + fragments[1];
				href.setNodeValue(newHrefVal);
			}
		}
		NodeList elements = doc.getElementsByTagName("element");
		for(int j = 0; j< elements.getLength(); j++){
			Node n = elements.item(j);
			Node href = n.getAttributes().getNamedItem("href");
			if(href != null){
				String hrefVal = href.getNodeValue();
				String[] fragments = hrefVal.split("#", 2);
				String newHrefVal = newModelRef + "#" + fragments[1];
				href.setNodeValue(newHrefVal);
			}
		}
	}
	
	/**
	 * Writes umlDoc as it stands to filePath; failures are rethrown as RuntimeException, so a
	 * failed model write stops updateATrace before the presentation is written.
	 */
	private void generateUMLModelForATrace(String filePath, Document umlDoc){
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
			Transformer transformer;
			transformer = tf.newTransformer();

			DOMSource source = new DOMSource(umlDoc);
			PrintWriter pw = new PrintWriter(new FileOutputStream(filePath));
			try {
				StreamResult result = new StreamResult(pw);

				transformer.transform(source, result);		
			} finally {
				pw.close();
			}
		} catch (TransformerException mye) {
			throw new RuntimeException(mye);
		}catch (IOException exp) {
			throw new RuntimeException(exp);
		}	
	}
	
	/**
	 * eventList is the trace in order, and the entry at index i is tagged with order i+1, so the
	 * third entry gets 3. Events of sd found in eventList turn green and the rest red. An edge
	 * turns green only when eventList holds both a type 1 and a type -1 entry with its message id.
	 */
	public void updateATrace(SequenceDiagram sd, ArrayList<SDEvent> eventList, String resultDir){
		//Filter the UMLDI trace model (further check)
		filter(sd.getEvents());
		//Tag covered events with their order
		for(int i=0; i<eventList.size(); i++){
			SDEvent e = eventList.get(i);
			updateAnEvent(e,i+1);	
		}
		//Color events: red if uncovered, green if covered
		List<SDEvent> es = sd.getEvents();
		for (int j=0; j<es.size(); j++){
			if(!isContained(es.get(j), eventList)){
				UMLDIGraphEvent event = this.getGraphEvent(es.get(j).getEventID());
				if(event != null)
					event.changeForegroundColor("red");
			}else{
				UMLDIGraphEvent event = this.getGraphEvent(es.get(j).getEventID());
				if(event != null)
					event.changeForegroundColor("green");
			}
		}
		//Color edges (messages): green if both begin and end are covered
		for(int j=0; j<edges.size(); j++){
			String msgID = edges.get(j).getMessageID();
			boolean begin = false;
			boolean end = false;
			for(int k=0; k<eventList.size(); k++){
				if((eventList.get(k).getMessageID().equals(msgID))
						&& eventList.get(k).getType() == 1){
					begin = true;
				}else if((eventList.get(k).getMessageID().equals(msgID))
						&& eventList.get(k).getType() == -1){
					end = true;
				}
			}	
			if((begin == true)&&(end == true)){
				UMLDIGraphEdge edge = this.getGraphEdgeForMessage(msgID);
				edge.changeForegroundColor("green");
			}else{
				UMLDIGraphEdge edge = this.getGraphEdgeForMessage(msgID);
				edge.changeForegroundColor("red");
			}
		}
		//Tag covered messages with their order, counted at their receive events
		int messageOrder = 0;
		// Each type -1 entry numbers every message in sd with the matching id. Since
		// updateAMessage strips any earlier '#' tag first, a message matched again ends up with
		// its last number.
		for(int i=0; i<eventList.size(); i++){
			for(SDMessage m : sd.getMessages()){
				if(eventList.get(i).getType() == -1 && m.getMessageID().equals(eventList.get(i).getMessageID()))
					updateAMessage(m, ++messageOrder, "green");
			}
		}
		
		// The folder name has one-second resolution, so two calls within the same second write
		// into one folder and replace the earlier files.
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		String date = df.format(new Date());
		File temp = new File(resultDir, date);
		temp.mkdir();
		// Both outputs reuse the input's base name with .uml and .umldi appended.
		String newFileName = new File(temp, fileName).getPath();
		//Generate the corresponding UML Model
		Document umlDoc = sd.getEvents().get(0).getNode().getOwnerDocument();
		generateUMLModelForATrace(newFileName+".uml",umlDoc);
		//Generate trace model after the annotation
		// The presentation refers to the model by its bare file name, which matches the .uml file
		// written beside it.
		generatePresentationForATrace(fileName+".uml", newFileName+".umldi");
	}

	
	/**
	 * Removes each graph node whose related id matches no event id in Events, and decrements i
	 * after a removal so the node shifted into slot i is not skipped. A node whose related id was
	 * never set compares unequal and is removed.
	 */
	private void filter(List<SDEvent> Events){
		for(int i=0; i<events.size(); i++){
			UMLDIGraphEvent e = events.get(i);
			boolean exit = false;
			for(int j=0; j<Events.size(); j++){
				if(Events.get(j).getEventID().equals(e.getRelatedID())){
					exit = true;
					break;
				}
			}
			if(!exit){
				events.remove(i);
				i--;
			}
		}
	}
	
	/**
	 * Type 1 gets the begin tag and -1 the end tag, and any other type leaves the node untouched.
	 * An event missing from events, including one dropped by filter, is reported and skipped.
	 */
	public void updateAnEvent(SDEvent e, int eventOrder){
		UMLDIGraphEvent event = this.getGraphEvent(e.getEventID());
		if(event==null){
			System.out.println("Can not find event: "+(e.getEventID()));
			return;
		}
		
		int type = e.getType();
		if(type == 1){
			event.addEventOrderTag_begin(e, eventOrder);
		}else if(type == -1){
			event.addEventOrderTag_end(e, eventOrder);
		}
	}
	
	/**
	 * Matches by event id, not object identity, so a different SDEvent object with the same id
	 * still counts.
	 */
	private boolean isContained(SDEvent e, ArrayList<SDEvent> l){
		for(int i=0;i<l.size();i++){
			if(e.getEventID().equals(l.get(i).getEventID()))
				return true;
		}
		return false;
	}
	
	/**
	 * Returns false and changes nothing when no edge maps to the message. Otherwise it writes
	 * order#name into the message node's name, so order 3 with getMessageName giving Withdraw
	 * becomes 3#Withdraw, and then sets the edge color. Order 0 writes the bare name.
	 */
	public boolean updateAMessage(SDMessage message, int messageOrder, String changeToForegroundColor){
		UMLDIGraphEdge edge = this.getGraphEdgeForMessage(message.getMessageID());
		if(edge==null){
			System.out.println("Can not find Message: "+(message.getMessageID()));
			return false;
		}
		edge.addMessageOrderTag(message, messageOrder);
		edge.changeForegroundColor(changeToForegroundColor);
		return true;
	}
		
	/**
	 * Loads a sample test case, the .uml model first and then the presentation of the same base
	 * name; no trace is applied, so nothing is written.
	 */
	public static void main(String[] args) {
			
		//Generate the SDModel
		ModelReaderAndWriter modelRAW = new ModelReaderAndWriter("F:\\Eclipse\\eclipse-SDK-3.3.2-win32\\eclipse\\workspace\\UMLDiagramParser\\src\\testcase\\ATM\\ATM_SD.uml");
		modelRAW.generateSequenceDiagram();
		//Generate the Presentation Model		
		new PresentationReaderAndWriter("F:\\Eclipse\\eclipse-SDK-3.3.2-win32\\eclipse\\workspace\\UMLDiagramParser\\src\\testcase\\ATM","ATM_SD");
	}

}
