/*
 * Builds the EH monitoring BPEL process from a monitored BPEL process and its imported WSDLs, on
 * top of the base generator in ExtractBPELGenerator. generate takes the base process and replaces
 * its activity with a main sequence built by makeMainSequence. For the monitored process's single
 * create-instance receive or pick, that sequence adds a matching create-instance activity on
 * "ctrler_"-prefixed partner link, port type and operation. It then initialises the checker
 * automaton through setAutomaton and calls checkValidation with a string describing the message.
 * Results starting with "INVALID" are reported to the controller partner link. The variables added
 * in addVariables, the partner links and "check" prefix added in addParterLinks, and the allpls
 * lookups in checkValidationAfterReceive all refer to each other by fixed names.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.WSReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
import javax.xml.XMLConstants;
import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeBaseDef;
import org.activebpel.rt.bpel.def.AeCorrelationsDef;
import org.activebpel.rt.bpel.def.AePartnerLinkDef;
import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.AeVariableDef;
import org.activebpel.rt.bpel.def.AeVariablesDef;
import org.activebpel.rt.bpel.def.activity.AeActivityAssignDef;
import org.activebpel.rt.bpel.def.activity.AeActivityIfDef;
import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;
import org.activebpel.rt.bpel.def.activity.AeActivitySequenceDef;
import org.activebpel.rt.bpel.def.activity.IAeReceiveActivityDef;
import org.activebpel.rt.bpel.def.activity.support.AeAssignCopyDef;
import org.activebpel.rt.bpel.def.activity.support.AeConditionDef;
import org.activebpel.rt.bpel.def.activity.support.AeCorrelationDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromPartsDef;
import org.activebpel.rt.bpel.def.activity.support.AeLiteralDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;
import org.activebpel.rt.bpel.def.activity.support.AeToDef;
import org.activebpel.rt.wsdl.def.AeBPELExtendedWSDLDef;
import org.activebpel.rt.wsdl.def.IAePartnerLinkType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

/**
 * 根据指定的WSDL和BPEL，生成监控代码的EH部分。
 * */
public class ExtractBPELGenEH extends ExtractBPELGenerator {

	// EH的EPR地址。
	protected String eprurl;
	
	/**
	 * 构造方法。
	 * @param read WSReader实例。
	 * @param bpel 原始BPEL。
	 * @param wsdls 原始BPEL导入的WSDL。
	 * @param wsdlfns 导入的WSDL文件名。
	 * @param auturi TA的uri。
	 * @param ctrlerEPRurl EH的EPR地址。
	 * @param isfilter 是否利用元数据过滤。
	 */
	public ExtractBPELGenEH(WSReader read, AeProcessDef bpel,
			Collection<AeBPELExtendedWSDLDef> wsdls,
			Collection<QName> wsdlfns, String auturi, String ctrlerEPRurl, boolean isfilter) {
		// Everything except the EH EPR address goes to the base generator; eprurl is read only by
		// intilizeVariables, which writes it into the respondeAddr element of the setAutomaton
		// request.
		super(read, bpel, wsdls, wsdlfns, auturi, isfilter);
		eprurl = ctrlerEPRurl;
	}
	
	// 检查服务的targetNamespace。
	protected final String CHECKNS = "http://seg.nju.edu.cn/BASIS/extract/services/messageCheckerJWS";

	/**
	 *生成EH的BPEL。
	 * @return EH的BPEL。
	 * */
	@Override
	public AeProcessDef generate() {
		// The base result is kept in ctrlerBpel before the main sequence is built, because the
		// helpers called below read and extend that field.
		this.ctrlerBpel = super.generate();
		AeActivitySequenceDef mainseq = makeMainSequence();
		// 被监控BPEL的create instance活动不止一个时，无法生成主流程。
		if(mainseq==null) {
			// When the monitored process has zero or several create-instance activities, the
			// process is returned without its main activity being replaced.
			return ctrlerBpel;
		}else {
			ctrlerBpel.setActivityDef(mainseq);
			return ctrlerBpel;
		}
	}
	
