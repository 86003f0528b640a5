package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.WSReader;

import com.ibm.wsdl.ImportImpl;
import com.ibm.wsdl.InputImpl;
import com.ibm.wsdl.MessageImpl;
import com.ibm.wsdl.OperationImpl;
import com.ibm.wsdl.OutputImpl;
import com.ibm.wsdl.PartImpl;
import com.ibm.wsdl.PortImpl;
import com.ibm.wsdl.PortTypeImpl;
import com.ibm.wsdl.ServiceImpl;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.wsdl.Binding;
import javax.wsdl.BindingOperation;
import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.Operation;
import javax.wsdl.Part;
import javax.wsdl.Port;
import javax.wsdl.PortType;
import javax.wsdl.Service;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;

import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.wsdl.def.AeBPELExtendedWSDLDef;
import org.activebpel.rt.wsdl.def.AePartnerLinkTypeImpl;
import org.activebpel.rt.wsdl.def.AePortTypeImpl;
import org.activebpel.rt.wsdl.def.AePropertyAliasImpl;
import org.activebpel.rt.wsdl.def.AePropertyImpl;
import org.activebpel.rt.wsdl.def.AeRoleImpl;
import org.activebpel.rt.wsdl.def.IAePartnerLinkType;
import org.activebpel.rt.wsdl.def.IAeRole;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * Generator of controlled WSDL documents. It generates specific elements according
 * to the controlled BPEL for checking the completion and correctness.
 */
public class WSDLGenerator {

	/*<BPEL Controller Namespaces and Types WSDL>*/
	private static final QName PLTQN = 
			new QName("http://docs.oasis-open.org/wsbpel/2.0/plnktype","partnerLinkType");
	private static final QName PROPQN = 
			new QName("http://docs.oasis-open.org/wsbpel/2.0/varprop","property");
	private static final QName ALAISQN =
			new QName("http://docs.oasis-open.org/wsbpel/2.0/varprop","propertyAlias");
	private static final String CTRLXSDNS = "http://seg.nju.edu.cn/BASIS/extract/schema";
	/*</BPEL Controller Namespaces and Types WSDL>*/
	
	/**
	 * Original BPEL process.
	 */
	private AeProcessDef origBpel;
	
	/**
	 * Original WSDLs.
	 * Including those of original process & imported ones. 
	 */
	private Collection<AeBPELExtendedWSDLDef> origWsdls;
	
	/**
	 * Controlled WSDLs.
	 */
	private HashSet<AeBPELExtendedWSDLDef> ctrlerWsdls;
	
	/**
	 * whether generate a process for checking choice activity.
	 */
	private boolean genChoice;
	
	/**
	 * Namespace of check process according to choice option.
	 */
	private String checkns;
	
	/**
	 * Path of check jws WSDL.
	 */
	private String checkerpath;

	/**
	 * Constructor
	 * Initiate some values and elements.
	 * @param read imported WSDL reader
	 * @param choice whether generate a process for checking choice activity
	 * @param checkerloc path of check jws WSDL
	 */
	public WSDLGenerator(WSReader read, boolean choice, String checkerloc) {
		origBpel = read.getBpel();
		origWsdls = read.getWSDLs();
		// These imported definitions are modified in place by generate().
		ctrlerWsdls = read.readImportWSDLs(origBpel);
		this.genChoice = choice;
		// The choice option selects which checker service namespace the "check" prefix and the
		// alias message QNames use.
		if (this.genChoice) {
			this.checkns = "http://seg.nju.edu.cn/BASIS/extract/services/" +
					"messageCheckerJWS";
		} else {
			this.checkns = "http://seg.nju.edu.cn/BASIS/extract/services/" +
					"instantMessageCheckerJWS";
		}
		this.checkerpath = checkerloc;
	}
	
