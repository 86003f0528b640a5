package cn.edu.nju.seg.basis;

import com.ibm.wsdl.PartImpl;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Input;
import javax.wsdl.Operation;
import javax.wsdl.Output;
import javax.wsdl.PortType;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef;
import org.activebpel.rt.bpel.def.AeImportDef;
import org.activebpel.rt.bpel.def.AePartnerLinkDef;
import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.IAeMultipleActivityContainerDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.AeActivityIfDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseIfDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;
import org.activebpel.rt.bpel.def.io.readers.AeWSBPELBpelReader;
import org.activebpel.rt.bpel.def.io.registry.AeWSBPELBpelRegistry;
import org.activebpel.rt.wsdl.def.AeBPELExtendedWSDLDef;
import org.activebpel.rt.wsdl.def.IAePartnerLinkType;
import org.activebpel.rt.wsdl.def.IAeRole;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.xml.sax.SAXException;

/**
 * 
 * This class is used to read WS-BPEL process files and WSDL files
 *
 */
public class WSReader {
  private AeProcessDef bpel		= null;
  private HashSet<AeBPELExtendedWSDLDef> wsdls	= null;
  private String bpelfn			= null;	// The file name of the WS-BPEL file

  /**
   * @param bfn the location of the WS-BPEL file 
   */
  public WSReader(String bfn) {
    bpelfn = bfn;
  }

  /**
   *
   * @param reader An existing WSReader whose WS-BPEL file location is reused
   */
  public WSReader(WSReader reader) {
	  this(reader.bpelfn);
  }

  /**
   * Namespace awareness is needed because port types, operations and messages are looked up by
   * QName. External entities and DTDs are not loaded, so only the named file is read.
   */
  protected Document getDocument(String filename) throws ParserConfigurationException, SAXException, IOException {
    // construct document builder factory and builder
    DocumentBuilderFactory domFac = DocumentBuilderFactory.newInstance();
    domFac.setIgnoringComments(true);
    domFac.setNamespaceAware(true);
    // do not resolve external entities or load external DTDs
    domFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
    domFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
    domFac.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
    domFac.setExpandEntityReferences(false);

    // use document builder factory to create a document builder to extract root tag
    DocumentBuilder dom = domFac.newDocumentBuilder();
    Document doc = dom.parse(filename);
 
    return doc;
  }

  /**
   * Any failure while parsing stops the JVM with status 1 instead of returning.
   */
  public AeProcessDef readWSBPEL() {
    AeProcessDef res = null;
    try {
      Document doc = getDocument(bpelfn);

      AeWSBPELBpelRegistry registry = new AeWSBPELBpelRegistry();
      AeWSBPELBpelReader reader = new AeWSBPELBpelReader(registry);
      res = reader.readBPEL(doc);
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }

    return res;
  }
  
  /**
   * The process must be read first, because its import list decides which WSDLs are loaded. Most
   * other methods here need both fields set.
   */
  public AeProcessDef readWSBPELandSet() {
	  bpel = readWSBPEL();
	  wsdls = readImportWSDLs(bpel);
	  
	  return bpel;
  }

  /**
   * Import locations are resolved against the WS-BPEL file's directory. For example, "proc/p.bpel"
   * importing "svc.wsdl" reads "proc/svc.wsdl". Non-WSDL imports are skipped.
   */
  public HashSet<AeBPELExtendedWSDLDef> readImportWSDLs(AeProcessDef bp) {
    HashSet<AeBPELExtendedWSDLDef> set = new HashSet<AeBPELExtendedWSDLDef>();
    Iterator<AeImportDef> iit = bp.getImportDefs();
    
    while (iit.hasNext()) {
      AeImportDef imp = iit.next();
      if (imp.isWSDL())
	set.add(readWSDL(new File(new File(bpelfn).getParentFile(), imp.getLocation()).getPath()));
    }

    return set;
  }