	@Override
	protected AeProcessDef addVariables() {
		// Extends the base variable set with seven process-level variables; the generated
		// activities name them literally (autInitVar, autResp, checkmsg, ctrlreply,
		// ctrlreplyresp), so renaming one here means changing those string literals too.
		ctrlerBpel = super.addVariables();
		ArrayList<AeVariableDef> ctrlvars = new ArrayList<>();
		// checkmsg and checkRespAddr are typed as XML Schema string rather than as WSDL messages,
		// so they can receive the result of an XPath expression such as the check:return copy.
		QName stringqn = new QName(XMLConstants.W3C_XML_SCHEMA_NS_URI, "string");
		// 初始化TA，也就是setAutomatonRequest的输入参数变量。
		AeVariableDef vSetAutamaton = new AeVariableDef();
		vSetAutamaton.setName("autInitVar");
		vSetAutamaton.setMessageType(new QName(CHECKNS, "setAutomatonRequest"));
		ctrlvars.add(vSetAutamaton);
		// setAutomatonRequest的响应变量。
		AeVariableDef vSetAutamatonReply = new AeVariableDef();
		vSetAutamatonReply.setName("autResp");
		vSetAutamatonReply.setMessageType(new QName(CHECKNS, "setAutomatonResponse"));
		ctrlvars.add(vSetAutamatonReply);
		// simple type，用于接收check的返回结果的变量。
		AeVariableDef vCheckmsg = new AeVariableDef();
		vCheckmsg.setName("checkmsg");
		vCheckmsg.setType(stringqn);
		ctrlvars.add(vCheckmsg);
		// simple type，检查服务返回的EPR的地址。
		AeVariableDef vEprAddr = new AeVariableDef();
		vEprAddr.setName("checkRespAddr");
		vEprAddr.setType(stringqn);
		ctrlvars.add(vEprAddr);
		AeVariableDef vFinishCmd = new AeVariableDef();
		vFinishCmd.setName("finishcmdvar");
		// The last three message types are looked up in the generated process's own target
		// namespace, not in the checker namespace, so the controller WSDL must declare finishcmd
		// and replyCtrlMsg messages under that namespace.
		vFinishCmd.setMessageType(new QName(ctrlerBpel.getTargetNamespace(), "finishcmd"));
		ctrlvars.add(vFinishCmd);
		AeVariableDef vCtrlFail = new AeVariableDef();
		vCtrlFail.setName("ctrlreply");
		vCtrlFail.setMessageType(new QName(ctrlerBpel.getTargetNamespace(), "replyCtrlMsgRequest"));
		ctrlvars.add(vCtrlFail);
		AeVariableDef vCtrlFailResp = new AeVariableDef();
		vCtrlFailResp.setName("ctrlreplyresp");
		vCtrlFailResp.setMessageType(new QName(ctrlerBpel.getTargetNamespace(), "replyCtrlMsgResponse"));
		ctrlvars.add(vCtrlFailResp);
		// The variables are only appended to the existing variables definition, so the process
		// returned by super.addVariables must already have one.
		for(AeVariableDef var : ctrlvars) {
			ctrlerBpel.getVariablesDef().addVariableDef(var);
		}
		return ctrlerBpel;
	}
	