	/**
	 * Generate controlled WSDLs for checking completion and correctness.
	 * @return controlled WSDLs
	 */
	public HashSet<AeBPELExtendedWSDLDef> generate() {
		/*generate controlled WSDLs from imported ones*/
		Iterator<AeBPELExtendedWSDLDef> wit;
		for (AeBPELExtendedWSDLDef ctrlerWsdl : ctrlerWsdls) {
			/*modify the original imported Definition object*/
			Definition ctrlerDef = ctrlerWsdl.getWSDLDef();
			ctrlerDef.addNamespace("wsctrlns", "http://seg.nju.edu.cn/ctrl-" + origBpel.getName() + "/wsdl/");
			ImportImpl imp = new ImportImpl();
			imp.setNamespaceURI(ctrlerDef.getTargetNamespace());
			// This reads the definition's local name before line 138 renames it. A definition
			// "Order" therefore imports "Order.wsdl" and becomes "ctrler_Order"; swapping the two
			// lines would import "ctrler_Order.wsdl".
			imp.setLocationURI(ctrlerDef.getQName().getLocalPart() + ".wsdl");
			ImportImpl ctrlerImp = new ImportImpl();
			ctrlerImp.setNamespaceURI(ctrlerDef.getTargetNamespace());
			ctrlerImp.setLocationURI("ctrler_" + ctrlerDef.getQName().getLocalPart() + ".wsdl");
			ctrlerDef.addImport(imp);
			// The definition keeps its target namespace and only gets the "ctrler_" prefix, so
			// references to its elements by namespace still resolve.
			ctrlerDef.setQName(new QName(ctrlerDef.getTargetNamespace(), "ctrler_" + ctrlerDef.getQName().getLocalPart()));
			/*remove some messages & types from the original WSDL*/
			ctrlerWsdl = removeMessagesAndTypes(ctrlerWsdl);
			/*rename some of the partnerlinktype, roles & port types*/
			ctrlerWsdl = renameLTPTs(ctrlerWsdl);
			/*remove all the bindings & services, for they are difficult to reuse or modify*/
			ctrlerWsdl = removeBindingsServices(ctrlerWsdl);
		}
		
		if (ctrlerWsdls==null || ctrlerWsdls.isEmpty()) {
			return ctrlerWsdls;
		}
		/*get controller of the main process*/
		AeBPELExtendedWSDLDef ctrlerWsdl = null;
		/*find the wsdl with the same namespace with the origin bpel*/
		for (wit=ctrlerWsdls.iterator(); wit.hasNext();) {
			AeBPELExtendedWSDLDef candidate = wit.next();
			if (candidate.getTargetNamespace().equals(origBpel.getTargetNamespace())) {
				ctrlerWsdl = candidate;
				break;
			}
		}
		
		if (ctrlerWsdl!=null) {
			/*generate content into the same wsdl of the main process*/
			ctrlerWsdl = addMessageCheckJWS(ctrlerWsdl);
			ctrlerWsdl = addCtrlerPortType(ctrlerWsdl);
			ctrlerWsdl = addProperties(ctrlerWsdl);
		}
		return ctrlerWsdls;
	}
	
	/**
	 * Remove some messages & types from the original WSDL.
	 * @param wsdl controlled wsdl
	 * @return new WSDL
	 */
	private AeBPELExtendedWSDLDef removeMessagesAndTypes(AeBPELExtendedWSDLDef wsdl) {
		@SuppressWarnings("unchecked")
		Map<QName, Message> msgmap = wsdl.getMessages();
		// The keys are copied so that removing entries does not modify the key set being iterated.
		Set<QName> msgqns = new HashSet<QName>(msgmap.keySet());
		
		/*remove all elements in original messages containers*/
		for (QName qn : msgqns) {
			msgmap.remove(qn);
		}
		
		@SuppressWarnings("unchecked")
		List<AePropertyImpl> propList = new ArrayList<AePropertyImpl>(wsdl.getPropExtElements());
		@SuppressWarnings("unchecked")
		List<AePropertyAliasImpl> propAliasList = new ArrayList<AePropertyAliasImpl>(wsdl.getPropAliasExtElements()); 
		
		/*remove all original properties and aliases*/
		if (propList!=null && !propList.isEmpty()) {
			for (AePropertyImpl prop : propList) {
				wsdl.removeProperty(prop);
			}
		}
		if (propAliasList!=null && !propAliasList.isEmpty()) {
			for (AePropertyAliasImpl propAlias : propAliasList) {
				wsdl.removePropertyAlias(propAlias);
			}
		}
		
		/*remove all original types*/
		wsdl.getWSDLDef().setTypes(null);
		return wsdl;
	}
	