  /**
   * @param floc The file name of the WSDL to be read
   * @return The object of the WSDL
   */
  public AeBPELExtendedWSDLDef readWSDL(String floc) {
    AeBPELExtendedWSDLDef res = null;
    try {
      res = new AeBPELExtendedWSDLDef();
      Document wsdldoc = getDocument(floc);
      Element wsdlElem = wsdldoc.getDocumentElement();
      res.read(wsdlElem);
      
      // A definitions element without a name gets one built from its target namespace and the file
      // name minus ".wsdl". For example, "order.wsdl" gives the local part "order".
      if (res.getWSDLDef().getQName() == null) {
    	  String fn = new File(floc).getName();
    	  if (fn.endsWith(".wsdl"))
    		  fn = fn.split("\\.wsdl")[0];
    	  
    	  QName defqn = new QName(res.getWSDLDef().getTargetNamespace(), encodeNamespaceURL(fn));
    	  res.getWSDLDef().setQName(defqn);
      }
    } catch (Exception e) {
      e.printStackTrace();
      System.exit(1);
    }

    return res;
  }

  /**
   * The internal input operation client. It is the producer side of the corresponding message.
   *
   * @param act The invoke or reply activity
   * @return The expression of the message being sent by the client of @param act
   */
  @SuppressWarnings("unchecked")
  public String getProducerMsgExp(AeActivityPartnerLinkBaseDef act) {
    // the first WSDL that defines the port type of the activity decides the message
    String result = null;

    for (AeBPELExtendedWSDLDef wsdl : wsdls) {
      AePartnerLinkDef pl = act.getPartnerLinkDef();
      String myrole = pl.getMyRole();
      PortType pt = wsdl.getPortType(act.getPortType());
      if (pt == null)
	continue;
      Operation op = pt.getOperation(act.getOperation(), null, null);
      if (op == null)
	continue;

      // A partner link with no myRole means the process calls the partner, so the produced message
      // is the operation's output; otherwise it is the input. Returns null if that message is
      // absent or no WSDL defines the operation.
      if (myrole == null || myrole.equals("")) // output from partnerRole
	{
	  if (op.getOutput() == null)
		  return null;
	  return "$" + genOutputMsgStr(pl, pt, op, op.getOutput());
	}
      else { // input from myRole
    	if (op.getInput() == null)
    		return null;
      return "$" + genInputMsgStr(pl, pt, op, op.getInput());
    }

    }
    return result;
  }

  /**
   * The internal output operation client. It is the consumer side of the corresponding message.
   *
   * @param act The invoke or reply activity
   * @return The expression of the message being sent from the server of @param act
   */
  @SuppressWarnings("unchecked")
  public String getConsumerMsgExp(AeActivityPartnerLinkBaseDef act) {
    // the first WSDL that defines the port type of the activity decides the message
    String result = null;

    for (AeBPELExtendedWSDLDef wsdl : wsdls) {
      AePartnerLinkDef pl = act.getPartnerLinkDef();
      String myrole = pl.getMyRole();
      PortType pt = wsdl.getPortType(act.getPortType());
      if (pt == null)
	continue;
      Operation op = pt.getOperation(act.getOperation(), null, null);
      if (op == null)
	continue;

      // Mirror of getProducerMsgExp: without myRole the consumed message is the input, otherwise
      // the output.
      if (myrole == null || myrole.equals("")) { // input to partnerRole
    	if (op.getInput() == null)
    		return null;
    	return "$" + genInputMsgStr(pl, pt, op, op.getInput());
      } else { // output of myRole
	if (op.getOutput() == null)
		return null;
      return "$" + genOutputMsgStr(pl, pt, op, op.getOutput());
    }

    }

    return result;
  }
  /**
   * Get all messages defined in all wsdl files
   * 	QNames of all messages
   * 
   * @return A set containing QNames of all messages
   */
  public Set<QName> getMessageQNames() {
	  HashSet<QName> set = new HashSet<QName>();
	  for (AeBPELExtendedWSDLDef wsdl : wsdls) {
		  set.addAll(wsdl.getMessages().keySet());
	  }
	  return set;
  }
	  

  /**
   * Collect the parts of the given message from all wsdl files
   * @param msgname the QName of the message
   * @return A map from part names to parts
   */
  public Map<String, PartImpl> getPartMapsOfMsg(QName msgname) {
	  // Part maps from later WSDLs overwrite earlier entries with the same part name.
	  Map<String, PartImpl> map = new HashMap<String, PartImpl>();
	  for (AeBPELExtendedWSDLDef wsdl : wsdls) {
		  if (wsdl.getMessage(msgname) != null)
			  map.putAll(wsdl.getMessage(msgname).getParts());
	  }
	return map;
  }

