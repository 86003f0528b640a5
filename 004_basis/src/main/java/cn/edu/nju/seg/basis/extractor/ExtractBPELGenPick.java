/*
 * Generates a controller BPEL process that stands between the source process (origBpel) and its
 * partners and passes their messages through an external validation checker before forwarding
 * them. generate takes the process skeleton from the parent generator, and makeMainSequence then
 * installs the top-level activity. That activity is a create-instance receive or pick, an
 * initialisation step that sends an automaton URL to the checker, and a while loop around a pick
 * built by makePickLoop. Each message activity of the source becomes a handler from dealReceive or
 * dealInvoke: a checkValidationAfterReceive scope whose success branch forwards the message and,
 * for request-response operations, checks and relays the answer. Partner links and variables added
 * by addParterLinks and addVariables are later looked up by name, and dealtreplies is shared state
 * marking source replies already paired with a receive.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.WSReader;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;

import javax.wsdl.Operation;
import javax.wsdl.PortType;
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
import org.activebpel.rt.bpel.def.IAeActivityCreateInstanceDef;
import org.activebpel.rt.bpel.def.activity.AeActivityAssignDef;
import org.activebpel.rt.bpel.def.activity.AeActivityIfDef;
import org.activebpel.rt.bpel.def.activity.AeActivityInvokeDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReceiveDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReplyDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;
import org.activebpel.rt.bpel.def.activity.AeActivitySequenceDef;
import org.activebpel.rt.bpel.def.activity.AeActivityWhileDef;
import org.activebpel.rt.bpel.def.activity.IAeReceiveActivityDef;
import org.activebpel.rt.bpel.def.activity.support.AeAssignCopyDef;
import org.activebpel.rt.bpel.def.activity.support.AeConditionDef;
import org.activebpel.rt.bpel.def.activity.support.AeCorrelationDef;
import org.activebpel.rt.bpel.def.activity.support.AeElseDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromPartDef;
import org.activebpel.rt.bpel.def.activity.support.AeFromPartsDef;
import org.activebpel.rt.bpel.def.activity.support.AeLiteralDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnEventDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;
import org.activebpel.rt.bpel.def.activity.support.AeToDef;
import org.activebpel.rt.bpel.def.activity.support.AeToPartDef;
import org.activebpel.rt.bpel.def.activity.support.AeToPartsDef;
import org.activebpel.rt.wsdl.def.AeBPELExtendedWSDLDef;
import org.activebpel.rt.wsdl.def.IAePartnerLinkType;
import org.w3c.dom.Document;
import org.w3c.dom.Element;

public class ExtractBPELGenPick extends ExtractBPELGenerator {
    public ExtractBPELGenPick(WSReader read, AeProcessDef bpel, Collection<AeBPELExtendedWSDLDef> wsdls, Collection<QName> wsdlfns, String auturi, boolean isfilter) {
        super(read, bpel, wsdls, wsdlfns, auturi, isfilter);
    }

    /**
     * Namespace of the checker's request and response elements, message types and port type;
     * addParterLinks binds it to the prefix check, and the XPath
     * $checkreqresp.parameters/check:return in checkValidationAfterReceive depends on that
     * binding.
     */
    protected final String CHECKNS = "http://seg.nju.edu.cn/BASIS/extract/services/instantMessageCheckerJWS";
    @Override
    public AeProcessDef generate() {
        // The parent supplies the controller process skeleton; the main sequence built below then
        // becomes its top-level activity.
        ctrlerBpel = super.generate();
        AeActivitySequenceDef mainseq = makeMainSequence();
        // When the source does not have exactly one create-instance activity, makeMainSequence
        // returns null and the skeleton is returned with no process activity set.
        if (mainseq == null)
            return ctrlerBpel;
        ctrlerBpel.setActivityDef(mainseq);
        return ctrlerBpel;
    }

    @Override
    protected ArrayList<AePartnerLinkDef> addParterLinks() {
        // Adds two fixed partner links to the parent's list, messageValidationChecker and
        // controller, each bound to a partner link type found by name in the imported WSDLs; both
        // are registered on the process and returned.
        ArrayList<AePartnerLinkDef> rets = super.addParterLinks();
        String checkprefix = "check";
        // Registers the prefix check for CHECKNS so that check:return in the generated XPath
        // resolves.
        ctrlerBpel.addNamespace(checkprefix, CHECKNS);
        AePartnerLinkDef checkpl = new AePartnerLinkDef();
        checkpl.setName("messageValidationChecker");
        IAePartnerLinkType checklt = null;
        // Takes the first imported WSDL that defines messageValidationCheckLT and keeps it in
        // checkwsdl; such a WSDL must be imported, because the link type's name is read a few
        // lines below.
        for (AeBPELExtendedWSDLDef wsdl : importWsdls) {
            checklt = wsdl.getPartnerLinkType("messageValidationCheckLT");
            if (checklt != null) {
                checkwsdl = wsdl;
                break;
            }
        }
        checkpl.setPartnerRole("messageCheckProvider");
        checkpl.setPartnerLinkType(checklt);
        // The checker link type name is qualified with the controller process's own target
        // namespace, while the controller link type below uses the target namespace of the WSDL
        // that defines it.
        QName checkltqn = new QName(ctrlerBpel.getTargetNamespace(), checklt.getName());
        checkpl.setPartnerLinkTypeName(checkltqn);
        ctrlerBpel.getPartnerLinksDef().addPartnerLinkDef(checkpl);
        rets.add(checkpl);

        AePartnerLinkDef ctrlercmdpl = new AePartnerLinkDef();
        ctrlercmdpl.setName("controller");
        IAePartnerLinkType ctrlercmdlt = null;
        for (AeBPELExtendedWSDLDef wsdl : importWsdls) {
            ctrlercmdlt = wsdl.getPartnerLinkType("controllerLT");
            if (ctrlercmdlt != null) {
                ctrlercmdwsdl = wsdl;
                break;
            }
        }
        // The controller link carries both roles: the process listens on its my-role port type for
        // the finish command (makePickLoop) and calls the partner-role port type to send
        // replyCtrlMsg when a check fails (checkValidationAfterReceive).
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
    protected AeActivityAssignDef intilizeVariables() {
        // Builds the assign that runs once per instance before setAutomaton is invoked: the first
        // copy puts a literal setAutomaton request carrying auturl into autInitVar, the second
        // sets the loop flag unfinish to the string "true".
        AeActivityAssignDef assinit = new AeActivityAssignDef();
        AeAssignCopyDef copy = new AeAssignCopyDef();
        AeFromDef from = new AeFromDef();
        AeToDef to = new AeToDef();
        Document document = null;
        // The empty DOM document only serves as a factory for the literal elements; a parser
        // configuration failure ends the JVM with status 1.
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.newDocument();
        }catch(ParserConfigurationException pce) {
            pce.printStackTrace();
            System.exit(1);
        }
        // The literal is a setAutomaton element holding one exAutomatonURL child whose text is
        // auturl, both in CHECKNS, and it is copied into the parameters part of autInitVar.
        Element checkreqElem = document.createElementNS(CHECKNS, "setAutomaton");
        Element urlElem = document.createElementNS(CHECKNS, "exAutomatonURL");
        urlElem.setTextContent(auturl);
        checkreqElem.appendChild(urlElem);
        AeLiteralDef lit = new AeLiteralDef();
        lit.addChildNode(checkreqElem);
        from.setLiteralDef(lit);
        to.setExpression("$autInitVar.parameters");
        copy.setFromDef(from);
        copy.setToDef(to);
        assinit.addCopyDef(copy);

        copy = new AeAssignCopyDef();
        from = new AeFromDef();
        to = new AeToDef();
        // unfinish holds a string rather than a boolean because the control loop tests it as
        // $unfinish="true"; the finish handler in makePickLoop writes "false" to stop the loop.
        from.setExpression("\"true\"");
        to.setExpression("$unfinish");
        copy.setFromDef(from);
        copy.setToDef(to);
        assinit.addCopyDef(copy);
        return assinit;
    }
    
    @Override
    protected AeProcessDef addVariables() {
        // After the parent's variables, adds seven process-level ones: the setAutomaton request
        // and response typed in CHECKNS, the xsd:string variables unfinish and checkmsg, and three
        // controller messages typed in the controller process's target namespace.
        ctrlerBpel = super.addVariables();

        ArrayList<AeVariableDef> ctrlvars = new ArrayList<>();
        QName stringqn = new QName("http://www.w3.org/2001/XMLSchema", "string");
        AeVariableDef vSetAutamaton = new AeVariableDef();
        vSetAutamaton.setName("autInitVar");
        vSetAutamaton.setMessageType(new QName(CHECKNS, "setAutomatonRequest"));
        ctrlvars.add(vSetAutamaton);
        AeVariableDef vSetAutamatonReply = new AeVariableDef();
        vSetAutamatonReply.setName("autResp");
        vSetAutamatonReply.setMessageType(new QName(CHECKNS, "setAutomatonResponse"));
        ctrlvars.add(vSetAutamatonReply);
        AeVariableDef vUnFinish = new AeVariableDef();
        vUnFinish.setName("unfinish");
        vUnFinish.setType(stringqn);
        ctrlvars.add(vUnFinish);
        // checkmsg receives the text result of a validation call and is the value tested by the if
        // condition that checkValidationAfterReceive builds.
        AeVariableDef vCheckmsg = new AeVariableDef();
        vCheckmsg.setName("checkmsg");
        vCheckmsg.setType(stringqn);
        ctrlvars.add(vCheckmsg);
        AeVariableDef vFinishCmd = new AeVariableDef();
        vFinishCmd.setName("finishcmdvar");
        vFinishCmd.setMessageType(new QName(ctrlerBpel.getTargetNamespace(), "finishcmd"));
        ctrlvars.add(vFinishCmd);
        // ctrlreply carries the text of a failed check to the controller partner through
        // replyCtrlMsg, and ctrlreplyresp receives its answer.
        AeVariableDef vCtrlFail = new AeVariableDef();
        vCtrlFail.setName("ctrlreply");
        vCtrlFail.setMessageType(new QName(ctrlerBpel.getTargetNamespace(), "replyCtrlMsgRequest"));
        ctrlvars.add(vCtrlFail);
        AeVariableDef vCtrlFailResp = new AeVariableDef();
        vCtrlFailResp.setName("ctrlreplyresp");
        vCtrlFailResp.setMessageType(new QName(ctrlerBpel.getTargetNamespace(), "replyCtrlMsgResponse"));
        ctrlvars.add(vCtrlFailResp);
        for (AeVariableDef var : ctrlvars)
            ctrlerBpel.getVariablesDef().addVariableDef(var);

        return ctrlerBpel;
    }

    /**
     * Produces the top-level sequence: a create-instance receive or pick mirroring the source's
     * single create-instance activity, the initialisation steps, and the checked forwarding of
     * that first message, whose success branch ends in the control loop.
     */
    private AeActivitySequenceDef makeMainSequence() {
        AeActivitySequenceDef mainseq = new AeActivitySequenceDef();
        mainseq.setName("mainSequcne");
        ArrayList<AeActivityDef> cialist = findCreateInstanceActivities(origBpel.getActivityDef());
        // Zero or several create-instance activities are rejected with a message on standard error
        // and a null result, which generate takes as a signal to leave the skeleton as it is.
        if (cialist.size() != 1) {
            System.err.println("BASIS: We only support BPEL with one create instance activity!");
            return null;
        }
        AeActivityDef ciact = cialist.get(0);
        // The control loop is built once here and handed to dealReceive, which appends it to the
        // end of the success sequence, so the loop only starts after the first message has passed
        // its check.
        AeActivityWhileDef pickloop = makePickLoop();
        try {
        if (ciact instanceof AeActivityReceiveDef) {
            // The new receive starts empty; dealReceive fills in the ctrler_-prefixed partner
            // link, port type and operation together with the source's variable, parts, message
            // exchange and correlations.
            AeActivityReceiveDef cirecv = new AeActivityReceiveDef();
            cirecv.setCreateInstance(true);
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
            // Initiating ctrlcor on the request to the checker gives this instance the correlation
            // value that the finish handler in the control loop matches, since that handler names
            // ctrlcor without initiating it.
            AeCorrelationsDef setAutoCorrs = new AeCorrelationsDef();
            AeCorrelationDef auturlcorr = new AeCorrelationDef();
            auturlcorr.setCorrelationSetName("ctrlcor");
            auturlcorr.setInitiate("yes");
            auturlcorr.setPattern(AeCorrelationDef.AeCorrelationPatternType.REQUEST);
            setAutoCorrs.addCorrelationDef(auturlcorr);
            invSetAuto.setCorrelationsDef(setAutoCorrs);
            initseq.addActivityDef(invSetAuto);

            // The order is required: the create-instance receive first, then initialisation, then
            // the check scope, whose success branch forwards the message and enters the loop.
            mainseq.addActivityDef(cirecv);
            mainseq.addActivityDef(initseq);
            for (AeActivityDef act : dealReceive((AeActivityReceiveDef)ciact, cirecv, dealtreplies, ((AeActivityReceiveDef)ciact).getName(), pickloop, ctrlerBpel.getVariablesDef()))
                mainseq.addActivityDef(act);
            return mainseq;
        }else{
            // Any create-instance activity that is not a receive is cast to a pick; if it is
            // neither, the cast throws and the catch below ends the run.
            System.err.println("BASIS[WARN]: Create instance Pick used, unefficient code may be generated!");
            AeActivityPickDef cipick = new AeActivityPickDef();
            cipick.setCreateInstance(true);
            mainseq.addActivityDef(cipick);
            int i = 0;
            Iterator<AeOnMessageDef> omit = ((AeActivityPickDef)ciact).getOnMessageDefs();
            while (omit.hasNext()) {
                AeOnMessageDef origonmsg = omit.next();
                // Each onMessage of the source pick gets its own branch that repeats the full
                // initialisation, because which branch fires is only known at run time.
                AeOnMessageDef onmsg = new AeOnMessageDef();
                AeActivitySequenceDef onmsgseq = new AeActivitySequenceDef();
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
                // Every branch passes the same pickloop object, so each success sequence ends with
                // that one loop.
                for (AeActivityDef act : dealReceive(origonmsg, onmsg, dealtreplies, origonmsg.getOperation(), pickloop, ctrlerBpel.getVariablesDef()))
                    onmsgseq.addActivityDef(act);
                onmsg.setActivityDef(onmsgseq);
                cipick.addOnMessageDef(onmsg);
                ++i;
            }
            return mainseq;
        }
        }catch (Exception e) {
            e.printStackTrace();
            System.exit(1);
        }
        return mainseq;
    }

    /**
     * Source reply activities that dealReceive has already paired with a receive; makePickLoop
     * skips any activity listed here.
     */
    private ArrayList<AeBaseDef> dealtreplies = new ArrayList<>();
    /**
     * Builds the control loop: while $unfinish equals "true", a pick waits either for a finish
     * command from the controller or for one of the source's non-create-instance message
     * activities, each turned into a branch by makeOnMessage.
     */
    private AeActivityWhileDef makePickLoop() {
        AeActivityWhileDef loop = new AeActivityWhileDef();
        loop.setName("ctrlloop");
        AeConditionDef cond = new AeConditionDef();
        cond.setExpression("$unfinish=\"true\"");
        loop.setConditionDef(cond);
        AeActivityPickDef ctrlpick = new AeActivityPickDef();
        ctrlpick.setCreateInstance(false);
        ctrlpick.setName("pickinput");

        AeActivityReceiveDef startrecv = new AeActivityReceiveDef();
        startrecv.setName("startRecv");
        startrecv.setPartnerLink("controller");
        AePartnerLinkDef cmdpl = null;
        // Needs the controller partner link that addParterLinks registers; its my-role port type
        // is where finish is received, so addParterLinks must already have run.
        cmdpl = ctrlerBpel.getPartnerLinkDef("controller");
        AeOnMessageDef finishOnmsg = new AeOnMessageDef();
        finishOnmsg.setPartnerLink("controller");
        finishOnmsg.setPortType(cmdpl.getMyRolePortType());
        finishOnmsg.setOperation("finish");
        finishOnmsg.setVariable("finishcmdvar");
        // The correlation only names ctrlcor, so a finish message is matched to the instance whose
        // set was initiated by the setAutomaton invoke.
        AeCorrelationDef corr = new AeCorrelationDef();
        corr.setCorrelationSetName("ctrlcor");
        finishOnmsg.addCorrelationDef(corr);
        // Receiving finish runs a single assign that sets unfinish to "false", so the while
        // condition fails on its next test and the loop ends.
        AeActivityAssignDef assignfinish = new AeActivityAssignDef();
        assignfinish.setName("setFinishTrue");
        AeAssignCopyDef copy = new AeAssignCopyDef();
        AeFromDef from = new AeFromDef();
        from.setExpression("\"false\"");
        AeToDef to = new AeToDef();
        to.setExpression("$unfinish");
        copy.setFromDef(from);
        copy.setToDef(to);
        assignfinish.addCopyDef(copy);
        finishOnmsg.setActivityDef(assignfinish);
        ctrlpick.addOnMessageDef(finishOnmsg);

        // Create-instance activities are handled by makeMainSequence and paired replies by
        // dealReceive, so both are skipped; makeOnMessage returns null for anything that is
        // neither a receive kind nor an invoke, and such activities get no branch.
        for (AeBaseDef msgbase : findAllMessageActivities(origBpel.getActivityDef())) {
            if (msgbase instanceof IAeActivityCreateInstanceDef && ((IAeActivityCreateInstanceDef)msgbase).isCreateInstance())
                continue;
            if (dealtreplies.contains(msgbase))
                continue;
            AeOnMessageDef onmsg = makeOnMessage(msgbase, dealtreplies, ctrlerBpel.getVariablesDef());
            if (onmsg != null)
                ctrlpick.addOnMessageDef(onmsg);
        }
        loop.setActivityDef(ctrlpick);
        return loop;
    }

    /**
     * Turns one source message activity into a pick branch whose body is a sequence named seq_
     * plus the activity name; only a receive supplies that name, otherwise the operation is used,
     * e.g. an onMessage for operation quote gives seq_quote. Receive kinds go to dealReceive and
     * invokes to dealInvoke, and both of these also configure onmsg itself.
     */
    private AeOnMessageDef makeOnMessage(AeBaseDef msgbase, Collection<AeBaseDef> dealtreplies, AeVariablesDef vars) {
        AeOnMessageDef onmsg = new AeOnMessageDef();
        AeActivitySequenceDef sequence = new AeActivitySequenceDef();
        onmsg.setActivityDef(sequence);
        if (msgbase instanceof IAeReceiveActivityDef) {
            String recvname = null;
            if (msgbase instanceof AeActivityReceiveDef)
                recvname = ((AeActivityReceiveDef)msgbase).getName();
            if (recvname == null)
                recvname = ((IAeReceiveActivityDef)msgbase).getOperation();
            sequence.setName("seq_"+recvname);
            // pickloop is null because this branch already lies inside the loop; vars lets
            // dealReceive declare an onEvent's variable at process level.
            for (AeActivityDef act : dealReceive((IAeReceiveActivityDef)msgbase, onmsg, dealtreplies, recvname, null, vars))
                sequence.addActivityDef(act);
            return onmsg;
        }else if (msgbase instanceof AeActivityInvokeDef) {
            String invname = null;
            if (msgbase instanceof AeActivityInvokeDef)
                invname = ((AeActivityInvokeDef)msgbase).getName();
            if (invname == null)
                invname = ((AeActivityInvokeDef)msgbase).getOperation();
            sequence.setName("seq_"+invname);
            for (AeActivityDef act : dealInvoke((AeActivityInvokeDef)msgbase, onmsg, invname))
                sequence.addActivityDef(act);
            return onmsg;
        }
        return null;
    }

    /**
     * Configures ctrlermsg to accept the source's inbound message under ctrler_ names and returns
     * a one-element list holding the check scope. The success branch forwards the message to the
     * source's own partner link, relays the answer if the operation is request-response, and
     * finally runs pickloop when one is given.
     */
    private ArrayList<AeActivityDef> dealReceive(IAeReceiveActivityDef origrecv, IAeReceiveActivityDef ctrlermsg, Collection<AeBaseDef> dealtreplies, String recvname, AeActivityWhileDef pickloop, AeVariablesDef vars) {
        ArrayList<AeActivityDef> alist = new ArrayList<>();
        String pl = origrecv.getPartnerLink();
        QName pt = origrecv.getPortType();
        String op = origrecv.getOperation();
        String msgexchange = origrecv.getMessageExchange();
        AeCorrelationsDef corrs = null;
        // Correlations, variable and from-parts are read from whichever of the two source kinds
        // the activity is; for any other receive kind they stay null.
        if (origrecv instanceof AeActivityReceiveDef)
            corrs = ((AeActivityReceiveDef)origrecv).getCorrelationsDef();
        else if (origrecv instanceof AeOnMessageDef)
            corrs = ((AeOnMessageDef)origrecv).getCorrelationsDef();
        String recvvar = null;
        if (origrecv instanceof AeActivityReceiveDef)
            recvvar = ((AeActivityReceiveDef)origrecv).getVariable();
        else if (origrecv instanceof AeOnMessageDef)
            recvvar = ((AeOnMessageDef)origrecv).getVariable();
        AeFromPartsDef recvfroms = null;
        if (origrecv instanceof AeActivityReceiveDef)
            recvfroms = ((AeActivityReceiveDef)origrecv).getFromPartsDef();
        else if (origrecv instanceof AeOnMessageDef)
            recvfroms = ((AeOnMessageDef)origrecv).getFromPartsDef();
        // The partner link, the port type's local name and the operation get the prefix ctrler_:
        // buyer, {urn:x}OrderPT and order become ctrler_buyer, {urn:x}ctrler_OrderPT and
        // ctrler_order. The variable, parts, message exchange and correlations keep the source's
        // values.
        if (ctrlermsg instanceof AeActivityReceiveDef) {
            ((AeActivityReceiveDef)ctrlermsg).setPartnerLink("ctrler_"+pl);
            ((AeActivityReceiveDef)ctrlermsg).setPortType(new QName(pt.getNamespaceURI(), "ctrler_"+pt.getLocalPart()));
            ((AeActivityReceiveDef)ctrlermsg).setOperation("ctrler_"+op);
            ((AeActivityReceiveDef)ctrlermsg).setVariable(recvvar);
            ((AeActivityReceiveDef)ctrlermsg).setFromPartsDef(recvfroms);
            ((AeActivityReceiveDef)ctrlermsg).setMessageExchange(msgexchange);
            ((AeActivityReceiveDef)ctrlermsg).setCorrelationsDef(corrs);
        }else if (ctrlermsg instanceof AeOnMessageDef) {
            ((AeOnMessageDef)ctrlermsg).setPartnerLink("ctrler_"+pl);
            ((AeOnMessageDef)ctrlermsg).setPortType(new QName(pt.getNamespaceURI(), "ctrler_"+pt.getLocalPart()));
            ((AeOnMessageDef)ctrlermsg).setOperation("ctrler_"+op);
            ((AeOnMessageDef)ctrlermsg).setVariable(recvvar);
            ((AeOnMessageDef)ctrlermsg).setFromPartsDef(recvfroms);
            ((AeOnMessageDef)ctrlermsg).setMessageExchange(msgexchange);
            ((AeOnMessageDef)ctrlermsg).setCorrelationsDef(corrs);
            // An onEvent declares its variable implicitly through its message type inside its own
            // handler, so for an onEvent source a variable of that type is added to vars for the
            // generated onMessage to write into.
            if (origrecv instanceof AeOnEventDef && vars != null) {
                AeVariableDef vardef = new AeVariableDef();
                vardef.setName(recvvar);
                vardef.setMessageType(((AeOnEventDef)origrecv).getMessageType());
                vars.addVariableDef(vardef);
            }
        }
        AeActivitySequenceDef succeedSeq = new AeActivitySequenceDef();
        succeedSeq.setName("validSequence");
        // The check string is [[PL]]pl.[[PT]]{ns}PortType.[[OP]]op.[[MSG]] followed by the input
        // message QName from the first imported WSDL whose port type defines op, e.g.
        // [[PL]]buyer.[[PT]]{urn:x}OrderPT.[[OP]]order.[[MSG]]{urn:x}orderRequest; when no WSDL
        // defines the operation the string ends at [[MSG]].
        String msgstr = "[[PL]]"+pl+".[[PT]]"+pt+".[[OP]]"+op+".[[MSG]]";
        for (AeBPELExtendedWSDLDef wsdl : importWsdls) {
            PortType ptdef = wsdl.getPortType(pt);
            if (ptdef == null)
                continue;
            Operation opdef = ptdef.getOperation(op, null, null);
            if (opdef != null) {
                msgstr += opdef.getInput().getMessage().getQName();
                break;
            }
        }
        // The returned list holds only this scope; succeedSeq is filled below after being handed
        // over, so the later additions rely on the scope keeping this same sequence object as its
        // else branch.
        AeActivityDef checkact = checkValidationAfterReceive(msgstr, succeedSeq, true);
        alist.add(checkact);

        // Forwards the accepted message unchanged to the source's partner link, port type and
        // operation, sending the variable it was received into; only a receive source gives this
        // invoke a name.
        AeActivityInvokeDef fwdctrled = new AeActivityInvokeDef();
        if (origrecv instanceof AeActivityReceiveDef)
            fwdctrled.setName("fwdctrled_"+recvname);
        fwdctrled.setPartnerLink(pl);
        fwdctrled.setPortType(new QName(pt.getNamespaceURI(), pt.getLocalPart()));
        fwdctrled.setOperation(op);
        fwdctrled.setInputVariable(recvvar);
        Iterator<AeCorrelationDef> cit = null;
        if (corrs != null && origrecv instanceof AeActivityReceiveDef)
            cit = ((AeActivityReceiveDef)origrecv).getCorrelationList();
        if (corrs != null && origrecv instanceof AeOnMessageDef)
            cit = ((AeOnMessageDef)origrecv).getCorrelationDefs();
        // Each source correlation is copied with its set name and initiate value, and with the
        // REQUEST pattern because at this point the invoke only sends the message.
        AeCorrelationsDef fwdcors = new AeCorrelationsDef();
        while (cit != null && cit.hasNext()) {
            AeCorrelationDef cor = cit.next();
            AeCorrelationDef cornew = new AeCorrelationDef();
            cornew.setCorrelationSetName(cor.getCorrelationSetName());
            cornew.setPattern(AeCorrelationDef.AeCorrelationPatternType.REQUEST);
            cornew.setInitiate(cor.getInitiate());
            fwdcors.addCorrelationDef(cornew);
        }
        if (fwdcors.getSize() > 0)
            fwdctrled.setCorrelationsDef(fwdcors);
        // Mirrors the parts: a from-part that wrote part p into variable v becomes a to-part that
        // sends p from v, so the data is forwarded from the variables it was received into.
        if (recvfroms != null) {
            AeToPartsDef tos = new AeToPartsDef();
            Iterator<AeFromPartDef> fit = recvfroms.getFromPartDefs();
            while (fit.hasNext()) {
                AeFromPartDef from = fit.next();
                AeToPartDef to = new AeToPartDef();
                to.setPart(from.getPart());
                to.setFromVariable(from.getToVariable());
                tos.addToPartDef(to);
            }
            fwdctrled.setToPartsDef(tos);
        }
        succeedSeq.addActivityDef(fwdctrled);

        // For a request-response operation, the matching source reply is looked up by partner
        // link, port type, operation, message exchange and correlations; with no match, nothing is
        // sent back to the caller.
        if (!origrecv.isOneWay()) {
            AeActivityReplyDef reply = locateCorrespondingReply(pl, pt, op, msgexchange, corrs, origBpel.getActivityDef());
            AeActivityReplyDef replyctrler = new AeActivityReplyDef();
            if (reply != null) {
                // Recorded as dealt so that makePickLoop does not turn this reply into a branch of
                // its own.
                dealtreplies.add(reply);
                fwdctrled.setOutputVariable(reply.getVariable());
                AeFromPartsDef froms = new AeFromPartsDef();
                Iterator<AeToPartDef> tit = reply.getToPartDefs();
                while (tit.hasNext()) {
                    AeToPartDef to = tit.next();
                    AeFromPartDef from = new AeFromPartDef();
                    from.setPart(to.getPart());
                    from.setToVariable(to.getFromVariable());
                    froms.addFromPartDef(from);
                }
                fwdctrled.setFromPartsDef(froms);
                // Merges the reply's correlations into the forward invoke: a set already used on
                // the request becomes REQUEST_RESPONSE, and a new set is added as RESPONSE with
                // the reply's initiate value. With request {cs1} and reply {cs1, cs2}, cs1 becomes
                // REQUEST_RESPONSE and cs2 RESPONSE; every reply set is also named on the reply to
                // the caller.
                Iterator<AeCorrelationDef> rcit = reply.getCorrelationList();
                while (rcit.hasNext()) {
                    AeCorrelationDef replycor = rcit.next();
                    boolean contained = false;
                    Iterator<AeCorrelationDef> fcit = fwdctrled.getCorrelationList();
                    while (fcit.hasNext()) {
                        AeCorrelationDef fwdcor = fcit.next();
                        if (fwdcor.getCorrelationSetName().equals(replycor.getCorrelationSetName())) {
                            fwdcor.setPattern(AeCorrelationDef.AeCorrelationPatternType.REQUEST_RESPONSE);
                            contained = true;
                            break;
                        }
                    }
                    if (!contained) {
                        AeCorrelationDef cornew = new AeCorrelationDef();
                        cornew.setCorrelationSetName(replycor.getCorrelationSetName());
                        cornew.setPattern(AeCorrelationDef.AeCorrelationPatternType.RESPONSE);
                        cornew.setInitiate(replycor.getInitiate());
                        fwdcors.addCorrelationDef(cornew);
                    }
                    AeCorrelationDef replynewcorr = new AeCorrelationDef();
                    replynewcorr.setCorrelationSetName(replycor.getCorrelationSetName());
                    replyctrler.addCorrelation(replynewcorr);
                }
                // Attached here as well, because fwdcors was only attached above if it was
                // non-empty at that point, and RESPONSE entries may have been added since.
                if (fwdcors.getSize() > 0)
                    fwdctrled.setCorrelationsDef(fwdcors);
                // The source partner's answer goes back to the caller on the ctrler_ names, taken
                // from the forward invoke's output variable, with to-parts mirrored from that
                // invoke's from-parts.
                replyctrler.setPartnerLink("ctrler_"+pl);
                replyctrler.setPortType(new QName(pt.getNamespaceURI(), "ctrler_"+pt.getLocalPart()));
                replyctrler.setOperation("ctrler_"+op);
                replyctrler.setVariable(fwdctrled.getOutputVariable());
                AeToPartsDef tos = new AeToPartsDef();
                Iterator<AeFromPartDef> fit = fwdctrled.getFromPartDefs();
                while (fit.hasNext()) {
                    AeFromPartDef from = fit.next();
                    AeToPartDef to = new AeToPartDef();
                    to.setPart(from.getPart());
                    to.setFromVariable(from.getToVariable());
                    tos.addToPartDef(to);
                }
                replyctrler.setToPartsDef(tos);
                // Second check string built the same way but with the operation's output message
                // QName; it is checked with isRecv false and no success activity, so the result is
                // not inspected before the reply is sent.
                msgstr = "[[PL]]"+pl+".[[PT]]"+pt+".[[OP]]"+op+".[[MSG]]";
                for (AeBPELExtendedWSDLDef wsdl : importWsdls) {
                    PortType ptdef = wsdl.getPortType(pt);
                    if (ptdef == null)
                        continue;
                    Operation opdef = ptdef.getOperation(op, null, null);
                    if (opdef != null) {
                        msgstr += opdef.getOutput().getMessage().getQName();
                        break;
                    }
                }
                succeedSeq.addActivityDef(checkValidationAfterReceive(msgstr, null, false));
                succeedSeq.addActivityDef(replyctrler);
            }
        }
        // Only the create-instance handler passes a loop; appending it after the reply lets the
        // caller receive its answer before the loop starts waiting for further messages.
        if (pickloop != null) {
            succeedSeq.addActivityDef(pickloop);
        }
        return alist;
    }

    /**
     * Handles a source invoke in the opposite direction: ctrlermsg accepts the invoke on the
     * source's own partner link, port type and operation, and after a successful check the message
     * leaves on the ctrler_ names. Returns a one-element list holding the check scope, with the
     * forwarding built inside its success sequence.
     */
    private ArrayList<AeActivityDef> dealInvoke(AeActivityInvokeDef originv, AeOnMessageDef ctrlermsg, String invname) {
        ArrayList<AeActivityDef> alist = new ArrayList<>();
        String pl = originv.getPartnerLink();
        QName pt = originv.getPortType();
        String op = originv.getOperation();
        AeCorrelationsDef corrs = null;
        corrs = originv.getCorrelationsDef();
        AeFromPartsDef froms = originv.getFromPartsDef();
        AeToPartsDef tos = originv.getToPartsDef();
        String inpvar = null;
        String outvar = null;
        inpvar = originv.getInputVariable();
        outvar = originv.getOutputVariable();
        // Parts are mirrored both ways: the invoke's to-parts become from-parts of the onMessage,
        // and its from-parts become to-parts of the reply back to the source.
        AeFromPartsDef fwfroms = new AeFromPartsDef();
        AeToPartsDef fwtos = new AeToPartsDef();
        if (tos != null) {
            Iterator<AeToPartDef> pit = tos.getToPartDefs();
            while (pit.hasNext()) {
                AeToPartDef topart = pit.next();
                AeFromPartDef frompart = new AeFromPartDef();
                frompart.setPart(topart.getPart());
                frompart.setToVariable(topart.getFromVariable());
                fwfroms.addFromPartDef(frompart);
            }
        }
        if (froms != null) {
            Iterator<AeFromPartDef> pit = froms.getFromPartDefs();
            while (pit.hasNext()) {
                AeFromPartDef frompart = pit.next();
                AeToPartDef topart = new AeToPartDef();
                topart.setPart(frompart.getPart());
                topart.setFromVariable(frompart.getToVariable());
                fwtos.addToPartDef(topart);
            }
        }
        ctrlermsg.setPartnerLink(pl);
        ctrlermsg.setPortType(new QName(pt.getNamespaceURI(), pt.getLocalPart()));
        ctrlermsg.setOperation(op);
        ctrlermsg.setVariable(inpvar);
        ctrlermsg.setFromPartsDef(fwfroms);
        // Correlations with the RESPONSE pattern are left off the onMessage because they concern
        // the answer, not the incoming request.
        AeCorrelationsDef onmsgcors = new AeCorrelationsDef();
        if (corrs != null) {
            Iterator<AeCorrelationDef> cit = corrs.getValues();
            while (cit.hasNext()) {
                AeCorrelationDef corr = cit.next();
                if (corr.getPattern().equals(AeCorrelationDef.AeCorrelationPatternType.RESPONSE))
                    continue;
                AeCorrelationDef onmsgcorr = new AeCorrelationDef();
                onmsgcorr.setCorrelationSetName(corr.getCorrelationSetName());
                onmsgcorr.setInitiate(corr.getInitiate());
                onmsgcorr.setParent(onmsgcors);
                onmsgcorr.setDefaultNamespace(corr.getDefaultNamespace());
                onmsgcors.addCorrelationDef(onmsgcorr);
            }
        }
        if (onmsgcors.getSize() > 0)
            ctrlermsg.setCorrelationsDef(onmsgcors);
        AeActivitySequenceDef succeedSeq = new AeActivitySequenceDef();
        succeedSeq.setName("validSequence");
        // Same check string scheme as in dealReceive with the input message; isRecv is true
        // because the controller is receiving this message from the source.
        String msgstr = "[[PL]]"+pl+".[[PT]]"+pt+".[[OP]]"+op+".[[MSG]]";
        for (AeBPELExtendedWSDLDef wsdl : importWsdls) {
            PortType ptdef = wsdl.getPortType(pt);
            if (ptdef == null)
                continue;
            Operation opdef = ptdef.getOperation(op, null, null);
            if (opdef != null) {
                msgstr += opdef.getInput().getMessage().getQName();
                break;
            }
        }
        AeActivityDef checkact = checkValidationAfterReceive(msgstr, succeedSeq, true);
        alist.add(checkact);

        // A non-empty output variable or any from-parts mark the invoke as request-response: the
        // controller invokes the ctrler_ partner, checks the response and replies to the source on
        // the original operation. Otherwise a one-way invoke only forwards the message.
        if ((outvar != null && !outvar.equals("")) || froms != null) {
            AeActivityInvokeDef invrr = new AeActivityInvokeDef();
            AeActivityReplyDef replyctrled = new AeActivityReplyDef();
            invrr.setName("fwdctrler_"+originv.getName());
            invrr.setPartnerLink("ctrler_"+pl);
            invrr.setPortType(new QName(pt.getNamespaceURI(), "ctrler_"+pt.getLocalPart()));
            invrr.setOperation("ctrler_"+op);
            invrr.setInputVariable(inpvar);
            invrr.setToPartsDef(tos);
            invrr.setOutputVariable(outvar);
            invrr.setFromPartsDef(froms);
            // Every source correlation is copied onto the forwarding invoke with its set name and
            // its original pattern.
            AeCorrelationsDef rrcorrs = new AeCorrelationsDef();
            if (corrs != null) {
                Iterator<AeCorrelationDef> cit = corrs.getValues();
                while (cit.hasNext()) {
                    AeCorrelationDef corr = cit.next();
                    AeCorrelationDef rrcorr = new AeCorrelationDef();
                    rrcorr.setCorrelationSetName(corr.getCorrelationSetName());
                    rrcorr.setParent(onmsgcors);
                    rrcorr.setDefaultNamespace(corr.getDefaultNamespace());
                    rrcorr.setPattern(corr.getPattern());
                    rrcorrs.addCorrelationDef(rrcorr);
                }
            }
            if (rrcorrs.getSize() > 0)
                invrr.setCorrelationsDef(rrcorrs);
            succeedSeq.addActivityDef(invrr);

            msgstr = "[[PL]]"+pl+".[[PT]]"+pt+".[[OP]]"+op+".[[MSG]]";
            for (AeBPELExtendedWSDLDef wsdl : importWsdls) {
                PortType ptdef = wsdl.getPortType(pt);
                if (ptdef == null)
                    continue;
                Operation opdef = ptdef.getOperation(op, null, null);
                if (opdef != null) {
                    msgstr += opdef.getOutput().getMessage().getQName();
                    break;
                }
            }
            succeedSeq.addActivityDef(checkValidationAfterReceive(msgstr, null, false));

            // The reply answers the onMessage that accepted the invoke, sending outvar and the
            // mirrored to-parts; correlations with the REQUEST pattern are dropped because the
            // reply carries only the response.
            replyctrled.setName("replyctrled_"+originv.getName());
            replyctrled.setPartnerLink(pl);
            replyctrled.setPortType(new QName(pt.getNamespaceURI(), pt.getLocalPart()));
            replyctrled.setOperation(op);
            replyctrled.setVariable(outvar);
            replyctrled.setToPartsDef(fwtos);
            AeCorrelationsDef replycorrs = new AeCorrelationsDef();
            if (corrs != null) {
                Iterator<AeCorrelationDef> cit = corrs.getValues();
                while (cit.hasNext()) {
                    AeCorrelationDef corr = cit.next();
                    if (corr.getPattern().equals(AeCorrelationDef.AeCorrelationPatternType.REQUEST))
                        continue;
                    AeCorrelationDef replycorr = new AeCorrelationDef();
                    replycorr.setCorrelationSetName(corr.getCorrelationSetName());
                    replycorr.setParent(onmsgcors);
                    replycorr.setDefaultNamespace(corr.getDefaultNamespace());
                    replycorr.setPattern(corr.getPattern());
                    replycorrs.addCorrelationDef(replycorr);
                }
            }
            if (replycorrs.getSize() > 0)
                replyctrled.setCorrelationsDef(replycorrs);
            succeedSeq.addActivityDef(replyctrled);
        }else{
            // One-way case: only the forwarding invoke is added, with no output check and no
            // reply.
            AeActivityInvokeDef invow = new AeActivityInvokeDef();
            invow.setName("fwdctrler_"+originv.getName());
            invow.setPartnerLink("ctrler_"+pl);
            invow.setPortType(new QName(pt.getNamespaceURI(), "ctrler_"+pt.getLocalPart()));
            invow.setOperation("ctrler_"+op);
            invow.setInputVariable(inpvar);
            invow.setToPartsDef(tos);
            AeCorrelationsDef owcorrs = new AeCorrelationsDef();
            if (corrs != null) {
                Iterator<AeCorrelationDef> cit = corrs.getValues();
                while (cit.hasNext()) {
                    AeCorrelationDef corr = cit.next();
                    AeCorrelationDef owcorr = new AeCorrelationDef();
                    owcorr.setCorrelationSetName(corr.getCorrelationSetName());
                    owcorr.setParent(onmsgcors);
                    owcorr.setDefaultNamespace(corr.getDefaultNamespace());
                    owcorr.setPattern(corr.getPattern());
                    owcorrs.addCorrelationDef(owcorr);
                }
            }
            if (owcorrs.getSize() > 0)
                invow.setCorrelationsDef(owcorrs);
            succeedSeq.addActivityDef(invow);
        }
        return alist;
    }

    /**
     * Builds a scope with its own checkreq and checkreqresp variables that sends msgstr and isRecv
     * to the checker's checkValidation operation. With a success activity it also branches on the
     * result: the if branch reports the result text to the controller, the else branch runs
     * succeedAct. With null it only sends the request, and the result is not read.
     */
    private AeActivityScopeDef checkValidationAfterReceive(String msgstr, AeActivityDef succeedAct, boolean isRecv) {
        AeActivityScopeDef scope = new AeActivityScopeDef();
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

        AeActivityAssignDef assign = new AeActivityAssignDef();
        assign.setName("assign_checkreq");
        AeAssignCopyDef copy = new AeAssignCopyDef();
        AeFromDef from = new AeFromDef();
        AeToDef to = new AeToDef();
        Document document = null;
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        try {
            DocumentBuilder builder = factory.newDocumentBuilder();
            document = builder.newDocument();
        }catch(ParserConfigurationException pce) {
            pce.printStackTrace();
            System.exit(1);
        }
        Element checkreqElem = document.createElementNS(CHECKNS, "checkValidation");
        Element msgstrElem = document.createElementNS(CHECKNS, "msgstr");
        // msgstr passes through WSReader.encodeNamespaceURL before being placed in the literal,
        // and isReceive holds the text "true" or "false".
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
        // Port types are taken from the partner links in allpls by name, so links named
        // messageValidationChecker and controller must be present there before any check scope is
        // built.
        for (AePartnerLinkDef pl : allpls)
            if (pl.getName().equals("messageValidationChecker")) {
                checkpl = pl;
                break;
            }
        checkinv.setPortType(checkpl.getPartnerRolePortType());
        checkinv.setOperation("checkValidation");
        sequence.addActivityDef(checkinv);

        if (succeedAct != null) {
            AeActivityAssignDef assignCheckmsg = new AeActivityAssignDef();
            assignCheckmsg.setName("assignCheckMsg");
            // Copies the checker's return element into checkmsg with validation turned off;
            // check:return resolves through the prefix registered in addParterLinks.
            assignCheckmsg.setValidate(false);
            AeAssignCopyDef acmcopy = new AeAssignCopyDef();
            AeFromDef acmfrom = new AeFromDef();
            acmfrom.setExpression("$checkreqresp.parameters/check:return");
            AeToDef acmto = new AeToDef();
            acmto.setExpression("$checkmsg");
            acmcopy.setFromDef(acmfrom);
            acmcopy.setToDef(acmto);
            assignCheckmsg.addCopyDef(acmcopy);
            sequence.addActivityDef(assignCheckmsg);
     
            AeActivityIfDef checkswitch = new AeActivityIfDef();
            AeConditionDef cond = new AeConditionDef();
            // Without filter, the if branch fires when the result starts with neither VALID nor
            // NOTINPUT, so "VALID" or "NOTINPUT: x" is forwarded and any other text is reported.
            // With filter, only results starting with "VALID: IM" take the if branch, and all
            // others are forwarded.
            if (!filter)
                cond.setExpression("not(starts-with($checkmsg, \"VALID\") or starts-with($checkmsg , \"NOTINPUT\"))");
            else
                cond.setExpression("starts-with($checkmsg, \"VALID: IM\")");
            checkswitch.setConditionDef(cond);
            AeActivitySequenceDef failseq = new AeActivitySequenceDef();
            failseq.setName("ctrlFailSeq");
            AeActivityAssignDef assignfail = new AeActivityAssignDef();
            copy = new AeAssignCopyDef();
            from = new AeFromDef();
            // On the if branch the result text is copied into ctrlreply and sent with
            // replyCtrlMsg, and the checked message is not forwarded.
            from.setExpression("$checkmsg");
            copy.setFromDef(from);
            to = new AeToDef();
            to.setExpression("$ctrlreply.parameters");
            copy.setToDef(to);
            assignfail.addCopyDef(copy);
            failseq.addActivityDef(assignfail);
            AeActivityInvokeDef replyfail = new AeActivityInvokeDef();
            replyfail.setPartnerLink("controller");
            AePartnerLinkDef ctrlpl = null;
            for (AePartnerLinkDef pl : allpls)
                if (pl.getName().equals("controller")) {
                    ctrlpl = pl;
                    break;
                }
            replyfail.setPortType(ctrlpl.getPartnerRolePortType());
            replyfail.setOperation("replyCtrlMsg");
            replyfail.setInputVariable("ctrlreply");
            replyfail.setOutputVariable("ctrlreplyresp");
            failseq.addActivityDef(replyfail);
            checkswitch.setActivityDef(failseq);
            AeElseDef checksucceed = new AeElseDef();
            checkswitch.setElseDef(checksucceed);
            checksucceed.setActivityDef(succeedAct);
            sequence.addActivityDef(checkswitch);
            return scope;
        }
        return scope;
    }
}