	/**
	 * Rename partnerlinktypes, roles and port types of the original one.
	 * @param wsdl controlled wsdl
	 * @return new WSDL
	 */
	@SuppressWarnings("unchecked")
	private AeBPELExtendedWSDLDef renameLTPTs(AeBPELExtendedWSDLDef wsdl) {
		List<IAePartnerLinkType> ltlist = wsdl.getPartnerLinkTypeExtElements();
		/*collect all port types modified*/
		Map<QName, PortType> ptmap = wsdl.getPortTypes();
		Map<QName, PortType> addpts = new HashMap<QName, PortType>();
		
		HashSet<QName> remptkeys = new HashSet<QName>();
		
		/*modify port types one by one*/
		Iterator<QName> kit = ptmap.keySet().iterator();
		QName key;
		PortType pt;
		Iterator<Operation> oit;
		List<Operation> remops;
		for (;kit.hasNext();) {
			key = kit.next();
			pt = ptmap.get(key);
			
			QName ptqn = pt.getQName();
			// Changing the QName does not change the map key. Port types are therefore re-keyed
			// below, for example {ns}Order becomes {ns}ctrler_Order.
			pt.setQName(new QName(ptqn.getNamespaceURI(), "ctrler_" + ptqn.getLocalPart()));
			Operation oper;
			List<Operation> ops = pt.getOperations();
			remops = new ArrayList<Operation>();
			for (oit=ops.iterator(); oit.hasNext();) {
				oper = oit.next();
				// Operations are renamed in place, for example "submit" becomes "ctrler_submit".
				// dealBindingsAndServices and createInstancePortTypeWSDLs depend on this exact
				// prefix.
				oper.setName("ctrler_" + oper.getName());
			}
			
			/*remove all controller operations from port types*/
			for (Operation remop : remops) {
				pt.getOperations().remove(remop);
			}
			
			// Old keys are only collected here and removed after the loop, because removing from
			// ptmap while iterating its key set would break the iterator.
			remptkeys.add(key);
			addpts.put(pt.getQName(), pt);
		}
		
		/*remove all port types from the wsdl definition elements*/
		for (QName rmkey : remptkeys) {
			// Removal by old key happens before re-adding by new key, so each port type ends up
			// stored exactly once, under its "ctrler_" name.
			wsdl.getWSDLDef().removePortType(rmkey);
		}
		for (PortType addpt : addpts.values()) {
			wsdl.getWSDLDef().addPortType(addpt);
		}
		
		/*collect all partnerlinktypes & rename them*/
		List<IAePartnerLinkType> origlts = new ArrayList<IAePartnerLinkType>();
		Iterator<IAePartnerLinkType> lit;
		try {
			// The partner link types are copied to a list first, so that renaming them does not
			// disturb ltlist.
			for (lit=ltlist.iterator(); lit.hasNext();) {
				origlts.add(lit.next());
			}
			
			/*rename controlled partnerlinktype*/
			Iterator<IAeRole> rit;
			IAePartnerLinkType lt;
			IAeRole role;
			for (int i=0; i < origlts.size(); i++) {
				lt = origlts.get(i);
				/*rename partnerlinktype*/
				lt.setName("ctrler_" + lt.getName());
				
				/*get roles of the partner link type*/
				rit = lt.getRoleList();
				/*iterate roles*/
				for (; rit.hasNext();) {
					role = rit.next();
					/*adjust the port type reference*/
					
					/*get name and namespace of original porttype*/
					QName ptqn = role.getPortType().getQName();
					/*rename the role*/
					role.setName("ctrler_" + role.getName());
					/*set porttype reference*/
					role.setPortType(new AePortTypeImpl(new QName(ptqn.getNamespaceURI(), "ctrler_" + ptqn.getLocalPart())));
				}
			}
		} catch (Exception e) {
			// Any failure prints the stack trace and ends the JVM with status 1; callers never see
			// the exception.
			e.printStackTrace();
			System.exit(1);
		}
		return wsdl;
	}
	