  /**
   * For all incoming messages, namely, the message that this process will receive, we record their names
   * @return A set of records consisting of string messages,
   * which is in the format of [MSG__partnerLink__portType__operation__message]
   */
  @SuppressWarnings("unchecked")
  public ArrayList<String> getInputMessages() {
    ArrayList<String> set = new ArrayList<String>();

    // TODO: should also consider the non-existence of portType element or operation element
    for (AeBPELExtendedWSDLDef wsdl : wsdls) {
      // find all portTypes in the roles of all partnerLinks
      Iterator<AePartnerLinkDef> it = bpel.getPartnerLinkDefs();
      while (it.hasNext()) {
	AePartnerLinkDef pl = it.next();
	QName ltname = pl.getPartnerLinkTypeName();
	IAePartnerLinkType lt = wsdl.getPartnerLinkType(ltname.getLocalPart());
	// A partner link type is defined in one WSDL only, so each partner link is handled while
	// iterating the WSDL that holds its type.
	if (lt == null) // has been processed in other wsdl
			continue;

	Iterator<IAeRole> rit = lt.getRoleList();
	while (rit.hasNext()) {
	  IAeRole role = rit.next();
	  // Port types of the partner's role contribute outputs, and port types of myRole contribute
	  // inputs. getOutputMessages uses the opposite pairing. The list can hold duplicates.
	  if (pl.getMyRole() == null || !pl.getMyRole().equals(role.getName())) {
	    // The role is its partner's role; its output messages are received by this process
	    // We omit the scenarios where the two partners of a partnerLink have the same port type.
	    PortType pt = wsdl.getPortType(role.getPortType().getQName());
	    if (pt == null)
	      continue;
	    List<Operation> list = pt.getOperations();
	    for (Operation op : list) {
	      if (op.getOutput() != null)
		  set.add(genOutputMsgStr(pl, pt, op, op.getOutput()));
	    }
	  } else {
	    PortType pt = wsdl.getPortType(role.getPortType().getQName());
	    if (pt == null)
	      continue;
	    List<Operation> list = pt.getOperations();
	    for (Operation op : list) {
	      if (op.getInput() != null)
		  set.add(genInputMsgStr(pl, pt, op, op.getInput()));
	    }
	  }
	}
      }
    }
    // The encoding is applied only to these lists. Strings from the gen*MsgStr methods keep their
    // slashes. For example, "MSG__c__{urn:a/b}PT__run__{urn:a/b}Req" becomes
    // "MSG__c__{urn:a%2f;b}PT__run__{urn:a%2f;b}Req".
    set = replaceSlashWith2f(set);
    return set;
  }

  /**
   * For all outgoing messages, namely, the messages that this process will send, we record their names
   * @return A set of records consisting of string messages,
   * which is in the format of [MSG__partnerLink__portType__operation__message]
   */
  @SuppressWarnings("unchecked")
public ArrayList<String> getOutputMessages() {
	ArrayList<String> set = new ArrayList<String>();

	// TODO: should also consider the non-existence of portType element or operation element
	for (AeBPELExtendedWSDLDef wsdl : wsdls) {
		// find all portTypes in the roles of all partnerLinks
		Iterator<AePartnerLinkDef> it = bpel.getPartnerLinkDefs();
		while (it.hasNext()) {
			AePartnerLinkDef pl = it.next();
			QName ltname = pl.getPartnerLinkTypeName();
			IAePartnerLinkType lt = wsdl.getPartnerLinkType(ltname.getLocalPart());
			if (lt == null) // has been processed in other wsdl
				continue;

			Iterator<IAeRole> rit = lt.getRoleList();
			while (rit.hasNext()) {
				IAeRole role = rit.next();
				if (pl.getMyRole() == null || !pl.getMyRole().equals(role.getName())) {
					// The role is its partner's role, not matter there is input or output message or not
					// In fact, there needs analysis to determine a certain input and output message is belong to
					// which partner of the current partnerLink
					// We omit the scenarios where the two partners of a partnerLink have the same port type.
					PortType pt = wsdl.getPortType(role.getPortType().getQName());
					if (pt == null)
						continue;
					List<Operation> list = pt.getOperations();
					for (Operation op : list) {
						if (op.getInput() != null)
							set.add(genInputMsgStr(pl, pt, op, op.getInput()));
					}	
				} else {
					PortType pt = wsdl.getPortType(role.getPortType().getQName());
					if (pt == null)
						continue;
					List<Operation> list = pt.getOperations();
					for (Operation op : list) {
						if (op.getOutput() != null)
							set.add(genOutputMsgStr(pl, pt, op, op.getOutput()));
					}	
				}
			}
		}
	}
	set = replaceSlashWith2f(set);
	return set;
}

