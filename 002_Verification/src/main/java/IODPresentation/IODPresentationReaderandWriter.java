/*
 * Reads a .umldi presentation file for an interaction overview diagram and colours it after
 * verification. The constructor parses the file into doc, collects its graph nodes and graph
 * edges, and links each one to a model id taken from its semantic-model href, together with its
 * font and colour properties. updateATrace is called after that: it walks the verified trace from
 * the result's begin node, marks each reached graph node and edge green or red by whether the
 * result matched it, hands each reached sequence diagram to the SD presentation writer, and writes
 * the model and a re-pointed presentation into a new time-stamped folder.
 */
package IODPresentation;

import IOD.InteractionEdge;
import IOD.InteractionNode;
import IOD.InteractionOverviewDiagram;
import IOD.SDEvent;
import IOD.SequenceDiagram;

import SDPresentation.PresentationReaderAndWriter;

import Verification.IODResult;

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
import java.util.HashSet;
import java.util.Iterator;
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

public class IODPresentationReaderandWriter {
	private String fileDir; // directory of the presentation file.
	private String fileName;  // presentation file name without extension.
	private List<UMLDIGraphEdge> edges; // stored UMLDIGraphEdges.
	private List<UMLDIGraphNode> nodes; // stored UMLDIGraphNodes.
	/**
	 * Parsed presentation DOM; the handlers read it and reviseModelReference edits it before it is
	 * written out. It stays null if the file cannot be read or parsed.
	 */
	private Document doc = null;
	
	public IODPresentationReaderandWriter(String fileDir,String fileName){
		this.fileDir = fileDir;
		this.fileName = fileName;
		edges = new LinkedList<UMLDIGraphEdge>();
		nodes = new LinkedList<UMLDIGraphNode>();
		init();
	}
	
