/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.io.writers;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;

import javax.xml.namespace.QName;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef;
import org.activebpel.rt.bpel.def.AeBaseDef;
import org.activebpel.rt.bpel.def.AeCorrelationSetDef;
import org.activebpel.rt.bpel.def.AeCorrelationsDef;
import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.AeExtensionAttributeDef;
import org.activebpel.rt.bpel.def.AeImportDef;
import org.activebpel.rt.bpel.def.AePartnerLinkDef;
import org.activebpel.rt.bpel.def.AePartnerLinksDef;
import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.AeVariableDef;
import org.activebpel.rt.bpel.def.AeVariablesDef;
import org.activebpel.rt.bpel.def.IAeMultipleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.*;
import org.activebpel.rt.bpel.def.activity.support.*;
import org.activebpel.rt.bpel.def.io.ext.AeExtensionElementDef;
import org.activebpel.rt.bpel.def.io.registry.AeWSBPELBpelRegistry;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * Writes a definition tree back out as a WS-BPEL 2.0 document. The process's own prefixes are
 * declared on the root; a namespace of a QName without a prefix gets a new one there. Attributes
 * that are null or "" are left out.
 */
public class AeRegistryBasedBpelWriter {
	private String bpelNs;
	private Document doc;
	private Element root;
	private Map<String, String> prefixes;

	public AeRegistryBasedBpelWriter(AeWSBPELBpelRegistry registry) {
		this.bpelNs = registry.getNamespace();
	}