  /**
   * Generate the message string of Input messages
   * @param triple the partnerLink, portType and operation connected with the activity
   * @param input the corresponding input message of the operation
   * @return the message string, or null if there is no input message
   */
  public String genInputMsgStr(PL_PT_OP triple, Input input) {
	  AePartnerLinkDef pl = triple.getPartnerLink();
	  final PortType pt = triple.getPortType();
	  final Operation op = triple.getOperation();
	  
	    if (input == null)
	      return null;
	    
	    // QName.toString gives "{namespace}local", which breakMsgStr and getMsgQNameFromStr later
	    // split on the braces.
	    return "MSG__" +  pl.getName() + "__" + pt.getQName() + "__" + op.getName() + "__" + input.getMessage().getQName();
  }
  /**
   * Generate the message string of Input messages
   * @param pl the partnerLink connected with the activity
   * @param pt the partnerType connected with the activity
   * @param op the name of the operation being performed by the activity
   * @param input the corresponding input message of the operation
   * @return the message string, or null if there is no input message
   */
  private String genInputMsgStr(AePartnerLinkDef pl, PortType pt, Operation op, Input input) {
    if (input == null)
      return null;
    
    return "MSG__" +  pl.getName() + "__" + pt.getQName() + "__" + op.getName() + "__" + input.getMessage().getQName();
  }
  
  /**
   * Generate the message string of Output messages
   * @param triple the partnerLink, portType and operation connected with the activity
   * @param output the corresponding output message of the operation
   * @return the message string, or null if there is no output message
   */
  public String genOutputMsgStr(PL_PT_OP triple, Output output) {
	AePartnerLinkDef pl = triple.getPartnerLink();
	PortType pt = triple.getPortType();
	Operation op = triple.getOperation();
	  
	if (output == null)
		return null;

	return "MSG__" + pl.getName() + "__" + pt.getQName() + "__" + op.getName() + "__" + output.getMessage().getQName();
  }

  /**
   * Generate the message string of Output messages
   * @param pl the partnerLink connected with the activity
   * @param pt the partnerType connected with the activity
   * @param op the name of the operation being performed by the activity
   * @param output the corresponding output message of the operation
   * @return the message string, or null if there is no output message
   */
  private String genOutputMsgStr(AePartnerLinkDef pl, PortType pt, Operation op, Output output) {
    if (output == null)
      return null;

    return "MSG__" + pl.getName() + "__" + pt.getQName() + "__" + op.getName() + "__" + output.getMessage().getQName();
  }
  
  /**
   * Generate the Input or Output message according the string of message
   * @param The message string with format of [MSG__partnerLink__portType__operation__message].
   * @return A PL_PT_OP object that contains the corresponding partnerLink, portType and operation object,
   * which can be used to retrieve the message QName, or the role (myRole or partnerRole) who is the producer,
   * or the QName of the port type. Note that we disable by now the representation of both input and output
   * with a same PL_PT_OP in order to limit the ambiguity.
   */
  public PL_PT_OP breakMsgStr(String msgstr) {
	  PL_PT_OP triple = new PL_PT_OP();
	  // Field positions assume no name contains "__". Index 1 is the partner link, 2 the port type
	  // and 3 the operation.
	  String[] parts = msgstr.split("__");
	  if (!parts[0].equals("MSG"))
		  return null;
	  
	  String plname = parts[1];
	  String ptname = parts[2];
	  String opname = parts[3];
	  
	  AePartnerLinkDef pl = bpel.findPartnerLink(plname);
	  // Splitting "{ns}PT" on braces gives ["", "ns", "PT"], so index 1 is the namespace and index
	  // 2 the local part.
	  String[] ptparts = ptname.split("\\{|\\}");
	  
	  // Every WSDL defining the port type and operation overwrites the triple, so the last match
	  // in set order wins. With no match the triple stays all null.
	  for (AeBPELExtendedWSDLDef wsdl : wsdls) {
		  PortType pt = wsdl.getPortType(new QName(ptparts[1], ptparts[2]));
		  if (pt == null)
			  continue;
		  Operation op = pt.getOperation(opname, null, null);
		  if (op == null)
			  continue;
		  
		  triple.setPartnerLink(pl);
		  triple.setPortType(pt);
		  triple.setOperation(op);
	  }
	  
	  return triple;
  }
  