	/**
	 *生成主要的流程。
	 * @return 主要的流程。
	 * */
	private AeActivitySequenceDef makeMainSequence() {
		AeActivitySequenceDef mainseq = new AeActivitySequenceDef();
		mainseq.setName("mainSequcne");
		// Only the original process (origBpel) is searched; the returned list decides which of the
		// two construction branches below is used.
		ArrayList<AeActivityDef> cialist = findCreateInstanceActivities(origBpel.getActivityDef());
		// 注意，目前只处理BPEL仅有一个create instance的情况。
		if(cialist.size()!=1) {
			System.err.println("BASIS: We only support BPEL with one create instance activity!");
			return null;
		}
		AeActivityDef ciact = cialist.get(0);
		AeActivityScopeDef listenscope = null;
		try {
			// Any create-instance activity that is not a receive is handled as a pick by the cast
			// in the else branch.
			if(ciact instanceof AeActivityReceiveDef) {
				
				AeActivityReceiveDef cirecv = new AeActivityReceiveDef();
				// The new receive starts the EH instance, and its partner link, port type,
				// operation, variable and correlations are filled in later by dealReceive.
				cirecv.setCreateInstance(true);
				AeActivitySequenceDef initseq = new AeActivitySequenceDef();
				initseq.setName("initseq");
				// The assign must precede the invoke inside initseq, because the invoke sends
				// autInitVar, which the assign fills.
				initseq.addActivityDef(intilizeVariables());
				AeActivityInvokeDef invSetAuto = new AeActivityInvokeDef();
				invSetAuto.setName("setCheckerAutomaton");
				invSetAuto.setPartnerLink("messageValidationChecker");
				invSetAuto.setPortType(new QName(CHECKNS, "instantMessageCheckJWSPortType"));
				invSetAuto.setOperation("setAutomaton");
				invSetAuto.setInputVariable("autInitVar");
				invSetAuto.setOutputVariable("autResp");
				// The setAutomaton request initiates the correlation set ctrlcor, so later
				// messages of this EH instance can be matched to it.
				AeCorrelationsDef setAutoCorrs = new AeCorrelationsDef();
				AeCorrelationDef auturlcorr = new AeCorrelationDef();
				auturlcorr.setCorrelationSetName("ctrlcor");
				auturlcorr.setInitiate("yes");
				auturlcorr.setPattern(AeCorrelationDef.AeCorrelationPatternType.REQUEST);
				setAutoCorrs.addCorrelationDef(auturlcorr);
				invSetAuto.setCorrelationsDef(setAutoCorrs);
				initseq.addActivityDef(invSetAuto);
				// The final order is the create-instance receive, then the automaton setup, then
				// the check scope returned by dealReceive, so a message is checked only after the
				// automaton exists.
				mainseq.addActivityDef(cirecv);
				mainseq.addActivityDef(initseq);
				// cirecv is a freshly created receive, so its name is whatever
				// AeActivityReceiveDef sets by default; listenscope is still null at this point.
				for(AeActivityDef act : dealReceive((AeActivityReceiveDef)ciact, cirecv, dealtreplies, cirecv.getName(), listenscope)) {
					mainseq.addActivityDef(act);
				}
				return mainseq;
				
			}else {
				// For a pick, each onMessage branch gets its own init sequence, so the automaton
				// is set up in whichever branch fires first.
				System.err.println("BASIS[WARN]: Create instance Pick used, unefficient code may be generated!");
				
				AeActivityPickDef cipick = new AeActivityPickDef();
				cipick.setCreateInstance(true);
				mainseq.addActivityDef(cipick);
				int i=0;
				Iterator<AeOnMessageDef> omit = ((AeActivityPickDef)ciact).getOnMessageDefs();
				while(omit.hasNext()) {
					AeOnMessageDef origonmsg = omit.next();
					AeOnMessageDef onmsg = new AeOnMessageDef();
					AeActivitySequenceDef onmsgseq = new AeActivitySequenceDef();
					// The branch sequence name is derived from the original operation, e.g.
					// operation "order" gives "cionmsg_seq_order".
					onmsgseq.setName("cionmsg_seq_"+origonmsg.getOperation());
					AeActivitySequenceDef initseq = new AeActivitySequenceDef();
					initseq.setName("initseq");
					initseq.addActivityDef(intilizeVariables());
					AeActivityInvokeDef invSetAuto = new AeActivityInvokeDef();
					invSetAuto.setName("setCheckerAutomaton");
					invSetAuto.setPartnerLink("messageValidationChecker");
					invSetAuto.setPortType(new QName(CHECKNS, "instantMessageCheckJWSPortType"));
					invSetAuto.setOperation("setAutomaton");
					invSetAuto.setInputVariable("autInitVar");
					invSetAuto.setOutputVariable("autResp");
					AeCorrelationsDef setAutoCorrs = new AeCorrelationsDef();
					AeCorrelationDef auturlcorr = new AeCorrelationDef();
					auturlcorr.setCorrelationSetName("ctrlcor");
					auturlcorr.setInitiate("yes");
					auturlcorr.setPattern(AeCorrelationDef.AeCorrelationPatternType.REQUEST);
					setAutoCorrs.addCorrelationDef(auturlcorr);
					invSetAuto.setCorrelationsDef(setAutoCorrs);
					initseq.addActivityDef(invSetAuto);
					onmsgseq.addActivityDef(initseq);
					// Here the original operation name is passed as the receive name, unlike the
					// receive branch, which passes the new receive's name.
					for(AeActivityDef act : dealReceive(origonmsg, onmsg, dealtreplies, origonmsg.getOperation(), listenscope)) {
						onmsgseq.addActivityDef(act);
					}
					onmsg.setActivityDef(onmsgseq);
					cipick.addOnMessageDef(onmsg);
					i++;
				}
				return mainseq;
			}
		}catch(Exception e) {
			// Any exception while building the sequence ends the JVM with status 1, so the return
			// after the catch is reached only when no exception occurs.
			e.printStackTrace();
			System.exit(1);
		}
		return mainseq;
	}
	