	/**
	 * Create a new port type for returned message of message check jws.
	 * @param wsdl controlled wsdl
	 * @return new port type
	 */
	private PortType addMessageCheckResponse(AeBPELExtendedWSDLDef wsdl) {
		PartImpl part = new PartImpl();
		part.setName("response");
		part.setElementName(new QName(CTRLXSDNS, "checkerResponse"));
		MessageImpl message = new MessageImpl();
		// The message name "checkerResponse" and part "response" must match the alias built in
		// addProperties at line 556.
		message.setQName(new QName(wsdl.getTargetNamespace(), "checkerResponse"));
		message.addPart(part);
		message.setUndefined(false);
		wsdl.addMessage(message);		
		
		InputImpl input = new InputImpl();
		input.setMessage(message);
		OperationImpl op = new OperationImpl();
		op.setName("recvCheckerResponse");
		op.setInput(input);
		op.setUndefined(false);
		PortTypeImpl pt = new PortTypeImpl();
		pt.setQName(new QName(wsdl.getTargetNamespace(), "checkerResponsePT"));
		pt.addOperation(op);
		pt.setUndefined(false);
		return pt;
	}
	
	/**
	 * Create the port type for invoking message check jws.
	 * @param wsdl controlled wsdl
	 * @return the modified WSDL
	 */
	private AeBPELExtendedWSDLDef addMessageCheckJWS(AeBPELExtendedWSDLDef wsdl) {
		/*add namespace*/
		wsdl.getWSDLDef().addNamespace("check", checkns);
		/*create checker service link type*/
		try {
			/*check PLT*/
			AePartnerLinkTypeImpl checkpl = (AePartnerLinkTypeImpl)wsdl.
					createPartnerLinkType(wsdl.getTargetNamespace(), "messageValidationCheckLT");
			// The element type decides which BPEL extension element this is written out as.
			checkpl.setElementType(PLTQN);
			
			/*search for check portType*/
			AeBPELExtendedWSDLDef checkWsdl = importCheckWsdl(checkerpath, wsdl);
			@SuppressWarnings("unchecked")
			Map<QName, PortType> checkpts = checkWsdl.getPortTypes();
			// Only the first port type of the checker WSDL is used. If that WSDL has none, next()
			// throws, and the handler at line 363 ends the JVM.
			PortType checkpt = checkpts.values().iterator().next();
			
			/*set the provider role*/
			IAeRole checkproviderrole = new AeRoleImpl("messageCheckProvider");
			AePortTypeImpl checkaept = new AePortTypeImpl(checkpt.getQName());
			checkproviderrole.setPortType(checkaept);
			checkpl.addRole(checkproviderrole);
			
			// Only in choice mode do the response port type and the requester role exist;
			// addProperties adds the matching correlation aliases under the same flag.
			if (this.genChoice == true) {
				/*contains requester*/
				PortType respondpt = addMessageCheckResponse(wsdl);
				wsdl.getWSDLDef().addPortType(respondpt);
				IAeRole responderrole = new AeRoleImpl("checkResponseRequester");
				AePortTypeImpl respondaept = new AePortTypeImpl(respondpt.getQName());
				responderrole.setPortType(respondaept);
				checkpl.addRole(responderrole);
			}
			
			/*mark as required*/
			checkpl.setRequired(true);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return wsdl;
	}
	
	/**
	 * Import check portType WSDL into main WSDL.
	 * @param filename path of imported url
	 * @param mainWsdl main wsdl
	 * @return result wsdl
	 */
	private AeBPELExtendedWSDLDef importCheckWsdl(String filename, AeBPELExtendedWSDLDef mainWsdl) {
		AeBPELExtendedWSDLDef checkWsdl = null;
		
		try {
			DocumentBuilderFactory domFac = DocumentBuilderFactory.newInstance();
			domFac.setIgnoringComments(true);
			domFac.setNamespaceAware(true);
			/*do not resolve external entities*/
			domFac.setFeature("http://xml.org/sax/features/external-general-entities", false);
			domFac.setFeature("http://xml.org/sax/features/external-parameter-entities", false);
			domFac.setExpandEntityReferences(false);
			DocumentBuilder dom =  domFac.newDocumentBuilder();
			/*read the wsdl content from the given location*/
			Document wsdldoc = dom.parse(filename);
			Element wsdlElem = wsdldoc.getDocumentElement();
			/*generate an object according to the read content*/
			checkWsdl = new AeBPELExtendedWSDLDef();
			checkWsdl.read(wsdlElem);
			
			/*add these imported elements into main wsdl*/
			mainWsdl.addImport(new File(filename).getName(), checkWsdl.getTargetNamespace());
			// ctrlSchema.xsd supplies the CTRLXSDNS elements (startElem, finishElem, replyCtrlMsg,
			// checkerResponse) that the generated parts refer to.
			mainWsdl.addImport("ctrlSchema.xsd", CTRLXSDNS);
			
			mainWsdl.getWSDLDef().addNamespace("ctrlxsd", CTRLXSDNS);
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		
		return checkWsdl;
	}

	/**
	 * Add the port type for the controlled BPEL to receive start and finish message.
	 * @param wsdl controlled wsdl
	 * @return the modified WSDL
	 */
	private AeBPELExtendedWSDLDef addCtrlerPortType(AeBPELExtendedWSDLDef wsdl) {
		PortTypeImpl pt = new PortTypeImpl();
		// ctrlcmdPT has two one-way operations, start and finish, each carrying one CTRLXSDNS
		// element.
		pt.setQName(new QName(wsdl.getTargetNamespace(), "ctrlcmdPT"));
		OperationImpl startop = new OperationImpl();
		startop.setName("start");
		InputImpl startinp = new InputImpl();
		startinp.setName("start_input");
		OperationImpl finishop = new OperationImpl();
		finishop.setName("finish");
		InputImpl finishinp = new InputImpl();
		finishinp.setName("finish_input");
		Message startcmd = new MessageImpl();
		Part startpart = new PartImpl();
		startpart.setName("ctrl_start");
		startpart.setElementName(new QName(CTRLXSDNS, "startElem"));
		startcmd.setQName(new QName(wsdl.getTargetNamespace(), "startcmd"));
		startcmd.addPart(startpart);
		startcmd.setUndefined(false);
		wsdl.getWSDLDef().addMessage(startcmd);
		Message finishcmd = new MessageImpl();
		Part finishpart = new PartImpl();
		finishpart.setName("ctrl_finish");
		finishpart.setElementName(new QName(CTRLXSDNS, "finishElem"));
		// The name "finishcmd" and part "ctrl_finish" must match the ctrlid alias in addProperties
		// at lines 522 and 525.
		finishcmd.setQName(new QName(wsdl.getTargetNamespace(), "finishcmd"));
		finishcmd.addPart(finishpart);
		finishcmd.setUndefined(false);
		wsdl.getWSDLDef().addMessage(finishcmd);
		startinp.setMessage(startcmd);
		finishinp.setMessage(finishcmd);
		startop.setInput(startinp);
		finishop.setInput(finishinp);
		startop.setUndefined(false);
		finishop.setUndefined(false);
		pt.addOperation(startop);
		pt.addOperation(finishop);
		pt.setUndefined(false);
		
		wsdl.getWSDLDef().addPortType(pt);
		
		/*partnerlinktype for command port type*/
		AePartnerLinkTypeImpl cmdpl = new AePartnerLinkTypeImpl();
		cmdpl.setElementType(PLTQN);
		cmdpl.setName("controllerLT");
		/*partnerlinktype role*/
		IAeRole ctrlrole = new AeRoleImpl("controlCmdListener");
		AePortTypeImpl cmdaept = new AePortTypeImpl(pt.getQName());
		ctrlrole.setPortType(cmdaept);
		cmdpl.addRole(ctrlrole);
		cmdpl.setRequired(true);
		
		/*add message reply endpoint*/
		Message replymsg = new MessageImpl();
		replymsg.setQName(new QName(wsdl.getTargetNamespace(), "replyCtrlMsgRequest"));
		Part msgpart = new PartImpl();
		msgpart.setName("parameters");
		msgpart.setElementName(new QName(CTRLXSDNS, "replyCtrlMsg"));
		replymsg.addPart(msgpart);
		replymsg.setUndefined(false);
		wsdl.getWSDLDef().addMessage(replymsg);
		Message replyrespmsg = new MessageImpl();
		replyrespmsg.setQName(new QName(wsdl.getTargetNamespace(), "replyCtrlMsgResponse"));
		replyrespmsg.setUndefined(false);
		wsdl.getWSDLDef().addMessage(replyrespmsg);
		PortTypeImpl failpt = new PortTypeImpl();
		failpt.setQName(new QName(wsdl.getTargetNamespace(), "ctrlreplyPortType"));
		failpt.setUndefined(false);
		OperationImpl replyop = new OperationImpl();
		replyop.setName("replyCtrlMsg");
		InputImpl replyinp = new InputImpl();
		replyop.setInput(replyinp);
		replyinp.setMessage(replymsg);
		OutputImpl replyout = new OutputImpl();
		replyout.setMessage(replyrespmsg);
		replyop.setOutput(replyout);
		replyop.setUndefined(false);
		failpt.addOperation(replyop);
		wsdl.getWSDLDef().addPortType(failpt);
		/*result reply role*/
		IAeRole replyrole = new AeRoleImpl("controlReplyRequester");
		AePortTypeImpl replyaept = new AePortTypeImpl(failpt.getQName());
		replyrole.setPortType(replyaept);
		cmdpl.addRole(replyrole);
		cmdpl.setRequired(true);

		List<IAePartnerLinkType> ctrlpls = wsdl.getPartnerLinkTypeExtElements();
		ctrlpls.add(cmdpl);
		wsdl.setPartnerLinkTypeExtElements(ctrlpls);
		
		wsdl.getWSDLDef().addExtensibilityElement(cmdpl);
		return wsdl;
	}
	
	/**
	 * Add properties & aliases to the controlled WSDL.
	 * @param wsdl controlled wsdl
	 * @return the modified WSDL
	 */
	private AeBPELExtendedWSDLDef addProperties(AeBPELExtendedWSDLDef wsdl) {
		QName stringqn = new QName("http://www.w3.org/2001/XMLSchema", "string");
		
		try {
			/*id property element*/
			AePropertyImpl property = (AePropertyImpl)wsdl.createProperty(wsdl.getTargetNamespace(), "ctrlid", stringqn, true);
			property.setElementType(PROPQN);
			property.setRequired(true);
			
			/*set aliases for following messages*/
			QName propertyqn = property.getQName();
			/*alias for finish message*/
			QName ctrlfinishqn = new QName(wsdl.getTargetNamespace(), "finishcmd");
			AePropertyAliasImpl ctrlalias = 
					(AePropertyAliasImpl)wsdl.createPropertyAlias(wsdl.getTargetNamespace(), propertyqn, 
							ctrlfinishqn, 0, "ctrl_finish", null);
			ctrlalias.setElementType(ALAISQN);
			ctrlalias.setRequired(true);
			/*aliases for message checker messages*/
			if (this.genChoice == false) {
				/*alias for message checker request*/
				QName ctrlmsgqn = new QName(this.checkns, "setAutomatonRequest");
				AePropertyAliasImpl auturlalias = 
						(AePropertyAliasImpl)wsdl.createPropertyAlias(wsdl.getTargetNamespace(), propertyqn, 
								ctrlmsgqn, 0, "parameters", "check:exAutomatonURL");
				auturlalias.setElementType(ALAISQN);
				auturlalias.setRequired(true);
			} else {
				QName ctrlmsgqn = new QName(this.checkns, "setAutomatonRequest");
				AePropertyAliasImpl auturlalias = 
						(AePropertyAliasImpl)wsdl.createPropertyAlias(wsdl.getTargetNamespace(), propertyqn, 
								ctrlmsgqn, 0, "parameters", "check:exAutomatonURL");
				auturlalias.setElementType(ALAISQN);
				auturlalias.setRequired(true);
				/*correlation string for messages*/
				AePropertyImpl checkprop = (AePropertyImpl)wsdl.createProperty(wsdl.getTargetNamespace(), "checkcorr", stringqn, true);
				checkprop.setElementType(PROPQN);
				checkprop.setRequired(true);
				/*alias of the correlation string in message*/
				QName checkpropqn = checkprop.getQName();
				QName setautmsgqn = new QName(this.checkns, "setAutomatonRequest");
				AePropertyAliasImpl autcorralias = 
						(AePropertyAliasImpl)wsdl.createPropertyAlias(wsdl.getTargetNamespace(), checkpropqn, 
								setautmsgqn, 0, "parameters", "check:correlateString");
				autcorralias.setElementType(ALAISQN);
				autcorralias.setRequired(true);
				QName checkrespmsgqn = new QName(wsdl.getTargetNamespace(), "checkerResponse");
				AePropertyAliasImpl respcorralias = 
						(AePropertyAliasImpl)wsdl.createPropertyAlias(wsdl.getTargetNamespace(), checkpropqn, 
								checkrespmsgqn, 0, "response", "correlateString");
				respcorralias.setElementType(ALAISQN);
				respcorralias.setRequired(true);
			}
		} catch (Exception e) {
			e.printStackTrace();
			System.exit(1);
		}
		return wsdl;
	}

	
	/**
	 * Remove all bindings & services from the WSDL.
	 * @param wsdl controlled wsdl
	 * @return the modified WSDL
	 */
	private AeBPELExtendedWSDLDef removeBindingsServices(AeBPELExtendedWSDLDef wsdl) {
		/*Modify the bindings & services from the imported wsdl*/
		Definition def = wsdl.getWSDLDef();
		/*remove all bindings*/
		@SuppressWarnings("unchecked")
		Map<QName, Binding> bdmap = def.getBindings();
		// The keys are copied because removeBinding changes the map while this loop runs.
		ArrayList<QName> bdqns = new ArrayList<QName>(bdmap.keySet());
		for (QName qn : bdqns) {
			def.removeBinding(qn);
		}
		/*remove all services*/
		@SuppressWarnings("unchecked")
		Map<QName, Service> svmap = def.getServices();
		// The keys are copied because removeService changes the map while this loop runs.
		ArrayList<QName> svqns = new ArrayList<QName>(svmap.keySet());
		for (QName qn : svqns) {
			def.removeService(qn);
		}
		return wsdl;
	}
	
	/**
	 * Deal bindings & services.
	 * @param wsdl controlled wsdl
	 * @return the WSDL
	 */
	@SuppressWarnings("unused")
	private AeBPELExtendedWSDLDef dealBindingsAndServices(AeBPELExtendedWSDLDef wsdl) {
		/*Modify the bindings & services from the imported wsdl*/
		Definition def = wsdl.getWSDLDef();
		/*<track the changes of binding operations>*/
		@SuppressWarnings("unchecked")
		Map<QName, Binding> bdmap = def.getBindings();
		Iterator<QName> kit;
		QName key;
		Binding bind;
		Iterator<Operation> oit;
		PortType pt;
		for (kit = bdmap.keySet().iterator(); kit.hasNext();) {
			key = kit.next();
			bind = bdmap.get(key);
			pt = bind.getPortType();
			// Bindings without a port type have no operations to match and are skipped.
			if (pt==null) continue;
			Operation op;
			for (oit = pt.getOperations().iterator(); oit.hasNext();) {
				op = oit.next();
				if (op.getName().contains("ctrler_")) {
					/*get the original operation name before renaming*/
					String[] splits = op.getName().split("ctrler_");
					BindingOperation bdop = bind.getBindingOperation(splits[1], null, null);
					if (bdop!=null) {
						bdop.setName("ctrler_" + bdop.getName());
					}
				}
			}
		}
		/*</track the changes of binding operations>*/
 		
		/*modify the attached services*/
		@SuppressWarnings("unchecked")
		Map<QName, Service> svmap = def.getServices();
		Map<QName, Service> addsvs;
		addsvs = new HashMap<QName, Service>();
		for (kit=svmap.keySet().iterator(); kit.hasNext();) {
			key = kit.next();
			Service service = svmap.get(key);
			QName svqn = new QName(service.getQName().getNamespaceURI(), 
					"ctrler_" + service.getQName().getLocalPart());
			Service newsv = new ServiceImpl();
			@SuppressWarnings("unchecked")
			Map<String, Port> pmap = service.getPorts();
			Map<String, Port> newportmap = new HashMap<String, Port>();
			Iterator<String> pkit;
			String pkey;
			Port port, newport;
			String newpn;
			for (pkit=pmap.keySet().iterator(); pkit.hasNext();) {
				pkey = pkit.next();
				port = pmap.get(pkey);
				newpn = "ctrler_" + port.getName();
				newport = new PortImpl();
				newport.setName(newpn);
			}

		}
		return wsdl;
	}
	
	/**
	 * Get the port types for instances.
	 * @return collections for instance port type WSDLs
	 */
	public Collection<AeBPELExtendedWSDLDef> createInstancePortTypeWSDLs() {
		ArrayList<AeBPELExtendedWSDLDef> ciwsdls = 
				new ArrayList<AeBPELExtendedWSDLDef>();
		// WSReader derives the instance port type QNames from the process activities.
		Collection<QName> ptqns = WSReader.createInstancePortTypeQNs(origBpel.getActivityDef());
		
		Iterator<QName> kit;
		QName ptqn;
		for (AeBPELExtendedWSDLDef wsdl : ctrlerWsdls) {
			for (kit = ptqns.iterator(); kit.hasNext();) {
				ptqn = kit.next();
				// The lookup uses the "ctrler_" name, so it finds nothing unless generate() has
				// already renamed the port types.
				if (wsdl.getPortType(new QName(ptqn.getNamespaceURI(), "ctrler_" + ptqn.getLocalPart()))!=null){
					// A WSDL holding several instance port types is added only once.
					if (!ciwsdls.contains(wsdl)) {
						ciwsdls.add(wsdl);
					}
				}
			}
		}
		return ciwsdls;
	}
	
	/**
	 * @return controlled WSDLs
	 */
	public HashSet<AeBPELExtendedWSDLDef> getCtrlerWSDLs() {
		// This is the set that generate() modifies in place, not a copy.
		return this.ctrlerWsdls;
	}
}