	/**
	 * @param verbose unused: the document is the same either way
	 */
	public Document writeBPEL(AeProcessDef proc, boolean verbose) throws ParserConfigurationException {
		DocumentBuilderFactory fac = DocumentBuilderFactory.newInstance();
		fac.setNamespaceAware(true);
		doc = fac.newDocumentBuilder().newDocument();
		prefixes = new HashMap<String, String>();
		root = doc.createElementNS(bpelNs, "process");
		doc.appendChild(root);
		root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns", bpelNs);
		Iterator<String> pit = proc.getNamespacePrefixList();
		while (pit.hasNext()) {
			String p = pit.next();
			String ns = proc.findNamespace(p);
			if (ns != null && !p.equals("") && !prefixes.containsKey(ns)) {
				prefixes.put(ns, p);
				root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + p, ns);
			} else if (ns != null && !p.equals("")) {
				root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + p, ns);
			}
		}
		set(root, "name", proc.getName());
		set(root, "targetNamespace", proc.getTargetNamespace());
		if (proc.getSuppressJoinFailure())
			set(root, "suppressJoinFailure", "yes");
		if (proc.isAbstractProcess())
			set(root, "abstractProcessProfile", "http://docs.oasis-open.org/wsbpel/2.0/process/abstract/simple-template/2006/08");
		base(root, proc);
		Iterator<AeImportDef> iit = proc.getImportDefs();
		while (iit.hasNext()) {
			AeImportDef imp = iit.next();
			Element e = add(root, "import", imp);
			set(e, "namespace", imp.getNamespace());
			set(e, "location", imp.getLocation());
			set(e, "importType", imp.getImportType());
		}
		partnerLinks(root, proc.getPartnerLinksDef());
		variables(root, proc.getVariablesDef());
		if (proc.getCorrelationSetsDef() != null) {
			Element sets = add(root, "correlationSets", proc.getCorrelationSetsDef());
			Iterator<AeCorrelationSetDef> cit = proc.getCorrelationSetDefs();
			while (cit.hasNext()) {
				AeCorrelationSetDef set = cit.next();
				Element e = add(sets, "correlationSet", set);
				set(e, "name", set.getName());
				String props = "";
				Iterator<QName> qit = set.getPropertiesList();
				while (qit.hasNext())
					props += (props.equals("") ? "" : " ") + qualified(qit.next());
				set(e, "properties", props);
			}
		}
		eventHandlers(root, proc.getEventHandlersDef());
		activity(root, proc.getActivityDef());
		return doc;
	}

	private void partnerLinks(Element parent, AePartnerLinksDef pls) {
		if (pls == null)
			return;
		Element e = add(parent, "partnerLinks", pls);
		Iterator<AePartnerLinkDef> it = pls.getPartnerLinkDefs();
		while (it.hasNext()) {
			AePartnerLinkDef pl = it.next();
			Element p = add(e, "partnerLink", pl);
			set(p, "name", pl.getName());
			qset(p, "partnerLinkType", pl.getPartnerLinkTypeName());
			set(p, "myRole", pl.getMyRole());
			set(p, "partnerRole", pl.getPartnerRole());
			set(p, "initializePartnerRole", pl.getInitializePartnerRole());
		}
	}

	private void variables(Element parent, AeVariablesDef vars) {
		if (vars == null)
			return;
		Element e = add(parent, "variables", vars);
		Iterator<AeVariableDef> it = vars.getVariableDefs();
		while (it.hasNext()) {
			AeVariableDef var = it.next();
			Element v = add(e, "variable", var);
			set(v, "name", var.getName());
			qset(v, "messageType", var.getMessageType());
			qset(v, "type", var.getType());
			qset(v, "element", var.getElement());
		}
	}

	private void eventHandlers(Element parent, AeEventHandlersDef eh) {
		if (eh == null)
			return;
		Element e = add(parent, "eventHandlers", eh);
		Iterator eit = eh.getOnEventDefs();
		while (eit.hasNext()) {
			AeOnEventDef ev = (AeOnEventDef) eit.next();
			Element o = onMessage(e, "onEvent", ev);
			qset(o, "messageType", ev.getMessageType());
			qset(o, "element", ev.getElement());
		}
		Iterator<AeOnAlarmDef> ait = eh.getAlarmDefs();
		while (ait.hasNext())
			onAlarm(e, ait.next());
	}

	private Element onMessage(Element parent, String tag, AeOnMessageDef msg) {
		Element e = add(parent, tag, msg);
		set(e, "partnerLink", msg.getPartnerLink());
		qset(e, "portType", msg.getPortType());
		set(e, "operation", msg.getOperation());
		set(e, "variable", msg.getVariable());
		set(e, "messageExchange", msg.getMessageExchange());
		correlations(e, msg.getCorrelationsDef());
		fromParts(e, msg.getFromPartsDef());
		activity(e, msg.getActivityDef());
		return e;
	}

	private void onAlarm(Element parent, AeOnAlarmDef alarm) {
		Element e = add(parent, "onAlarm", alarm);
		expression(e, "for", alarm.getForDef());
		expression(e, "until", alarm.getUntilDef());
		expression(e, "repeatEvery", alarm.getRepeatEveryDef());
		activity(e, alarm.getActivityDef());
	}

	private void correlations(Element parent, AeCorrelationsDef corrs) {
		if (corrs == null || corrs.getSize() == 0)
			return;
		Element e = add(parent, "correlations", corrs);
		Iterator<AeCorrelationDef> it = corrs.getValues();
		while (it.hasNext()) {
			AeCorrelationDef corr = it.next();
			Element c = add(e, "correlation", corr);
			set(c, "set", corr.getCorrelationSetName());
			set(c, "initiate", corr.getInitiate());
			if (corr.getPattern() != null)
				set(c, "pattern", corr.getPattern().getText());
		}
	}

	private void fromParts(Element parent, AeFromPartsDef parts) {
		if (parts == null || !parts.getFromPartDefs().hasNext())
			return;
		Element e = add(parent, "fromParts", parts);
		Iterator<AeFromPartDef> it = parts.getFromPartDefs();
		while (it.hasNext()) {
			AeFromPartDef part = it.next();
			Element p = add(e, "fromPart", part);
			set(p, "part", part.getPart());
			set(p, "toVariable", part.getToVariable());
		}
	}

	private void toParts(Element parent, AeToPartsDef parts) {
		if (parts == null || !parts.getToPartDefs().hasNext())
			return;
		Element e = add(parent, "toParts", parts);
		Iterator<AeToPartDef> it = parts.getToPartDefs();
		while (it.hasNext()) {
			AeToPartDef part = it.next();
			Element p = add(e, "toPart", part);
			set(p, "part", part.getPart());
			set(p, "fromVariable", part.getFromVariable());
		}
	}

	private Element expression(Element parent, String tag, AeExpressionBaseDef exp) {
		if (exp == null)
			return null;
		Element e = add(parent, tag, exp);
		set(e, "expressionLanguage", exp.getExpressionLanguage());
		if (exp.getExpression() != null)
			e.appendChild(doc.createTextNode(exp.getExpression()));
		return e;
	}

	private void activity(Element parent, AeActivityDef act) {
		if (act == null)
			return;
		// An activity kept as raw DOM by the reader is copied back verbatim with importNode, so
		// its name, suppressJoinFailure, targets and sources are never taken from the definition.
		// ActiveBPEL writes such activities from their typed definitions.
		if (act instanceof AeActivityOtherDef) {
			parent.appendChild(doc.importNode(((AeActivityOtherDef) act).getElement(), true));
			return;
		}
		String tag = act instanceof AeActivityReceiveDef ? "receive" : act instanceof AeActivityReplyDef ? "reply"
				: act instanceof AeActivityInvokeDef ? "invoke" : act instanceof AeActivityAssignDef ? "assign"
				: act instanceof AeActivityEmptyDef ? "empty" : act instanceof AeActivityExitDef ? "exit"
				: act instanceof AeActivitySequenceDef ? "sequence" : act instanceof AeActivityFlowDef ? "flow"
				: act instanceof AeActivityRepeatUntilDef ? "repeatUntil" : act instanceof AeActivityWhileDef ? "while"
				: act instanceof AeActivityForEachDef ? "forEach" : act instanceof AeActivityScopeDef ? "scope"
				: act instanceof AeActivityIfDef ? "if" : "pick";
		Element e = add(parent, tag, act);
		set(e, "name", act.getName());
		set(e, "suppressJoinFailure", act.getSuppressJoinFailure());
		if (act instanceof AeActivityPartnerLinkBaseDef) {
			AeActivityPartnerLinkBaseDef pla = (AeActivityPartnerLinkBaseDef) act;
			set(e, "partnerLink", pla.getPartnerLink());
			qset(e, "portType", pla.getPortType());
			set(e, "operation", pla.getOperation());
		}
		if (act.getTargetsDef() != null && act.hasTargets()) {
			Element t = add(e, "targets", act.getTargetsDef());
			expression(t, "joinCondition", act.getJoinConditionDef());
			Iterator<AeTargetDef> it = act.getTargetDefs();
			while (it.hasNext()) {
				AeTargetDef tgt = it.next();
				set(add(t, "target", tgt), "linkName", tgt.getLinkName());
			}
		}
		if (act.getSourcesDef() != null && act.hasSources()) {
			Element s = add(e, "sources", act.getSourcesDef());
			Iterator<AeSourceDef> it = act.getSourceDefs();
			while (it.hasNext()) {
				AeSourceDef src = it.next();
				Element se = add(s, "source", src);
				set(se, "linkName", src.getLinkName());
				expression(se, "transitionCondition", src.getTransitionConditionDef());
			}
		}
		if (act instanceof AeActivityReceiveDef) {
			AeActivityReceiveDef recv = (AeActivityReceiveDef) act;
			set(e, "variable", recv.getVariable());
			if (recv.isCreateInstance())
				set(e, "createInstance", "yes");
			set(e, "messageExchange", recv.getMessageExchange());
			correlations(e, recv.getCorrelationsDef());
			fromParts(e, recv.getFromPartsDef());
		} else if (act instanceof AeActivityReplyDef) {
			AeActivityReplyDef reply = (AeActivityReplyDef) act;
			set(e, "variable", reply.getVariable());
			qset(e, "faultName", reply.getFaultName());
			set(e, "messageExchange", reply.getMessageExchange());
			correlations(e, reply.getCorrelationsDef());
			toParts(e, reply.getToPartsDef());
		} else if (act instanceof AeActivityInvokeDef) {
			AeActivityInvokeDef inv = (AeActivityInvokeDef) act;
			set(e, "inputVariable", inv.getInputVariable());
			set(e, "outputVariable", inv.getOutputVariable());
			correlations(e, inv.getCorrelationsDef());
			toParts(e, inv.getToPartsDef());
			fromParts(e, inv.getFromPartsDef());
		} else if (act instanceof AeActivityAssignDef) {
			AeActivityAssignDef assign = (AeActivityAssignDef) act;
			if (assign.isValidate())
				set(e, "validate", "yes");
			Iterator<AeAssignCopyDef> it = assign.getCopyDefs();
			while (it.hasNext())
				copy(e, it.next());
		} else if (act instanceof IAeMultipleActivityContainerDef) {
			if (act instanceof AeActivityFlowDef && ((AeActivityFlowDef) act).getLinkDefs().hasNext()) {
				Element links = add(e, "links", null);
				Iterator<AeLinkDef> it = ((AeActivityFlowDef) act).getLinkDefs();
				while (it.hasNext()) {
					AeLinkDef link = it.next();
					set(add(links, "link", link), "name", link.getName());
				}
			}
			Iterator<AeActivityDef> it = ((IAeMultipleActivityContainerDef) act).getActivityDefs();
			while (it.hasNext())
				activity(e, it.next());
		} else if (act instanceof AeActivityRepeatUntilDef) {
			activity(e, ((AeActivityRepeatUntilDef) act).getActivityDef());
			expression(e, "condition", ((AeActivityRepeatUntilDef) act).getConditionDef());
		} else if (act instanceof AeActivityWhileDef) {
			expression(e, "condition", ((AeActivityWhileDef) act).getConditionDef());
			activity(e, ((AeActivityWhileDef) act).getActivityDef());
		} else if (act instanceof AeActivityForEachDef) {
			AeActivityForEachDef fe = (AeActivityForEachDef) act;
			set(e, "counterName", fe.getCounterName());
			set(e, "parallel", fe.isParallel() ? "yes" : "no");
			expression(e, "startCounterValue", fe.getStartDef());
			expression(e, "finalCounterValue", fe.getFinalDef());
			if (fe.getCompletionCondition() != null)
				expression(add(e, "completionCondition", null), "branches", fe.getCompletionCondition());
			activity(e, fe.getActivityDef());
		} else if (act instanceof AeActivityScopeDef) {
			// A scope writes only its partnerLinks, variables, eventHandlers and child activity
			// here. The ActiveBPEL writer also writes a scope's fault, compensation and
			// termination handlers.
			AeActivityScopeDef scope = (AeActivityScopeDef) act;
			partnerLinks(e, scope.getPartnerLinksDef());
			variables(e, scope.getVariablesDef());
			eventHandlers(e, scope.getEventHandlersDef());
			activity(e, scope.getActivityDef());
		} else if (act instanceof AeActivityIfDef) {
			AeActivityIfDef ifAct = (AeActivityIfDef) act;
			expression(e, "condition", ifAct.getConditionDef());
			activity(e, ifAct.getActivityDef());
			Iterator<AeElseIfDef> it = ifAct.getElseIfDefs();
			while (it.hasNext()) {
				AeElseIfDef elseIf = it.next();
				Element ei = add(e, "elseif", elseIf);
				expression(ei, "condition", elseIf.getConditionDef());
				activity(ei, elseIf.getActivityDef());
			}
			if (ifAct.getElseDef() != null)
				activity(add(e, "else", ifAct.getElseDef()), ifAct.getElseDef().getActivityDef());
		} else if (act instanceof AeActivityPickDef) {
			AeActivityPickDef pick = (AeActivityPickDef) act;
			if (pick.isCreateInstance())
				set(e, "createInstance", "yes");
			Iterator<AeOnMessageDef> it = pick.getOnMessageDefs();
			while (it.hasNext())
				onMessage(e, "onMessage", it.next());
			Iterator<AeOnAlarmDef> ait = pick.getAlarmDefs();
			while (ait.hasNext())
				onAlarm(e, ait.next());
		}
	}

	private void copy(Element parent, AeAssignCopyDef copy) {
		Element c = add(parent, "copy", copy);
		AeFromDef from = copy.getFromDef();
		if (from != null) {
			Element f = add(c, "from", from);
			set(f, "variable", from.getVariable());
			set(f, "part", from.getPart());
			set(f, "partnerLink", from.getPartnerLink());
			set(f, "endpointReference", from.getEndpointReference());
			qset(f, "property", from.getProperty());
			set(f, "expressionLanguage", from.getExpressionLanguage());
			if (from.getLiteralDef() != null) {
				Element lit = add(f, "literal", from.getLiteralDef());
				for (Node n : from.getLiteralDef().getChildNodes())
					lit.appendChild(doc.importNode(n, true));
			} else if (from.getQuery() != null && !from.getQuery().equals("")) {
				add(f, "query", null).appendChild(doc.createTextNode(from.getQuery()));
			} else if (from.getExpression() != null && !from.getExpression().equals("")) {
				f.appendChild(doc.createTextNode(from.getExpression()));
			}
		}
		AeToDef to = copy.getToDef();
		if (to != null) {
			Element t = add(c, "to", to);
			set(t, "variable", to.getVariable());
			set(t, "part", to.getPart());
			set(t, "partnerLink", to.getPartnerLink());
			qset(t, "property", to.getProperty());
			set(t, "expressionLanguage", to.getExpressionLanguage());
			if (to.getQuery() != null && !to.getQuery().equals(""))
				add(t, "query", null).appendChild(doc.createTextNode(to.getQuery()));
			else if (to.getExpression() != null && !to.getExpression().equals(""))
				t.appendChild(doc.createTextNode(to.getExpression()));
		}
	}

	/** a new BPEL element under parent, with the extensions of def */
	private Element add(Element parent, String tag, AeBaseDef def) {
		Element e = doc.createElementNS(bpelNs, tag);
		parent.appendChild(e);
		if (def != null)
			base(e, def);
		return e;
	}

	private void base(Element e, AeBaseDef def) {
		Iterator<AeExtensionAttributeDef> ait = def.getExtensionAttributeDefs();
		while (ait.hasNext()) {
			AeExtensionAttributeDef a = ait.next();
			e.setAttributeNS(a.getNamespace(), a.getQualifiedName(), a.getValue());
		}
		Iterator<AeExtensionElementDef> eit = def.getExtensionElementDefs();
		while (eit.hasNext())
			e.appendChild(doc.importNode(eit.next().getExtensionElement(), true));
	}

	private static void set(Element e, String name, String value) {
		if (value != null && !value.equals(""))
			e.setAttribute(name, value);
	}

	private void qset(Element e, String name, QName qn) {
		if (qn != null)
			e.setAttribute(name, qualified(qn));
	}

	/** prefix:local, declaring a new prefix on the root for a namespace that has none */
	private String qualified(QName qn) {
		String ns = qn.getNamespaceURI();
		if (ns == null || ns.equals(""))
			return qn.getLocalPart();
		String p = prefixes.get(ns);
		if (p == null) {
			p = "ns" + prefixes.size();
			while (root.hasAttribute("xmlns:" + p))
				p = p + "_";
			prefixes.put(ns, p);
			root.setAttributeNS("http://www.w3.org/2000/xmlns/", "xmlns:" + p, ns);
		}
		return p + ":" + qn.getLocalPart();
	}
}