	// 所有已经被处理的reply。
	private ArrayList<AeBaseDef> dealtreplies = new ArrayList<>();
	
	@Override
	protected ArrayList<AePartnerLinkDef> addParterLinks() {
		// The base partner links are kept and two more are appended both to the process and to the
		// returned list.
		ArrayList<AePartnerLinkDef> rets = super.addParterLinks();
		String checkprefix = "check";
		// The "check" prefix registered here is the one used by the XPath
		// "$checkreqresp.parameters/check:return" in checkValidationAfterReceive.
		ctrlerBpel.addNamespace(checkprefix, CHECKNS);
		// 检查服务的partnerLink。
		AePartnerLinkDef checkpl = new AePartnerLinkDef();
		checkpl.setName("messageValidationChecker");
		IAePartnerLinkType checklt = null;
		// The first imported WSDL that defines messageValidationCheckLT wins and is recorded in
		// checkwsdl; one of the imported WSDLs has to define it for checklt.getName() below to
		// work.
		for(AeBPELExtendedWSDLDef wsdl : this.importWsdls) {
			checklt = wsdl.getPartnerLinkType("messageValidationCheckLT");
			if(checklt!=null) {
				checkwsdl = wsdl;
				break;
			}
		}
		checkpl.setPartnerRole("messageCheckProvider");
		checkpl.setMyRole("checkResponseRequester");
		checkpl.setPartnerLinkType(checklt);
		// The checker link-type QName uses the generated process's target namespace, while the
		// controller link type below uses the namespace of the WSDL that defines it.
		QName checkltqn = new QName(ctrlerBpel.getTargetNamespace(), checklt.getName());
		checkpl.setPartnerLinkTypeName(checkltqn);
		ctrlerBpel.getPartnerLinksDef().addPartnerLinkDef(checkpl);
		rets.add(checkpl);
		// 控制器的partnerlink
		AePartnerLinkDef ctrlercmdpl = new AePartnerLinkDef();
		ctrlercmdpl.setName("controller");
		IAePartnerLinkType ctrlercmdlt = null;
		// As above, the first WSDL with controllerLT is stored in ctrlercmdwsdl, whose target
		// namespace is then read when the QName is built.
		for(AeBPELExtendedWSDLDef wsdl : this.importWsdls) {
			ctrlercmdlt = wsdl.getPartnerLinkType("controllerLT");
			if(ctrlercmdlt!=null) {
				ctrlercmdwsdl = wsdl;
				break;
			}
		}
		ctrlercmdpl.setPartnerRole("controlReplyRequester");
		ctrlercmdpl.setMyRole("controlCmdListener");
		ctrlercmdpl.setPartnerLinkType(ctrlercmdlt);
		QName ctrlercmdqn = new QName(ctrlercmdwsdl.getTargetNamespace(), ctrlercmdlt.getName());
		ctrlercmdpl.setPartnerLinkTypeName(ctrlercmdqn);
		ctrlerBpel.getPartnerLinksDef().addPartnerLinkDef(ctrlercmdpl);
		rets.add(ctrlercmdpl);
		return rets;
	}
	
