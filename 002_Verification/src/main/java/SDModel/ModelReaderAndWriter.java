/*
 * Reads one UML model file into typed record lists while the object is built, then turns those
 * records into an event graph for a sequence diagram. The constructor calls init(), which walks
 * the DOM from model to package to collaboration to interaction, filling the shared lists.
 * generateSequenceDiagram() then resolves lifelines to class names and builds one event per time
 * observation. It pairs each event with the other observation of the same message, groups and
 * orders events per lifeline, and links successors with in-degree counts. Parse failures are
 * printed rather than thrown, leaving the lists empty.
 */
package SDModel;

import IOD.Lifeline;
import IOD.SDEvent;
import IOD.SDMessage;
import IOD.SequenceDiagram;

import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.LinkedList;
import java.util.List;
import java.util.StringTokenizer;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ModelReaderAndWriter {
	
	// This class aims for reading the UML file(suffixed as .uml) and storing the semantics information.
	// A .uml file contains all the IODs and all the corresponding class diagrams.
	// So here in this class, we anchor an IOD diagram by the filePath of a .uml file. In other words, the filePath and IOD diagram one-to-one mapping.
	// The critical classes stored here can be seen by the member variables.
	// After all the semantics information are read from a .uml file, the generateSequenceDiagram() method will be called.
	// It generates a internal representation of the IOD diagram.
	
	// The filePath is the absolute path of the uml file.
	private String filePath;
	// The classes, properties, callevents... correspond to the element in .uml file, described in their respective classes.
	// Here I list them again for the convenience of reading this code.
	private List<UMLClass> classes;
	private List<UMLCallEvent> callevents;
	private List<UMLProperty> properties;
	private List<UMLConnector> connectors;
	private List<UMLLifeline> lifelines;
	private List<UMLMessageOccurenceSpecification> MOSpecifications;
	private List<UMLBehaviorExecutionSpecification> BESpecifications;
	private List<UMLMessage> messages;
	/**
	 * One SDEvent is built per entry here, in this list's order.
	 */
	private List<UMLTimeObservationSpecification> TOSpecifications;
	
	// below follows the report critical classes, which are class Lifeline, SDMessage, and SDEvent.
	// The SDMessage and SDEvent belong to the same thing, indeed SDMessage is a dual of SDEvent.
	private List<Lifeline> llines;
	private List<SDMessage> msgs;
	/**
	 * Filled one-to-one with TOSpecifications in the same order, so index i of both lists refers
	 * to the same observation; generateEvents relies on this when pairing.
	 */
	private List<SDEvent> events;
	
	public ModelReaderAndWriter(String filePath){
		this.filePath = filePath;
		classes = new LinkedList<UMLClass>();
		this.callevents = new LinkedList<UMLCallEvent>();
		this.properties = new LinkedList<UMLProperty>();
		this.connectors = new LinkedList<UMLConnector>();
		this.lifelines = new LinkedList<UMLLifeline>();
		this.MOSpecifications = new LinkedList<UMLMessageOccurenceSpecification>();
		this.BESpecifications = new LinkedList<UMLBehaviorExecutionSpecification>();
		this.messages = new LinkedList<UMLMessage>();
		this.llines = new LinkedList<Lifeline>();
		this.msgs = new LinkedList<SDMessage>();
		this.events = new LinkedList<SDEvent>();
		this.TOSpecifications = new LinkedList<UMLTimeObservationSpecification>();
		// Parsing happens here, so the object is fully loaded on return; any parser or IO error is
		// caught inside init and only leaves the lists empty.
		init();
	}
	
	/**
	 * Each step appends to the shared lists without clearing them, so a second call on the same
	 * instance would add duplicate lifelines, events and graph edges.
	 */
	public SequenceDiagram generateSequenceDiagram(){
		// here the generateEvents() could be said as an enhanced method of generateLifelines()
		// they could not be intersected with each other
		generateLifelines();
		// Must follow generateLifelines, because sender and receiver are looked up in llines; the
		// later steps in turn need every event and its partner in place.
		generateEvents();
		updateEventsForLifelines(events);
		generateDAG();
		
		// The diagram receives these same list objects, so the events carry the next-event links
		// and in-degrees set by generateDAG.
		SequenceDiagram sqd = new SequenceDiagram(filePath, llines);
		sqd.setEvents(events);
		sqd.setMessages(msgs);
		
		return sqd;
	}
	
	
	/**
	 * A lifeline is resolved through two joins: its represents id must equal a property id, and
	 * that property's type must equal a class id. Lifelines with no match are left out, and
	 * several matches add several Lifeline objects.
	 */
	private void generateLifelines(){
		UMLLifeline lifeline = null;
		for(int i = 0;i < lifelines.size();i++){
			lifeline = lifelines.get(i);
			String representor = lifeline.getRepresentor();
			for(int j = 0;j < properties.size();j++){
				UMLProperty property = properties.get(j);
				if(representor.equals(property.getId())){
					String type = property.getType();
					for(int k = 0;k < classes.size();k++){
						if(type.equals(classes.get(k).getId())){
							String className = classes.get(k).getName();
							llines.add(new Lifeline(lifeline.getId(), lifeline.getName(), className, lifeline.getCoveredBy()));
						}
					}
				}
			}
		}
	}
	
	/**
	 * Type 1 marks an observation without a firstEvent attribute, and -1 one that has it. With
	 * observations t1 (no firstEvent) and t2 (firstEvent) both pointing at message m1, t1 gets
	 * m1's send specification as its MOS id and t2 gets the receive one. Each then becomes the
	 * other's partner.
	 */
	public void generateEvents(){
		UMLTimeObservationSpecification event = null;
		for(int i = 0;i < TOSpecifications.size();i++){
			event = TOSpecifications.get(i);
			String id1 = null;
			String id2 = null;
			String sendID = null;
			String receiveID = null;
			String messageID = null;
			Lifeline sender = null;
			Lifeline receiver = null;
			int type;
			if(event.isCallEvent()){
				type = 1;
			}
			else{
				type = -1;
			}
			
			// When several messages share the id, the last match wins; with no match, id1, id2 and
			// messageID stay null and the sender and receiver stay null.
			for(int j = 0;j < messages.size();j++){
					if(messages.get(j).getId().equals(event.getEvent())){
						id1 = messages.get(j).getSendEventID();
						id2 = messages.get(j).getReceiveEventID();
						messageID = messages.get(j).getId();
					}
			}
			
			// The covered attribute of each occurrence specification names the lifeline it sits
			// on, which gives the sending and receiving lifeline ids.
			for(int j = 0;j < MOSpecifications.size();j++){
				if(MOSpecifications.get(j).getId().equals(id1)){
					sendID = MOSpecifications.get(j).getCoveredor();
				}
				else if(MOSpecifications.get(j).getId().equals(id2)){
					receiveID = MOSpecifications.get(j).getCoveredor();
				}
			}
			
			for(int k = 0;k < llines.size();k++){
				if(llines.get(k).getId().equals(sendID)){
					sender = llines.get(k);
				}
				if(llines.get(k).getId().equals(receiveID)){
					receiver = llines.get(k);
				}
			}
			SDEvent nevent = new SDEvent(event.getID(),event.getName(),type,sender,receiver);
			nevent.setMessageID(messageID);
			nevent.setNode(event.getNode());
			if(nevent.getType() == 1){
				nevent.setMOSID(id1);
			}
			else if(nevent.getType() == -1){
				nevent.setMOSID(id2);
			}
						
			events.add(nevent);
		}
		
		// Second pass: every observation is paired with the first other observation that names the
		// same message. With no such partner, ano stays null, no event id equals null, and the
		// partner is left null.
		for(int i = 0;i < events.size();i++){
			String ano = null;
			for(int j = 0;j < TOSpecifications.size();j++){
				// Compares by reference so an observation never pairs with itself, even when two
				// carry equal data.
				if(TOSpecifications.get(i) != TOSpecifications.get(j))
					if(TOSpecifications.get(i).getEvent().equals(TOSpecifications.get(j).getEvent())){
						ano = TOSpecifications.get(j).getID();
						break;
					}
			}
			
			SDEvent currEvent = null;
			SDEvent anoEvent = null;
			
			for(int j = 0;j < events.size();j++){
				if(events.get(j).getEventID().equals(TOSpecifications.get(i).getID())){
					currEvent = events.get(j);
				}
			}
			
			for(int j = 0;j < events.size();j++){
				if(events.get(j).getEventID().equals(ano)){
					anoEvent = events.get(j);
				}
			}
			
			currEvent.setAnoEvent(anoEvent);

		}
	}
	
	private void updateEventsForLifelines(List<SDEvent> events){
		for(int i = 0;i < llines.size();i++){
			updateEventsForALifeline(llines.get(i), events);
		}
	}
	
	
	/**
	 * Call events belong to their sender's lifeline and all others to their receiver's. A sender
	 * or receiver left null in generateEvents is dereferenced here. The events field is scanned,
	 * which generateSequenceDiagram passes in as allEvents.
	 */
	private void updateEventsForALifeline(Lifeline lifeline, List<SDEvent> allEvents){
		List<SDEvent> eventsForLifeline = new LinkedList<SDEvent>();
		for(int i=0;i<events.size();i++){
			if(events.get(i).getType() == 1){
				if(events.get(i).getSender().getId().equals(lifeline.getId())){
					eventsForLifeline.add(events.get(i));
				}
			}else{
				if(events.get(i).getReceiver().getId().equals(lifeline.getId())){
					eventsForLifeline.add(events.get(i));
				}
			}
		}
		lifeline.setEvents(eventsForLifeline);
		
		// Set from the unsorted list, so it is true even when none of these events survives the
		// reordering below.
		if(!eventsForLifeline.isEmpty())
			lifeline.setHaveEvents(true);	
		
		// reorder the lifeline's events by the order of its coveredBy occurrence specifications
		List<SDEvent> newList = new LinkedList<SDEvent>();
		// The coveredBy order comes from the file's attribute order; an event whose MOS id is not
		// in this lifeline's coveredBy list is dropped from the final list.
		for(int i = 0;i < lifeline.getCoveredBy().size();i++){
			SDEvent aEvent = findEventByMOSID(lifeline.getCoveredBy().get(i), eventsForLifeline);
			if(aEvent != null){ 
				newList.add(aEvent);
			}
		}
		lifeline.setEvents(newList);
	}
	
	/**
	 * Linear scan that returns the first event whose MOS id matches, or null if none does.
	 */
	public SDEvent findEventByMOSID(String MOSID, List<SDEvent> list){
		for(int i = 0;i < list.size();i++){
			if(list.get(i).getMOSID().equals(MOSID)){
				return list.get(i);
			}
		}
		return null;
	}
	

	/**
	 * Builds successor links per lifeline in coveredBy order. A call event points to its partner
	 * on the other lifeline and to the next later call event on the same lifeline. A receive event
	 * points to the next later call event and to the next later receive event whose partner lies
	 * on the same lifeline as its own partner. Each link adds one to the target's in-degree.
	 */
	private void generateDAG(){
		for(int i = 0;i < llines.size();i++){
			List<SDEvent> events = llines.get(i).getEvents();
			for(int j = 0;j < events.size();j++){
				SDEvent e = events.get(j);
				if(e.getType() == 1){
					SDEvent e1 = e.getAnoEvent();
					// A call event without a partner stops the whole build after printing its
					// position, so lifelines after this one get no links.
					if(e1 == null){
						System.out.print("Error. "+j);
						return;
					}
					e.setNextEvent1(e1);
					e1.setInDegree(e1.getInDegree()+1);
					
					// Only the first later call event is linked, so each call event has at most
					// one same-lifeline call successor.
					for(int k = j+1;k < events.size();k++){
						SDEvent e2 = events.get(k);
						if(e2.getType() == 1){
							e.setNextEvent2(e2);
							e2.setInDegree(e2.getInDegree()+1);
							break;
						}
					}
				}else if(e.getType() == -1){
					for(int k = j+1;k < events.size();k++){
						SDEvent E1 = events.get(k);
						if(E1.getType() == 1){
							e.setNextEvent1(E1);
							E1.setInDegree(E1.getInDegree()+1);
							break;
						}
					}
					
					// Example: on lifeline B ordered r1 (receive from A), s1 (call), r2 (receive
					// from A). r1 links to s1 through the loop above and to r2 here, because both
					// partners lie on A.
					for(int m = j+1;m < events.size();m++){
						SDEvent E2 = events.get(m);
						if(E2.getType() == -1){
							SDEvent s_e = e.getAnoEvent();
							SDEvent s_E2 = E2.getAnoEvent();
							
							UMLLifeline line_s_e = getCoveredLifeline(s_e);
							UMLLifeline line_s_E2 = getCoveredLifeline(s_E2);
							
							// A receive event with no partner, or a partner outside every
							// coveredBy list, never gets a second successor.
							if(line_s_e != null && line_s_E2 != null){
								if(line_s_e.getId().equals(line_s_E2.getId())){
									e.setNextEvent2(E2);
									E2.setInDegree(E2.getInDegree()+1);
									break;
								}
							}
						}
					}
				}
			}
		}
	}
	
	/**
	 * Returns the first raw lifeline whose coveredBy list holds the event's MOS id, or null for a
	 * null event or no match.
	 */
	private UMLLifeline getCoveredLifeline(SDEvent e){
		if(e == null){
			return null;
		}
		for(int i = 0;i < lifelines.size();i++){
			UMLLifeline line = lifelines.get(i);
			if(line.getCoveredBy().contains(e.getMOSID())){
				return line;
			}
		}
		return null;
	}

	/**
	 * Namespace awareness does not change the lookups below: getNodeName and getNamedItem use the
	 * qualified names with prefixes such as uml: and xmi:.
	 */
	private void init(){
		DocumentBuilderFactory domfac= DocumentBuilderFactory.newInstance();
		domfac.setNamespaceAware(true); 
	
		try {
			// do not resolve external entities or DTDs of the model file
			domfac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			// setFeature throws ParserConfigurationException when the parser does not support a
			// feature; that lands in the catch below and nothing is read.
			domfac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domfac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			domfac.setExpandEntityReferences(false);
			 
			DocumentBuilder dombuilder = domfac.newDocumentBuilder();
			
			InputStream is = new FileInputStream(filePath);
			Document doc;
			try {
				doc = dombuilder.parse(is);
			} finally {
				// Closing in finally releases the file even when parsing throws.
				is.close();
			}
			Element root = doc.getDocumentElement();
			
			if(root.getNodeName().equals("uml:Model")){
				NodeList package_classes_actors = root.getChildNodes();
				if(package_classes_actors != null){
					Node currentPackage = null;
					// Every packagedElement child must carry xmi:type, since its value is read
					// directly. When several packages appear, the last one is kept.
					for(int i = 0;i < package_classes_actors.getLength();i++){
						Node clazz = package_classes_actors.item(i);
						// needs further improvement, though there may be only one package in an uml file.
						if((clazz.getNodeType() == Node.ELEMENT_NODE) &&
								(clazz.getNodeName().equals("packagedElement")) &&
								(clazz.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:Package"))){
							currentPackage = clazz;
						}
						else if((clazz.getNodeType() == Node.ELEMENT_NODE) &&
								(clazz.getNodeName().equals("packagedElement")) &&
								(clazz.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:Class"))){
							classes.add(new UMLClass(clazz.getAttributes().getNamedItem("xmi:id").getNodeValue(), clazz.getAttributes().getNamedItem("name").getNodeValue()));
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
			
		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} 
		catch (FileNotFoundException e) {
			e.printStackTrace();
		}catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	
	/**
	 * Collaborations follow the same last-one-wins rule; call events are stored by id only.
	 */
	private void handleCurrentPackage(Node currentPackage){
		NodeList collaboration_callevents = currentPackage.getChildNodes();
		Node curCollaboration = null;
		for(int i = 0;i < collaboration_callevents.getLength();i++){
			Node callevent = collaboration_callevents.item(i);
			if((callevent.getNodeType() == Node.ELEMENT_NODE) &&
					(callevent.getNodeName().equals("packagedElement")) &&
					(callevent.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:Collaboration"))){
				curCollaboration = callevent;
			}
			else if((callevent.getNodeType() == Node.ELEMENT_NODE) &&
					(callevent.getNodeName().equals("packagedElement")) &&
					(callevent.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:CallEvent"))){
				callevents.add(new UMLCallEvent(callevent.getAttributes().getNamedItem("xmi:id").getNodeValue(),null));
			}
			else if((callevent.getNodeType() == Node.ELEMENT_NODE) &&
					(callevent.getNodeName().equals("packagedElement")) &&
					(callevent.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:TimeObservation"))){
				UMLTimeObservationSpecification timeObsevation = new UMLTimeObservationSpecification(callevent.getAttributes().getNamedItem("xmi:id").getNodeValue(), callevent.getAttributes().getNamedItem("name").getNodeValue(), callevent.getAttributes().getNamedItem("event").getNodeValue(),callevent);
				// The mere presence of firstEvent, whatever its value, marks the observation as
				// not a call event, which later gives its SDEvent type -1.
				if(callevent.getAttributes().getNamedItem("firstEvent") != null){
					timeObsevation.setCallEvent(false);
				}
				TOSpecifications.add(timeObsevation);
			}
		}
		
		if(curCollaboration != null){
			handleCurrentCollaboration(curCollaboration);
		}
	}
	
	
	
	
	/**
	 * Only the first Interaction behavior is read; later ones are skipped by the break.
	 */
	private void handleCurrentCollaboration(Node curCollaboration){
		NodeList interactions = curCollaboration.getChildNodes();
		Node curInteraction = null;
		for(int i = 0;i < interactions.getLength();i++){
			Node interaction = interactions.item(i);
			if((interaction.getNodeType() == Node.ELEMENT_NODE) &&
					(interaction.getNodeName().equals("ownedBehavior")) &&
					(interaction.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:Interaction"))){
				curInteraction = interaction;
				break;
			}
		}
		
		if(curInteraction != null){
			handleCurrentInteraction(curInteraction);
		}
	}
	
	
	
	/**
	 * Records each element child of the interaction by its tag and type into the matching list.
	 * Attributes read without a null check must be present, or reading fails.
	 */
	private void handleCurrentInteraction(Node curInteraction){
		NodeList children = curInteraction.getChildNodes();
		for(int i = 0;i < children.getLength();i++){
			Node child = children.item(i);
			if((child.getNodeType() == Node.ELEMENT_NODE) &&
					(child.getNodeName().equals("ownedAttribute"))){
				String id = child.getAttributes().getNamedItem("xmi:id").getNodeValue();
				String name = child.getAttributes().getNamedItem("name").getNodeValue();
				String type = child.getAttributes().getNamedItem("type").getNodeValue();
				properties.add(new UMLProperty(id, name, type));
			}
			else if((child.getNodeType() == Node.ELEMENT_NODE) &&
					(child.getNodeName().equals("ownedConnector"))){
				String id = child.getAttributes().getNamedItem("xmi:id").getNodeValue();
				String name = child.getAttributes().getNamedItem("name").getNodeValue();
				connectors.add(new UMLConnector(id, name));
			}
			else if((child.getNodeType() == Node.ELEMENT_NODE) &&
					(child.getNodeName().equals("lifeline"))){
				String id = child.getAttributes().getNamedItem("xmi:id").getNodeValue();
				String name = child.getAttributes().getNamedItem("name").getNodeValue();
				Node representorNode = child.getAttributes().getNamedItem("represents");
				if (representorNode == null) {
					System.out.println("Object " + name + " does not specify its Class." );
					// Returning here ends the whole scan, so children after this lifeline,
					// including its fragments and messages, are not recorded.
					return;
				}
				String representor = representorNode.getNodeValue();
				List<String> coveredBys = new LinkedList<String>();
				Node coverByNode = child.getAttributes().getNamedItem("coveredBy");
				if(coverByNode != null){
					// Default StringTokenizer delimiters split on whitespace; the token order is
					// kept because it later fixes the order of events on the lifeline.
					StringTokenizer st = new StringTokenizer(coverByNode.getNodeValue());
					while(st.hasMoreTokens()){
						coveredBys.add(st.nextToken());
					}
				}
				lifelines.add(new UMLLifeline(id, name, representor, coveredBys));
			}
			else if((child.getNodeType() == Node.ELEMENT_NODE) &&
					(child.getNodeName().equals("fragment")) &&
					(child.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:MessageOccurrenceSpecification"))){
				String id = child.getAttributes().getNamedItem("xmi:id").getNodeValue();
				String name = child.getAttributes().getNamedItem("name").getNodeValue();
				String covered = child.getAttributes().getNamedItem("covered").getNodeValue();
				
				Node eventNode = child.getAttributes().getNamedItem("event");
				// A missing event attribute is stored as an empty string rather than null.
				String event = "";
				if(eventNode != null){
					event = eventNode.getNodeValue();
				}
				String message = child.getAttributes().getNamedItem("message").getNodeValue();
				MOSpecifications.add(new UMLMessageOccurenceSpecification(id, name, covered, event, message));
			}
			else if((child.getNodeType() == Node.ELEMENT_NODE) &&
					(child.getNodeName().equals("fragment")) &&
					(child.getAttributes().getNamedItem("xmi:type").getNodeValue().equals("uml:BehaviorExecutionSpecification"))){
					String id = child.getAttributes().getNamedItem("xmi:id").getNodeValue();
					String name = child.getAttributes().getNamedItem("name").getNodeValue();
					String covered = child.getAttributes().getNamedItem("covered").getNodeValue();
					String start = child.getAttributes().getNamedItem("start").getNodeValue();
					String finish = child.getAttributes().getNamedItem("finish").getNodeValue();
					BESpecifications.add(new UMLBehaviorExecutionSpecification(id, name, covered, start, finish));
			}
			else if((child.getNodeType() == Node.ELEMENT_NODE) &&
					(child.getNodeName().equals("message"))){
					String id = child.getAttributes().getNamedItem("xmi:id").getNodeValue();
					// Messages without a messageSort attribute are treated as synchCall.
					String messageSort = "synchCall";
					Node messageSortNode = child.getAttributes().getNamedItem("messageSort");
					if(messageSortNode != null){
						messageSort = messageSortNode.getNodeValue();
					}
					String receiveEvent = child.getAttributes().getNamedItem("receiveEvent").getNodeValue();
					String sendEvent = child.getAttributes().getNamedItem("sendEvent").getNodeValue();
					messages.add(new UMLMessage(id, messageSort, receiveEvent, sendEvent));
					// The order tags of the presentation need the message's node and name; lifelines and
					// events are not built yet here. Messages without a name get no tag.
					Node msgName = child.getAttributes().getNamedItem("name");
					if(msgName != null)
						msgs.add(new SDMessage(id, child, msgName.getNodeValue(), null, null, null, null));
			}
		}
	}
	
	/**
	 * Loads a fixed model path and builds its diagram; the result is discarded.
	 */
	public static void main(String[] args){
		ModelReaderAndWriter test = new ModelReaderAndWriter("E:\\Eclipse\\topcased-workspace\\IODVerifier\\src\\testcase\\ATM\\ATM_IOD.uml");
		test.generateSequenceDiagram();
	}
}
