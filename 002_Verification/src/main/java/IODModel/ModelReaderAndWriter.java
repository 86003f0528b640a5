/*
 * Reads a UML model file into an InteractionOverviewDiagram. The constructor parses the XML at
 * once: init finds the last uml:Package under the uml:Model root, handleCurrentPackage picks the
 * last uml:Activity inside it, and handleCurrentActivityDiagram sends each node and edge element,
 * in document order, to the node and edge handlers. Those handlers fill the shared node map, edge
 * list, lifelines, events and initial and final node, and each action node loads its own sequence
 * diagram file through the SD model reader. generateIOD is called afterwards to bundle these
 * fields into one diagram.
 */
package IODModel;

import IOD.InteractionEdge;
import IOD.InteractionNode;
import IOD.InteractionOverviewDiagram;
import IOD.Lifeline;
import IOD.SDEvent;
import IOD.SequenceDiagram;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ModelReaderAndWriter {
	private String filePath; // file path.
	/**
	 * Keys are xmi:id values; a later element with the same id replaces the earlier one. Edges
	 * look up both of their ends here.
	 */
	private java.util.HashMap<String,InteractionNode> nodeMap; // store interaction nodes with ID.
	private List<InteractionEdge> edges; // all edges.
	/**
	 * Lifelines of every loaded sequence diagram, appended in the order the action nodes are
	 * parsed; nothing is de-duplicated.
	 */
	private List<Lifeline> lifelines; // lifelines in this diagram.
	/**
	 * Events of every loaded sequence diagram, appended after each diagram's lifelines, in the
	 * same action-node order.
	 */
	private List<SDEvent> events; // events in this diagram.
	/**
	 * Stays null if no node of this type is parsed; with several, the last one wins.
	 */
	private InteractionNode initialNode; // the initial node.
	private InteractionNode finalNode; // the final node.
	
	public ModelReaderAndWriter(String filePath){
		// Separators are turned into the platform's, because the action-node branch finds the
		// directory with lastIndexOf(File.separator).
		this.filePath = filePath.replace("/", File.separator);
		edges = new LinkedList<InteractionEdge>();
		nodeMap = new HashMap<String,InteractionNode>();
		lifelines = new ArrayList<Lifeline>();
		events = new ArrayList<SDEvent>();
		// Parsing runs here, so every field is filled, or left empty, before generateIOD can be
		// called.
		init();
	}
	
	// Generate an interaction overview diagram for this XML file.
	public InteractionOverviewDiagram generateIOD(){
		System.out.println("lifeline size:"+lifelines.size());
		System.out.println("events' size:"+events.size());
		// Node order follows HashMap iteration, not the order of the elements in the file.
		List<InteractionNode> nodes = new ArrayList<InteractionNode>();
		Iterator<String> iter = nodeMap.keySet().iterator();
		while(iter.hasNext()){
			String key = iter.next();
			nodes.add(nodeMap.get(key));
		}
		// The edge, lifeline and event lists are passed on as they are, not copied here, so the
		// diagram shares them with this reader.
		return new InteractionOverviewDiagram(filePath,nodes,edges,lifelines,events,initialNode,finalNode);
	}
	
	// Step1:initialize all fields.
	private void init(){
		DocumentBuilderFactory domfac=DocumentBuilderFactory.newInstance();
		  domfac.setNamespaceAware(true);
		  DocumentBuilder dombuilder;
		try {
			// do not resolve external entities or load external DTDs.
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			dombuilder = domfac.newDocumentBuilder();
			// The stream is closed in the finally block even when parse throws.
			InputStream is = new FileInputStream(this.filePath);
			Document doc;
			try {
				doc = dombuilder.parse(is);
			} finally {
				is.close();
			}
			Element root = doc.getDocumentElement();
			// UML Model
			System.out.println(this.filePath);
			if(root.getNodeName().equals("uml:Model")){
				System.out.println(root.getNodeName());
				NodeList package_classes_actors = root.getChildNodes();
				if(package_classes_actors != null){
					System.out.println(package_classes_actors.getLength());
					Node currentPackage = null;
					// Only element children are tested; when several uml:Package elements exist,
					// currentPackage ends as the last one, and only that one is parsed.
					for(int i=0;i<package_classes_actors.getLength();i++){
						Node clazz = package_classes_actors.item(i);
						if(clazz.getNodeType() == Node.ELEMENT_NODE){
							if(clazz.getNodeName().equals("packagedElement")){
								if(clazz.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:Package")){
									System.out.println(clazz.getNodeName());
									System.out.println(clazz.getAttributes().getNamedItem("xmi:type").getNodeValue());
									currentPackage = clazz;
								}
							}
							else{
								continue;
							}
						}
					}
					if(currentPackage != null){
						handleCurrentPackage(currentPackage);
					}
				}
			}
			else{
				System.out.println("this is not an uml model.");
			}
			System.out.println(lifelines.size());
		} catch (ParserConfigurationException e) {
			// Each of these failures is only printed, leaving the collections empty and
			// initialNode and finalNode null; the constructor still returns normally.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// Step2:parse Package.
	private void handleCurrentPackage(Node currentPackage){
		NodeList Diagrams = currentPackage.getChildNodes();
		Node curActivityDiagram = null;
		// As in init, the last uml:Activity element wins and earlier ones are ignored.
		for(int i=0;i<Diagrams.getLength();i++){
			Node diagram = Diagrams.item(i);
			if(diagram.getNodeType() == Node.ELEMENT_NODE){
				if(diagram.getNodeName().equals("packagedElement")){
					if(diagram.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:Activity")){
						curActivityDiagram = diagram;
					}
				}
			}
		}
		if(curActivityDiagram != null){
			handleCurrentActivityDiagram(curActivityDiagram);
		}
		else{
			System.out.println("this is not an activity diagram node!");
		}
	}
	
	// Step3:parse Activity Diagram
	private void handleCurrentActivityDiagram(Node curActivityDiagram){
		NodeList elements = curActivityDiagram.getChildNodes();
		Node curElement = null;
		// Nodes and edges are handled in a single pass in document order, which matters because
		// handleCurrentEdge looks up both ends in nodeMap at the moment it meets the edge.
		for(int i=0;i<elements.getLength();i++){
			Node element = elements.item(i);
			if(element.getNodeType() == Node.ELEMENT_NODE){
				if(element.getNodeName().equals("node")){
					curElement = element;
					if(curElement != null){
						handleCurrentNode(curElement);
					}
				}
				else if(element.getNodeName().equals("edge")){
					curElement = element;
					if(curElement != null){
						handleCurrentEdge(curElement);
					}
				}
			}
		}
	}
	
	// Step4:parse a node.
	private void handleCurrentNode(Node curElement){
		String type = curElement.getAttributes().getNamedItem("xmi:type").getNodeValue();	
		String id = curElement.getAttributes().getNamedItem("xmi:id").getNodeValue();	        
		Node nameAttr = curElement.getAttributes().getNamedItem("name");
		// The name attribute is optional; it stays null for nodes without one and is used only by
		// action nodes.
		String name = nameAttr != null ? nameAttr.getNodeValue() : null;
		// Each recognised type gets its own integer kind for InteractionNode; only action nodes
		// carry a SequenceDiagram, all other kinds pass null.
		if(type.equals("uml:InitialNode")){
			System.out.println("parse initial node");
			InteractionNode node = new InteractionNode(id, 0, null);
			nodeMap.put(id, node);
			this.initialNode = node;
		}
		else if(type.equals("uml:ActivityFinalNode")){
			System.out.println("parse final node");
			InteractionNode node = new InteractionNode(id, 1, null);
			nodeMap.put(id, node);
			this.finalNode = node;
		}
		else if(type.equals("uml:DecisionNode")){
			System.out.println("parse decision node");
			InteractionNode node = new InteractionNode(id, 2, null);
			nodeMap.put(id, node);
		}
		else if(type.equals("uml:MergeNode")){
			System.out.println("parse merge node");
			InteractionNode node = new InteractionNode(id, 3, null);
			nodeMap.put(id, node);
		}
		else if(type.equals("uml:ForkNode")){
			System.out.println("parse fork node");
			InteractionNode node = new InteractionNode(id, 4, null);
			nodeMap.put(id, node);
		}
		else if(type.equals("uml:JoinNode")){
			System.out.println("parse join node");
			InteractionNode node = new InteractionNode(id, 5, null);
			nodeMap.put(id, node);
		}
		else if (type.equals("uml:CallOperationAction")||type.equals("uml:ReadLinkAction")
				||type.equals("uml:ReadStructuralFeatureAction")||type.equals("uml:ReadVariableAction")||type.equals("uml:AcceptEventAction")){
			System.out.println("parse action node");
			// The sequence diagram file sits beside this model, is named after the action and uses
			// the same extension. For example, "m/main.uml" with name "login" gives "m/login.uml".
			int index1 = this.filePath.lastIndexOf(File.separator);
			int index2 = this.filePath.lastIndexOf(".");
			String sdFilePath = this.filePath.substring(0, index1+1)+name+this.filePath.substring(index2) ;
			System.out.println("sd file path:"+sdFilePath);
			// The sequence diagram is fully parsed before its node is created, and its lifelines
			// and events are then merged into this reader's lists.
			SDModel.ModelReaderAndWriter m = new SDModel.ModelReaderAndWriter(sdFilePath);
			SequenceDiagram sd = m.generateSequenceDiagram();
			sd.setName(name);
			updateLifelinesAndEvents(sd);
			System.out.println("sd:"+sdFilePath.toString()+"   lifelines:"+lifelines.size());
			InteractionNode node = new InteractionNode(id,6,sd);
			nodeMap.put(id,node);
		}
		else{
			// Unknown types are reported and left out of nodeMap, so edges that point to them find
			// no node.
			System.out.println("tool can't parse this kind of interaction node!");
		}
	}
	
	// merge the lifelines and events of a sequence diagram into this diagram.
	private void updateLifelinesAndEvents(SequenceDiagram sd) {
		List<Lifeline> lifeLines = sd.getLifelines();
		HashMap<Lifeline,Lifeline> lMap = new HashMap<Lifeline,Lifeline>();
		// Step1: add all lifelines in sd into lifelines.
		for(int i=0;i<lifeLines.size();i++){
			// Lifelines are appended without checking whether an equal one is already present.
			lifelines.add(lifeLines.get(i));
		}
		Iterator<Lifeline> iter = lMap.keySet().iterator();
		while(iter.hasNext()){
			Lifeline l1 = iter.next();
			Lifeline l2 = lMap.get(l1);
			if(sd.getLifelines().contains(l1)){
				sd.getLifelines().remove(l1);
				sd.getLifelines().add(l2);
			}
		}
		// Step2: update events' sender and receiver
		List<SDEvent> tevents = sd.getEvents();
		for(int i=0;i<tevents.size();i++){
			SDEvent e = tevents.get(i);
			// When lMap has no entry for a sender or receiver, the event keeps the lifeline it
			// already has.
			Lifeline sender = lMap.get(e.getSender());
			Lifeline receiver = lMap.get(e.getReceiver());
			if(sender != null){
				e.setSender(sender);
			}
			if(receiver != null){
				e.setReceiver(receiver);
			}
		}
		// Step3: add all events in sd into events.
		for(int i=0;i<tevents.size();i++){
			events.add(tevents.get(i));
		}
	}

	// Step5:parse an edge.
	private void handleCurrentEdge(Node curElement){
		String type = curElement.getAttributes().getNamedItem("xmi:type").getNodeValue();	
		String id = curElement.getAttributes().getNamedItem("xmi:id").getNodeValue();	        
		Node nameAttr = curElement.getAttributes().getNamedItem("name");
		String name = nameAttr != null ? nameAttr.getNodeValue() : null;
		String source = curElement.getAttributes().getNamedItem("source").getNodeValue();
		String target = curElement.getAttributes().getNamedItem("target").getNodeValue();
		// The DOM element is stored with the edge, together with the ids of its two ends.
		InteractionEdge tmp= new InteractionEdge(id,source,target,curElement);
		edges.add(tmp);
		InteractionNode n1 = nodeMap.get(source);
		InteractionNode n2 = nodeMap.get(target);
		// Only the source's successor list is updated. The source must already be in nodeMap,
		// otherwise n1 is null and this line throws; an unknown target adds null as a successor.
		n1.getNextNodes().add(n2);
	}
}