	@Override
	protected AeActivityDef intilizeVariables() {
		// Produces one assign that copies a literal setAutomaton element into
		// $autInitVar.parameters, which the setCheckerAutomaton invoke then sends.
		AeActivityAssignDef assinit = new AeActivityAssignDef();
		AeAssignCopyDef copy = new AeAssignCopyDef();
		AeFromDef from = new AeFromDef();
		AeToDef to = new AeToDef();
    	Document document = null;
    	// Step 1:create a Document DOM object
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	try {
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    document = builder.newDocument();
    	    
    	} catch (ParserConfigurationException pce) {
    	 // A parser configuration failure ends the JVM with status 1; the DOM document is used
    	 // only as a factory for the literal elements.
    	 pce.printStackTrace();
    	 System.exit(1);
    	}
		Element checkreqElem = document.createElementNS(CHECKNS, "setAutomaton");
		Element urlElem = document.createElementNS(CHECKNS, "exAutomatonURL");
		Element respElem = document.createElementNS(CHECKNS, "respondeAddr");
		Element corrElem = document.createElementNS(CHECKNS, "correlateString");
		// exAutomatonURL and correlateString both receive the inherited auturl value, and
		// respondeAddr receives eprurl.
		urlElem.setTextContent(auturl);
		respElem.setTextContent(eprurl);
		corrElem.setTextContent(auturl);
		checkreqElem.appendChild(urlElem);
		checkreqElem.appendChild(respElem);
		checkreqElem.appendChild(corrElem);
		AeLiteralDef lit = new AeLiteralDef();
		lit.addChildNode(checkreqElem);
		from.setLiteralDef(lit);
		// The target is the parameters part of autInitVar, whose message type setAutomatonRequest
		// was declared in addVariables.
		to.setExpression("$autInitVar.parameters");
		copy.setFromDef(from);
		copy.setToDef(to);
		assinit.addCopyDef(copy);
		return assinit;
	}
	