  /**
   * Get the QName of Message from the full msg string
   *
   * @param msgstr the message string
   * @return the QName of the message, or null if the string is not a message string
   */
  public QName getMsgQNameFromStr(String msgstr) {
	  String[] parts = msgstr.split("__");
	  if (!parts[0].equals("MSG"))
		  return null;
	  // Index 4 is the message QName in "{namespace}local" form.
	  String name = parts[4];
	  
	  String[] qnparts = name.split("\\{|\\}");
	  QName qn = new QName(qnparts[1], qnparts[2]);
	  return qn;
  }
  
  /**
   * replace "/" with "%2f;" in every message string
   * @param set the message strings
   * @return the same list with replaced strings
   */
  private ArrayList<String> replaceSlashWith2f(ArrayList<String> set) {
	// The list is changed in place and the same instance is returned.
	for (int i = 0; i < set.size(); i++) {
		set.set(i, set.get(i).replaceAll("/", "%2f;"));
	}
	return set;
  }
  
  /**
   * Encode special characters of a NamespaceURL
   * @param str the string to be encoded
   * @return the encoded string
   */
  public static String encodeNamespaceURL(String str) {
    
    // Slashes and colons are encoded before the brace scan, so the scanned text already holds
    // their escapes.
    str = str.replace("/", "%2f;");
    str = str.replace(":", "%3a;");
    
    String[] splits = str.split("\\{");
    // Each pass works on the same last "{...}" group, so only that group's dots become lower-case
    // "%2e;". Every other dot becomes "%2E;" below. For example, "{urn:a.b}x.y" encodes to
    // "%7b;urn%3a;a%2e;b%7d;x%2E;y".
    for (int i = 0; splits.length > 1 && i < splits.length; i++)
    {
      String tmp = splits[splits.length-1];
      String opra = tmp.split("\\}")[0];
      String oprb = opra.replace(".", "%2e;");
      str = str.replace(opra, oprb);
    }
    
    str = str.replace("{", "%7b;");
    str = str.replace("}", "%7d;");
    str = str.replace("[", "%5B;");
    str = str.replace("]", "%5D;");
    str = str.replace(".", "%2E;");
    
    return str;
  }
  
  /**
   * Both dot escapes decode to ".", so text produced by encodeNamespaceURL decodes back to its
   * input.
   */
  public static String decodeNamespaceURL(String str) {
    str = str.replace("%2f;", "/");
    str = str.replace("%3a;", ":");
    str = str.replace("%2e;", ".");
    str = str.replace("%7b;", "{");
    str = str.replace("%7d;", "}");
    str = str.replace("%5B;", "[");
    str = str.replace("%5D;", "]");
   str = str.replace("%2E;", ".");
    
    return str;
  }

  /**
   * Returns the expression unchanged
   *
   * @param expLang the expression language
   * @param exp the expression
   * @return the expression
   */
  public String convertToXPathExp(String expLang, String exp) {
    return exp;
  }
  
  /**
   * Obtain endpoint references
   * @return the endpoint reference names of all partnerLinks
   */
  public ArrayList<String> getEndpointReferences() {
	  ArrayList<String> ers = new ArrayList<String>();
	  @SuppressWarnings("unchecked")
	Iterator<AePartnerLinkDef> pit = bpel.getPartnerLinkDefs();
	  while (pit.hasNext()) {
		  AePartnerLinkDef pl = pit.next();
		  String pln = "EPR__" + pl.getName() + "__";
		  
		  // myRole counts only when non-empty, while partnerRole needs only to be non-null. For
		  // example, a link "client" with both roles gives "EPR__client__myRole" and
		  // "EPR__client__partnerRole".
		  if (pl.getMyRole() != null && !pl.getMyRole().equals("")) {
			  ers.add(pln + "myRole");
		  }
		  
		  if (pl.getPartnerRole() != null) {
			  ers.add(pln + "partnerRole");
		  }
	  }
	  
	return ers;
  }