	// initialize all intern structural fields.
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
			// The path is fileName + ".umldi" in fileDir. For example, "m" and "main" give
			// "m/main.umldi". If parsing fails, doc stays null.
			InputStream is = new FileInputStream(new File(this.fileDir, this.fileName+".umldi"));
			try {
				doc = dombuilder.parse(is);
			} finally {
				is.close();
			}
			Element root = doc.getDocumentElement();
			// UML DI Model
			if(root.getNodeName().equals("diagrams:Diagrams")){
				NodeList children = root.getChildNodes();
				if(children != null){
					Node diagram = null;
					// Only the first diagrams element is handled; later ones are ignored because
					// of the break.
					for(int i=0;i<children.getLength();i++){
						Node child = children.item(i);
						if(child.getNodeType() == Node.ELEMENT_NODE){
							if(child.getNodeName().equals("diagrams")){
								diagram = child;
								break;
							}
						}
					}
					if(diagram != null){
						handleCurrentDiagram(diagram);
					}
					else{
						System.out.println("No diagram can be found.");
						return;
					}
				}
			}
			else{
				System.out.println("this is not a diagram.");
			}
		} catch (ParserConfigurationException e) {
			// Each failure is only printed; the lists keep whatever was collected before it, and
			// doc may stay null.
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	// extract all graph edge and node in <diagram> tag.
	private void handleCurrentDiagram(Node diagram){
		NodeList children = diagram.getChildNodes();
		for(int i=0;i<children.getLength();i++){
			// Only contained elements whose xsi:type is di:GraphEdge or di:GraphNode are kept,
			// each under its xmi:id; all other children are skipped.
			Node child = children.item(i);
			// type:graphEdge.
			if(child.getNodeType()==Node.ELEMENT_NODE&&child.getNodeName().equals("contained")&&
					child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:GraphEdge")){
				edges.add(new UMLDIGraphEdge(child.getAttributes().getNamedItem("xmi:id").getNodeValue(),child,null));
			}
			// type:graphNode.
			else if(child.getNodeType()==Node.ELEMENT_NODE&&child.getNodeName().equals("contained")&&
					child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:GraphNode")){
				nodes.add(new UMLDIGraphNode(child.getAttributes().getNamedItem("xmi:id").getNodeValue(),child));
			}
		}
		// Edges are mapped before nodes; the two passes work on separate lists and do not depend
		// on each other.
		if(edges.size() != 0){
			handleEdgeMapping();
		}
		if(nodes.size() != 0){
			handleNodeMapping();
		}
	}
	
	// handle graph nodes' mapping relation.
	private void handleNodeMapping(){
		for(int i=0;i<nodes.size();i++){
			UMLDIGraphNode node = nodes.get(i);
			NodeList children = node.getNode().getChildNodes();
			// check two kinds of child.
			Node child = null;
			for(int j=0;j<children.getLength();j++){
				child = children.item(j);
				// corresponding model reference info.
				if(child.getNodeName().equals("semanticModel")&&
						child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:EMFSemanticModelBridge")){
					// item(1) takes the second child, which in an indented file is the element
					// after the leading whitespace text; if it is anything else, an Error line is
					// printed but its href is still read.
					Node element = child.getChildNodes().item(1);
					if(!element.getNodeName().equals("element")){
						System.out.println("Error:"+element);
					}
					// The id is the part after the first '#', e.g. "main.uml#_n1" gives "_n1";
					// getGraphNode later compares this id with InteractionNode ids.
					String eventID = child.getChildNodes().item(1).getAttributes().getNamedItem("href").getNodeValue().split("#", 2)[1]; 
					node.setRelatedID(eventID);
				}
				// font and color properties.
				else if(child.getNodeName().equals("property")){
					// A later property element with the same key replaces the earlier one on the
					// node.
					if(child.getAttributes().getNamedItem("key").getNodeValue().equals("font")){
						String font = child.getAttributes().getNamedItem("value").getNodeValue();
						node.setFontProperty(new UMLDIFontProperty(font,child));
					}
					else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("foregroundColor")){
						String foregroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						node.setForeColorProperty(new UMLDIColorProperty(foregroundColor,1,child));
					}
					else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("backgroundColor")){
						String backgroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						node.setBackColorProperty(new UMLDIColorProperty(backgroundColor,2,child));
					}
				}
			}
		}
	}
	
	// handle graph edges' mapping relation.
	private void handleEdgeMapping(){
		for(int i=0;i<edges.size();i++){
			UMLDIGraphEdge edge = edges.get(i);
			NodeList children = edge.getNodeRef().getChildNodes();
			// check two kinds of child.
			Node child = null;
			for(int j=0;j<children.getLength();j++){
				child = children.item(j);
				// font and color properties.
				if(child.getNodeName().equals("property")){
					// Same property and href handling as for nodes, except that the href id goes
					// to hrefID, which updateATrace uses to find the matching InteractionEdge.
					if(child.getAttributes().getNamedItem("key").getNodeValue().equals("font")){
						String font = child.getAttributes().getNamedItem("value").getNodeValue();
						edge.setFontProperty(new UMLDIFontProperty(font,child));
					}
					else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("foregroundColor")){
						String foregroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						edge.setForeColorProperty(new UMLDIColorProperty(foregroundColor,1,child));
					}
					else if(child.getAttributes().getNamedItem("key").getNodeValue().equals("backgroundColor")){
						String backgroundColor = child.getAttributes().getNamedItem("value").getNodeValue();
						edge.setBackColorProperty(new UMLDIColorProperty(backgroundColor,2,child));
					}
				}
				// corresponding model reference info.
				else if(child.getNodeName().equals("semanticModel")&&
						child.getAttributes().getNamedItem("xsi:type").getNodeValue().equals("di:EMFSemanticModelBridge")){
					Node element = child.getChildNodes().item(1);
					if(!element.getNodeName().equals("element")){
						System.out.println("Error:"+element);
					}
					String eventID = child.getChildNodes().item(1).getAttributes().getNamedItem("href").getNodeValue().split("#", 2)[1]; 
					edge.setHrefID(eventID);
				}
			}
		}
	}
	
	// Generate a new presentation file that refers to newModelName.
	// Firstly, revise its model references to newModelName.
	// Secondly, write the presentation to newPresentationPath.
	private void generatePresentationForATrace(String newModelName,String newPresentationPath){
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
	        Transformer transformer = tf.newTransformer();
	        // Revise all the model reference.
	        reviseModelReference(newModelName);
	        // The references are rewritten in doc itself before serialising, so the in-memory
	        // presentation keeps the new name afterwards.
	        DOMSource source = new DOMSource(doc);
			// write the new presentation file.
	        PrintWriter pw = new PrintWriter(new FileOutputStream(newPresentationPath));
	        // Any existing file at newPresentationPath is overwritten; the writer is closed even
	        // when the transform fails.
	        try {
	        	StreamResult result = new StreamResult(pw);
	        	transformer.transform(source, result);
	        } finally {
	        	pw.close();
	        }
		}
		catch (TransformerException mye) {
			mye.printStackTrace();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}
	
	// a model file can be referenced many times.
	// here we need to revise the referenced model file name to newModelRef in this presentation.
	private void reviseModelReference(String newModelRef){
		// Firstly, we need to revise model reference in <model> tag.
		NodeList models = doc.getElementsByTagName("model");
		// getElementsByTagName searches the whole document, so every model element is revised
		// whatever its depth.
		for(int i=0;i<models.getLength();i++){
			Node n = models.item(i);
			Node href = n.getAttributes().getNamedItem("href");
			if(href!=null){
			// Only the fragment after the first '#' is kept, e.g. "old.uml#_x" with newModelRef
			// "main.uml" becomes "main.uml#_x"; an href without '#' has no index 1 and throws.
			String hrefVal = href.getNodeValue().split("#", 2)[1];
			String newHrefVal = newModelRef+ "#"+ hrefVal;
			href.setNodeValue(newHrefVal);
			}
		}
		// Secondly,we need to revise model reference in <element> tag.
		NodeList elements = doc.getElementsByTagName("element");
		for(int j=0;j<elements.getLength();j++){
			Node n = elements.item(j);
			Node href = n.getAttributes().getNamedItem("href");
			if(href!=null){
			String hrefVal = href.getNodeValue().split("#", 2)[1];
			String newHrefVal = newModelRef+ "#"+ hrefVal;
			href.setNodeValue(newHrefVal);
			}
		}
	}
	
	/**
	 * Serialises umlDoc unchanged to filePath with a default Transformer, overwriting any file
	 * already there.
	 */
	private void generateUMLModelForATrace(String filePath,Document umlDoc){
		try {
			TransformerFactory tf = TransformerFactory.newInstance();
	        Transformer transformer = tf.newTransformer();
	        DOMSource source = new DOMSource(umlDoc);
			// write the uml model file.
	        PrintWriter pw = new PrintWriter(new FileOutputStream(filePath));
	        try {
	        	StreamResult result = new StreamResult(pw);
	        	transformer.transform(source, result);
	        } finally {
	        	pw.close();
	        }
		}
		catch (TransformerException mye) {
			mye.printStackTrace();
		} catch (IOException exp) {
			exp.printStackTrace();
		}
	}
	
	/**
	 * Linear search that returns the first graph node whose related model id equals ID, or null
	 * when none does.
	 */
	public UMLDIGraphNode getGraphNode(String ID){
		for(int i=0;i<this.nodes.size();i++){
			if(this.nodes.get(i).getRelatedID().equals(ID)){
				return this.nodes.get(i);
			}
		}
		return null;
	}
	
	/**
	 * Linear search over the diagram's edges that returns the first one whose id equals ID, or
	 * null when none does.
	 */
	public InteractionEdge getEdge(String ID,InteractionOverviewDiagram iod){
		for(int i=0;i<iod.getEdges().size();i++){
			if(iod.getEdges().get(i).getID().equals(ID)){
				return iod.getEdges().get(i);
			}
		}
		return null;
	}
	
	// when iod has been verified by result,
	// update corresponding reasonable presentation result.
	public void updateATrace( InteractionOverviewDiagram iod,IODResult result, String resultDir){
		// Step1:extract all candidate nodes.
		List<InteractionNode> checkNodes = iod.getNodes();
		HashSet<InteractionNode> candNodes = new HashSet<InteractionNode>(); // candidate InteractionNodes for checking.
		HashSet<SequenceDiagram> candSDs = new HashSet<SequenceDiagram>();     // candidate SequenceDiagrams for checking.
		List<InteractionNode> tmpNodes = new ArrayList<InteractionNode>();
		List<InteractionNode> tNodes = new ArrayList<InteractionNode>();
		// Breadth-first walk: tmpNodes is the current frontier and tNodes gathers its successors.
		// The end node is recorded but its successors are not followed, and nodes already in
		// candNodes are not queued again, so cycles end. E.g. with A to B, B to C, C to D and end
		// node C, candNodes becomes {A, B, C}.
		tmpNodes.add(result.getBeginNode());
		while(!tmpNodes.isEmpty()){
			for(int i=0;i<tmpNodes.size();i++){
				InteractionNode tnode = tmpNodes.get(i);
				if(tnode != null){
				candNodes.add(tnode);
				if(tnode != result.getEndNode()){
					tNodes.addAll(tnode.getNextNodes());
					}
				}
			}
			tmpNodes.clear();
			for(int i=0;i<tNodes.size();i++){
				if(tNodes.get(i)!=null&&!candNodes.contains(tNodes.get(i))){
					tmpNodes.add(tNodes.get(i));
				}
			}
			tNodes.clear();
		}
		Iterator<InteractionNode> it = candNodes.iterator();
		while(it.hasNext()){
			InteractionNode tnode = it.next();
			// Each candidate node needs a graph node with the same id; nodes in matchedNodes turn
			// green, all the others red.
			UMLDIGraphNode gnode = getGraphNode(tnode.getNodeID());
			if(result.matchedNodes.contains(tnode)){
				gnode.changeForegroundColor("green");
			}
			else{
				gnode.changeForegroundColor("red");
			}
			// Only action nodes carry a sequence diagram, so only their diagrams are collected.
			if(tnode.getSd() !=null){
				candSDs.add(tnode.getSd());
			}
		}
		/* for edges */
		for(int i=0;i<this.edges.size();i++){
			// Each presentation edge is mapped to its model edge through the href id. An edge is
			// coloured only when both of its ends are candidates: green if both ends were matched,
			// red otherwise, e.g. A matched and B not gives red.
			InteractionEdge tedge = getEdge(edges.get(i).getHrefID(),iod);
			// find the candidate interaction nodes at both ends of this edge.
			InteractionNode node1 = null;
			InteractionNode node2 = null;
			for(InteractionNode cand : candNodes){
				if(cand.getNodeID().equals(tedge.getSendID())){
					node1 = cand;
				}
				if(cand.getNodeID().equals(tedge.getReceiiveID())){
					node2 = cand;
				}
			}
			if(node1 != null && node2 != null){
				if(result.matchedNodes.contains(node1) &&result.matchedNodes.contains(node2)){
					edges.get(i).changeForegroundColor("green");
				}
				else{
					edges.get(i).changeForegroundColor("red");
				}
			}
		}
		/* for SequenceDiagram */
		for(int i=0; i<iod.getSequenceDigram().size();i++){
			// Each sequence diagram reached by the trace gets its own presentation, read from the
			// same directory under the diagram's name, and is handed the events matched for it.
			if(candSDs.contains(iod.getSequenceDigram().get(i))){
				PresentationReaderAndWriter prw = new PresentationReaderAndWriter(this.fileDir,iod.getSequenceDigram().get(i).getName());
				prw.updateATrace(iod.getSequenceDigram().get(i),getSDResultEvents(iod.getSequenceDigram().get(i).getName(),result), resultDir);
			}
		}
		/* save this *.umldi and *.uml to a time-stamped folder in resultDir */
		DateFormat df = new SimpleDateFormat("yyyyMMdd_HHmmss");
		// The folder name has second precision, so two calls in the same second share a folder;
		// the result of mkdir is not checked.
		String date = df.format(new Date());
		File file = new File(resultDir, date);
		file.mkdir();
		// The model DOM is reached through the first model edge's node, so the diagram must have
		// at least one edge.
		String newFileName = new File(file, this.fileName).getPath();
		// generate a new copy of the .uml model and the .umldi presentation.
		Document umlDoc = iod.getEdges().get(0).getNode().getOwnerDocument();
		// save the .uml model.
		generateUMLModelForATrace(newFileName+".uml",umlDoc);
		// The presentation refers to the model by bare file name, so the two copies in the folder
		// point at each other.
		String newModelName = this.fileName;
		// generate a new presentation file.
		generatePresentationForATrace(newModelName+".uml",newFileName+".umldi");
	}

	/**
	 * Returns the matchedEvents list of the first result with this name, that list itself and not
	 * a copy, or an empty list when no result matches.
	 */
	private ArrayList<SDEvent> getSDResultEvents(String Name, IODResult result) {
		ArrayList<SDEvent> events = new ArrayList<SDEvent>();
		for(int i=0;i<result.sdResults.size();i++){
			if(result.sdResults.get(i).getSdName().equals(Name)){
				events = result.sdResults.get(i).matchedEvents;
				break;
			}
		}
		return events;
	}
}