	/**
	 *处理receive/onmessage活动，将其转换为处理类似消息、并添加相应活动。
	 * @param origrecv 原来BPEL的receive活动。
	 * @param ctrlermsg 转换后的receive活动。
	 * @param dealtreplies 此前（另一个并发的或者同一个序列的）已经被处理的reply活动。
	 * @param recvname receive活动的名称。
	 * @return 监控代码中分发相应操作的活动，比如循环中的receive拓展为监控代码以后的活动序列。
	 * */
	private ArrayList<AeActivityDef> dealReceive(IAeReceiveActivityDef origrecv, IAeReceiveActivityDef ctrlermsg,  Collection<AeBaseDef> dealtreplies, String recvname, AeActivityScopeDef listen) {
		ArrayList<AeActivityDef> alist = new ArrayList<>();
		// These values are read from the original receive or onMessage through the shared
		// interface, then copied onto the new activity below.
		String pl = origrecv.getPartnerLink();
		QName pt = origrecv.getPortType();
		String op = origrecv.getOperation();
		String msgexchange = origrecv.getMessageExchange();
		AeCorrelationsDef corrs = null;
		// Only receive and onMessage are handled; for any other implementation corrs, recvvar and
		// recvfroms stay null.
		if(origrecv instanceof AeActivityReceiveDef) {
			corrs = ((AeActivityReceiveDef)origrecv).getCorrelationsDef();
		}else if(origrecv instanceof AeOnMessageDef) {
			corrs = ((AeOnMessageDef)origrecv).getCorrelationsDef();
		}
		String recvvar = null;
		if(origrecv instanceof AeActivityReceiveDef) {
			recvvar = ((AeActivityReceiveDef)origrecv).getVariable();
		}else if(origrecv instanceof AeOnMessageDef) {
			recvvar = ((AeOnMessageDef)origrecv).getVariable();
		}
		AeFromPartsDef recvfroms = null;
		if(origrecv instanceof AeActivityReceiveDef) {
			recvfroms = ((AeActivityReceiveDef)origrecv).getFromPartsDef();
		}else if(origrecv instanceof AeOnMessageDef) {
			recvfroms = ((AeOnMessageDef)origrecv).getFromPartsDef();
		}
		// The prefix is added to partner link, port-type local name and operation, e.g. partner
		// link "client", port type {urn:a}Shop, operation "buy" become "ctrler_client",
		// {urn:a}ctrler_Shop and "ctrler_buy"; variable, from-parts, message exchange and
		// correlations are copied unchanged.
		if(ctrlermsg instanceof AeActivityReceiveDef) {
			((AeActivityReceiveDef)ctrlermsg).setPartnerLink("ctrler_"+pl);
			((AeActivityReceiveDef)ctrlermsg).setPortType(new QName(pt.getNamespaceURI(), "ctrler_"+pt.getLocalPart()));
			((AeActivityReceiveDef)ctrlermsg).setOperation("ctrler_"+op);
			((AeActivityReceiveDef)ctrlermsg).setVariable(recvvar);
			((AeActivityReceiveDef)ctrlermsg).setFromPartsDef(recvfroms);
			((AeActivityReceiveDef)ctrlermsg).setMessageExchange(msgexchange);
			((AeActivityReceiveDef)ctrlermsg).setCorrelationsDef(corrs);
		}else if(ctrlermsg instanceof AeOnMessageDef) {
			((AeOnMessageDef)ctrlermsg).setPartnerLink("ctrler_"+pl);
			((AeOnMessageDef)ctrlermsg).setPortType(new QName(pt.getNamespaceURI(), "ctrler_"+pt.getLocalPart()));
			((AeOnMessageDef)ctrlermsg).setOperation("ctrler_"+op);
			((AeOnMessageDef)ctrlermsg).setVariable(recvvar);
			((AeOnMessageDef)ctrlermsg).setFromPartsDef(recvfroms);
			((AeOnMessageDef)ctrlermsg).setMessageExchange(msgexchange);
			((AeOnMessageDef)ctrlermsg).setCorrelationsDef(corrs);
		}
		// 校验成功后的后续活动。
		AeActivitySequenceDef succeedSeq = new AeActivitySequenceDef();
		succeedSeq.setName("validSequence");
		// 用于匹配命令的属性。
		String msgstr = "[[PL]]"+pl+".[[PT]]"+pt+".[[OP]]"+op+".[[MSG]]";
		// The input message QName of the first WSDL port type with this operation is appended,
		// e.g. "{urn:a}buyRequest"; if no WSDL matches, the string ends with "[[MSG]]".
		for(AeBPELExtendedWSDLDef wsdl : this.importWsdls) {
			PortType ptdef = wsdl.getPortType(pt);
			if(ptdef==null) {
				continue;
			}
			javax.wsdl.Operation opdef = ptdef.getOperation(op, null, null);
			if(opdef!=null) {
				msgstr+=opdef.getInput().getMessage().getQName();
				break;
			}
		}
		// The success branch is the empty validSequence, so a valid message leads to no further
		// activity inside the check scope; the list always holds exactly this one scope.
		AeActivityDef checkact = checkValidationAfterReceive(msgstr, succeedSeq, true);
		alist.add(checkact);
		return alist;
	}
	