  /**
   * @param msgexp
   * @return true if the message is defined along myRole, false of defined along partnerRole 
   */
  public boolean isMyRoleMsg(String msgexp) {
	 // The answer depends only on the partner link's myRole, not on which message of that link is
	 // named. msgexp must start with "MSG__", so the "$" from the *MsgExp methods has to be
	 // stripped first. It must also name a port type and operation found in a loaded WSDL, or no
	 // partner link is set.
	 boolean ret = false;
	 PL_PT_OP triple = breakMsgStr(msgexp);
	 AePartnerLinkDef pl = triple.getPartnerLink();
	 
	  if (pl.getMyRole() != null && !pl.getMyRole().equals("")) {
		  ret = true;
	  } else {
		  ret = false;
	  }
	  
	  return ret;
  }
  /**
   * @param pl
   * @return the partnerLinkType of the given partnerLink. Null if cannot find.
   */
  public IAePartnerLinkType getPartnerLinkType(AePartnerLinkDef pl) {
	  // Matched by local part only; the first WSDL in set order that defines it wins.
	  QName pltypename = pl.getPartnerLinkTypeName();
	  IAePartnerLinkType pltype;
	  for (AeBPELExtendedWSDLDef wsdl : wsdls) {
		  pltype = wsdl.getPartnerLinkType(pltypename.getLocalPart());
		  if (pltype != null)
			  return pltype;
	  }
	  
	  return null;
  }
  
  /**
   * Find receive activity that create new instance
   * 
   * @param act The root activity of an activity definition tree which may contain receive or pick activities
   * @return A collection of QNames of port type involved in the receive activities that create new instances
   */
  @SuppressWarnings("unchecked")
public static Collection<QName> createInstancePortTypeQNs(AeActivityDef act) {
	  // We only consider the receive and pick activities whose createInstance attribute equals to true 
	  // Attention: an instance may be started by multiple receive (or pick) activities 
	  HashSet<QName> qns = new HashSet<QName>();
	  // Sequences, flows and other multi-child containers are searched child by child.
	  if (act instanceof IAeMultipleActivityContainerDef) {
		  IAeMultipleActivityContainerDef multiple = (IAeMultipleActivityContainerDef)act;
		  Iterator<AeActivityDef> ait = multiple.getActivityDefs();
		  while (ait.hasNext()) {
			  qns.addAll(createInstancePortTypeQNs(ait.next()));
		  }
		  return qns;
	  } else if (act instanceof IAeSingleActivityContainerDef) {
		  IAeSingleActivityContainerDef single = (IAeSingleActivityContainerDef)act;
		  qns.addAll(createInstancePortTypeQNs(single.getActivityDef()));
		  
		  // For an if, the main branch, every else-if branch and the else branch are all
		  // collected.
		  if (single instanceof AeActivityIfDef) {
			  AeActivityIfDef ifact = (AeActivityIfDef) single;
			  Iterator<AeElseIfDef> eiit = ifact.getElseIfDefs();
			  while (eiit.hasNext()) {
				  AeElseIfDef elseif = eiit.next();
				  qns.addAll(createInstancePortTypeQNs(elseif.getActivityDef()));
			  }
			  if (ifact.getElseDef() != null)
				  qns.addAll(createInstancePortTypeQNs(ifact.getElseDef().getActivityDef()));
			  
			  return qns;
		  } 
	  } else {
		  if (act instanceof AeActivityReceiveDef) {
			  AeActivityReceiveDef recv = (AeActivityReceiveDef)act;
			  if (recv.isCreateInstance()) {
				  qns.add(recv.getPortType());
			  }
		  } else if (act instanceof AeActivityPickDef) {
				AeActivityPickDef pick = (AeActivityPickDef)act;
				// A pick that creates instances contributes the port type of every onMessage
				// branch. Other leaf activities contribute nothing.
				if (pick.isCreateInstance()) {
					Iterator<AeOnMessageDef> mit = pick.getOnMessageDefs();
					while(mit.hasNext()) {
						AeOnMessageDef onmsg = mit.next();
						qns.add(onmsg.getPortType());
					}
					return qns;
				}
		  }
	  }  
	  
	  return qns;
  }

  public AeProcessDef getBpel() {
	return bpel;
  }

  public HashSet<AeBPELExtendedWSDLDef> getWSDLs() {
	return wsdls;
  }

  /**
   * @return the bpelfn
   */
 public String getBpelLocation() {
	return bpelfn;
  }
}