	/**
	 * 在receive活动之后插入校验部分的代码。
	 * @param msgstr 用于区别消息种类的字符串。
	 * @param succeedAct 校验成功后续代码。
	 * @param isRecv 是否是消息是监听的。
	 * @return 包含校验活动的scope。
	 */
	private AeActivityScopeDef checkValidationAfterReceive(String msgstr, AeActivityDef succeedAct, boolean isRecv) {
		// succeedAct可以是空的，此时只生成校验调用，不生成判断分支。
		AeActivityScopeDef scope = new AeActivityScopeDef();
		// Each call builds a new scope with its own checkreq and checkreqresp variables, so
		// several check scopes can coexist without sharing request variables.
		scope.setName("checkmsgScope");
		AeVariablesDef vars = new AeVariablesDef();
		scope.setVariablesDef(vars);
		AeActivitySequenceDef sequence = new AeActivitySequenceDef();
		sequence.setName("checkmsgSeq");
		scope.setActivityDef(sequence);
		AeVariableDef vcheckreq = new AeVariableDef();
		vcheckreq.setMessageType(new QName(CHECKNS, "checkValidationRequest"));
		vcheckreq.setName("checkreq");
		scope.getVariablesDef().addVariableDef(vcheckreq);
		AeVariableDef vcheckreqresp = new AeVariableDef();
		vcheckreqresp.setMessageType(new QName(CHECKNS, "checkValidationResponse"));
		vcheckreqresp.setName("checkreqresp");
		scope.getVariablesDef().addVariableDef(vcheckreqresp);
		// 通过assign对输入变量赋值。从checkreq变量到checkreq参数的复制
		AeActivityAssignDef assign = new AeActivityAssignDef();
		assign.setName("assign_checkreq");
		AeAssignCopyDef copy = new AeAssignCopyDef();
		AeFromDef from = new AeFromDef();
		AeToDef to = new AeToDef();
    	Document document = null;
    	// Step 1:create a Document DOM object
    	DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
    	try {
    	    DocumentBuilder builder = factory.newDocumentBuilder();
    	    document = builder.newDocument();
    	    
    	} catch (ParserConfigurationException pce) {
    	 pce.printStackTrace();
    	 System.exit(1);
    	}
		// The request literal carries the URL-encoded message string and the isRecv flag as text,
		// e.g. true gives "true".
		Element checkreqElem = document.createElementNS(CHECKNS, "checkValidation");
		Element msgstrElem = document.createElementNS(CHECKNS, "msgstr");
		msgstrElem.setTextContent(WSReader.encodeNamespaceURL(msgstr));
		Element isrecvElem = document.createElementNS(CHECKNS, "isReceive");
		isrecvElem.setTextContent(Boolean.toString(isRecv));
		checkreqElem.appendChild(msgstrElem);
		checkreqElem.appendChild(isrecvElem);
		AeLiteralDef lit = new AeLiteralDef();
		lit.addChildNode(checkreqElem);
		from.setLiteralDef(lit);
		to.setExpression("$checkreq.parameters");
		copy.setFromDef(from);
		copy.setToDef(to);
		assign.addCopyDef(copy);
		sequence.addActivityDef(assign);
		
		AeActivityInvokeDef checkinv = new AeActivityInvokeDef();
		checkinv.setName("checkValidation");
		checkinv.setInputVariable("checkreq");
		checkinv.setPartnerLink("messageValidationChecker");
		checkinv.setOutputVariable("checkreqresp");
		AePartnerLinkDef checkpl = null;
		// The checker partner link is found by name in allpls; this must run after addParterLinks
		// has placed messageValidationChecker there, otherwise checkpl stays null.
		for(AePartnerLinkDef pl : allpls) {
			if(pl.getName().equals("messageValidationChecker")) {
				checkpl = pl;
				break;
			}
		}
		checkinv.setPortType(checkpl.getPartnerRolePortType());
		checkinv.setOperation("checkValidation");
		sequence.addActivityDef(checkinv);
		
		// 提取其中的基本assign活动，把结果复制到指定的$checkmsg变量中，便于后续判断。
		if(succeedAct!=null) {
			AeActivityAssignDef assignCheckmsg = new AeActivityAssignDef();
			assignCheckmsg.setName("assignCheckMsg");
			// Validation is turned off for this copy because an element from a message part is
			// copied into the string-typed checkmsg.
			assignCheckmsg.setValidate(false);
			AeAssignCopyDef acmcopy = new AeAssignCopyDef();
			AeFromDef acmfrom = new AeFromDef();
			// The XPath relies on the "check" namespace prefix declared on the process in
			// addParterLinks.
			acmfrom.setExpression("$checkreqresp.parameters/check:return");
			AeToDef acmto = new AeToDef();
			acmto.setExpression("$checkmsg");
			acmcopy.setFromDef(acmfrom);
			acmcopy.setToDef(acmto);
			assignCheckmsg.addCopyDef(acmcopy);
			sequence.addActivityDef(assignCheckmsg);
			
			AeActivityIfDef checkswitch = new AeActivityIfDef();
			
			// 校验失败时向反向消息发送故障消息： （1）校验失败时向控制器返回失败控制命令的活动序列。
			AeConditionDef cond = new AeConditionDef();
			// Any result whose text begins with INVALID, such as "INVALID: wrong order", takes the
			// failure branch; every other result goes to the else branch.
			cond.setExpression("starts-with($checkmsg, \"INVALID\")");
			checkswitch.setConditionDef(cond);
			AeActivitySequenceDef failseq = new AeActivitySequenceDef();
			failseq.setName("ctrlFailSeq");
			AeActivityAssignDef assignfail = new AeActivityAssignDef();
			// Fresh copy, from and to objects are created because the earlier ones are already
			// attached to assign_checkreq and must not change.
			copy = new AeAssignCopyDef();
			from = new AeFromDef();
			// The encoded message string is copied as a quoted XPath string literal, so the
			// controller is told which kind of message failed.
			from.setExpression("\""+WSReader.encodeNamespaceURL(msgstr)+"\"");
			copy.setFromDef(from);
			to = new AeToDef();
			to.setExpression("$ctrlreply.parameters");
			copy.setToDef(to);
			assignfail.addCopyDef(copy);
			failseq.addActivityDef(assignfail);
			AeActivityInvokeDef replyfail = new AeActivityInvokeDef();
			replyfail.setPartnerLink("controller");
			AePartnerLinkDef ctrlpl = null;
			// Like the checker above, the controller partner link must already be in allpls for
			// its partner-role port type to be read.
			for(AePartnerLinkDef pl : allpls) {
				if(pl.getName().equals("controller")) {
					ctrlpl = pl;
					break;
				}
			}
			replyfail.setPortType(ctrlpl.getPartnerRolePortType());
			replyfail.setOperation("replyCtrlMsg");
			replyfail.setInputVariable("ctrlreply");
			replyfail.setOutputVariable("ctrlreplyresp");
			failseq.addActivityDef(replyfail);
		    checkswitch.setActivityDef(failseq);
			// （2）校验成功以后的后续代码。
			AeElseDef checksucceed = new AeElseDef();
			checkswitch.setElseDef(checksucceed);
			checksucceed.setActivityDef(succeedAct);
			sequence.addActivityDef(checkswitch);
			return scope;
		}else {
			return scope;
		}
	}
}
