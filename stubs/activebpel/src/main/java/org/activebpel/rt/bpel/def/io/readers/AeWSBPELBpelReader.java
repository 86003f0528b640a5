/* Stand-in for the WS-BPEL engine definition model (org.activebpel.rt), written from this project's callers. */
package org.activebpel.rt.bpel.def.io.readers;

import javax.xml.namespace.QName;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeBaseDef;
import org.activebpel.rt.bpel.def.AeCorrelationSetDef;
import org.activebpel.rt.bpel.def.AeCorrelationSetsDef;
import org.activebpel.rt.bpel.def.AeCorrelationsDef;
import org.activebpel.rt.bpel.def.AeEventHandlersDef;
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
import org.w3c.dom.Attr;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;

/**
 * Builds the definition tree of a WS-BPEL 2.0 process from its DOM (namespace aware). Every
 * definition gets its parent; QName attributes are resolved against the namespaces in scope; a
 * string attribute that is absent reads as "".
 */
public class AeWSBPELBpelReader {
	private String bpelNs;

	public AeWSBPELBpelReader(AeWSBPELBpelRegistry registry) {
		this.bpelNs = registry.getNamespace();
	}

	public AeProcessDef readBPEL(Document doc) {
		Element root = doc.getDocumentElement();
		AeProcessDef proc = new AeProcessDef();
		base(root, proc, null);
		proc.setName(attr(root, "name"));
		proc.setTargetNamespace(attr(root, "targetNamespace"));
		proc.setSuppressJoinFailure("yes".equals(attr(root, "suppressJoinFailure")));
		for (Element el : children(root)) {
			String n = el.getLocalName();
			if (n.equals("import")) {
				AeImportDef imp = new AeImportDef();
				base(el, imp, proc);
				imp.setImportType(attr(el, "importType"));
				imp.setLocation(attr(el, "location"));
				imp.setNamespace(attr(el, "namespace"));
				proc.addImportDef(imp);
			} else if (n.equals("partnerLinks")) {
				proc.setPartnerLinksDef(partnerLinks(el, proc));
			} else if (n.equals("variables")) {
				proc.setVariablesDef(variables(el, proc));
			} else if (n.equals("correlationSets")) {
				proc.setCorrelationSetsDef(correlationSets(el, proc));
			} else if (n.equals("eventHandlers")) {
				proc.setEventHandlersDef(eventHandlers(el, proc));
			} else {
				AeActivityDef act = activity(el, proc);
				if (act != null)
					proc.setActivityDef(act);
			}
		}
		return proc;
	}

	private AePartnerLinksDef partnerLinks(Element el, AeBaseDef parent) {
		AePartnerLinksDef pls = new AePartnerLinksDef();
		base(el, pls, parent);
		for (Element c : children(el)) {
			AePartnerLinkDef pl = new AePartnerLinkDef();
			base(c, pl, pls);
			pl.setName(attr(c, "name"));
			pl.setPartnerLinkTypeName(qname(c, "partnerLinkType"));
			pl.setMyRole(attr(c, "myRole"));
			pl.setPartnerRole(attr(c, "partnerRole"));
			pl.setInitializePartnerRole(attr(c, "initializePartnerRole"));
			pls.addPartnerLinkDef(pl);
		}
		return pls;
	}

	private AeVariablesDef variables(Element el, AeBaseDef parent) {
		AeVariablesDef vars = new AeVariablesDef();
		base(el, vars, parent);
		for (Element c : children(el)) {
			AeVariableDef var = new AeVariableDef();
			base(c, var, vars);
			var.setName(attr(c, "name"));
			var.setMessageType(qname(c, "messageType"));
			var.setType(qname(c, "type"));
			var.setElement(qname(c, "element"));
			vars.addVariableDef(var);
		}
		return vars;
	}

	private AeCorrelationSetsDef correlationSets(Element el, AeBaseDef parent) {
		AeCorrelationSetsDef sets = new AeCorrelationSetsDef();
		base(el, sets, parent);
		for (Element c : children(el)) {
			AeCorrelationSetDef set = new AeCorrelationSetDef();
			base(c, set, sets);
			set.setName(attr(c, "name"));
			for (String p : attr(c, "properties").trim().split("\\s+")) {
				if (!p.equals(""))
					set.addProperty(resolve(c, p));
			}
			sets.addCorrelationSetDef(set);
		}
		return sets;
	}

	private AeCorrelationsDef correlations(Element el, AeBaseDef parent) {
		AeCorrelationsDef corrs = new AeCorrelationsDef();
		base(el, corrs, parent);
		for (Element c : children(el)) {
			AeCorrelationDef corr = new AeCorrelationDef();
			base(c, corr, corrs);
			corr.setCorrelationSetName(attr(c, "set"));
			corr.setInitiate(attr(c, "initiate"));
			corr.setPattern(AeCorrelationDef.AeCorrelationPatternType.fromText(attr(c, "pattern")));
			corrs.addCorrelationDef(corr);
		}
		return corrs;
	}

	private AeEventHandlersDef eventHandlers(Element el, AeBaseDef parent) {
		AeEventHandlersDef eh = new AeEventHandlersDef();
		base(el, eh, parent);
		for (Element c : children(el)) {
			if (c.getLocalName().equals("onEvent")) {
				AeOnEventDef ev = new AeOnEventDef();
				onMessage(c, ev, eh);
				ev.setMessageType(qname(c, "messageType"));
				ev.setElement(qname(c, "element"));
				eh.addOnEventDef(ev);
			} else if (c.getLocalName().equals("onAlarm")) {
				eh.addAlarmDef(onAlarm(c, eh));
			}
		}
		return eh;
	}

	private void onMessage(Element el, AeOnMessageDef msg, AeBaseDef parent) {
		base(el, msg, parent);
		msg.setPartnerLink(attr(el, "partnerLink"));
		msg.setPortType(qname(el, "portType"));
		msg.setOperation(attr(el, "operation"));
		msg.setVariable(attr(el, "variable"));
		msg.setMessageExchange(attr(el, "messageExchange"));
		for (Element c : children(el)) {
			String n = c.getLocalName();
			if (n.equals("correlations"))
				msg.setCorrelationsDef(correlations(c, msg));
			else if (n.equals("fromParts"))
				msg.setFromPartsDef(fromParts(c, msg));
			else {
				AeActivityDef act = activity(c, msg);
				if (act != null)
					msg.setActivityDef(act);
			}
		}
	}

	private AeOnAlarmDef onAlarm(Element el, AeBaseDef parent) {
		AeOnAlarmDef alarm = new AeOnAlarmDef();
		base(el, alarm, parent);
		for (Element c : children(el)) {
			String n = c.getLocalName();
			if (n.equals("for"))
				alarm.setForDef(expression(c, new AeForDef(), alarm));
			else if (n.equals("until"))
				alarm.setUntilDef(expression(c, new AeUntilDef(), alarm));
			else if (n.equals("repeatEvery"))
				alarm.setRepeatEveryDef(expression(c, new AeRepeatEveryDef(), alarm));
			else {
				AeActivityDef act = activity(c, alarm);
				if (act != null)
					alarm.setActivityDef(act);
			}
		}
		return alarm;
	}

	private AeFromPartsDef fromParts(Element el, AeBaseDef parent) {
		AeFromPartsDef parts = new AeFromPartsDef();
		base(el, parts, parent);
		for (Element c : children(el)) {
			AeFromPartDef part = new AeFromPartDef();
			base(c, part, parts);
			part.setPart(attr(c, "part"));
			part.setToVariable(attr(c, "toVariable"));
			parts.addFromPartDef(part);
		}
		return parts;
	}

	private AeToPartsDef toParts(Element el, AeBaseDef parent) {
		AeToPartsDef parts = new AeToPartsDef();
		base(el, parts, parent);
		for (Element c : children(el)) {
			AeToPartDef part = new AeToPartDef();
			base(c, part, parts);
			part.setPart(attr(c, "part"));
			part.setFromVariable(attr(c, "fromVariable"));
			parts.addToPartDef(part);
		}
		return parts;
	}

	private <T extends AeExpressionBaseDef> T expression(Element el, T def, AeBaseDef parent) {
		base(el, def, parent);
		def.setExpressionLanguage(attr(el, "expressionLanguage"));
		def.setExpression(el.getTextContent().trim());
		return def;
	}

	/** the activity of an element, null if the element is no BPEL activity */
	private AeActivityDef activity(Element el, AeBaseDef parent) {
		if (!bpelNs.equals(el.getNamespaceURI()))
			return null;
		String n = el.getLocalName();
		AeActivityDef act;
		if (n.equals("receive")) {
			AeActivityReceiveDef recv = new AeActivityReceiveDef();
			recv.setVariable(attr(el, "variable"));
			recv.setCreateInstance("yes".equals(attr(el, "createInstance")));
			recv.setMessageExchange(attr(el, "messageExchange"));
			act = recv;
		} else if (n.equals("reply")) {
			AeActivityReplyDef reply = new AeActivityReplyDef();
			reply.setVariable(attr(el, "variable"));
			reply.setFaultName(qname(el, "faultName"));
			reply.setMessageExchange(attr(el, "messageExchange"));
			act = reply;
		} else if (n.equals("invoke")) {
			AeActivityInvokeDef inv = new AeActivityInvokeDef();
			inv.setInputVariable(attr(el, "inputVariable"));
			inv.setOutputVariable(attr(el, "outputVariable"));
			act = inv;
		} else if (n.equals("assign")) {
			AeActivityAssignDef assign = new AeActivityAssignDef();
			assign.setValidate("yes".equals(attr(el, "validate")));
			act = assign;
		} else if (n.equals("empty")) {
			act = new AeActivityEmptyDef();
		} else if (n.equals("exit")) {
			act = new AeActivityExitDef();
		} else if (n.equals("sequence")) {
			act = new AeActivitySequenceDef();
		} else if (n.equals("flow")) {
			act = new AeActivityFlowDef();
		} else if (n.equals("while")) {
			act = new AeActivityWhileDef();
		} else if (n.equals("repeatUntil")) {
			act = new AeActivityRepeatUntilDef();
		} else if (n.equals("forEach")) {
			AeActivityForEachDef fe = new AeActivityForEachDef();
			fe.setCounterName(attr(el, "counterName"));
			fe.setParallel("yes".equals(attr(el, "parallel")));
			act = fe;
		} else if (n.equals("scope")) {
			act = new AeActivityScopeDef();
		} else if (n.equals("if")) {
			act = new AeActivityIfDef();
		} else if (n.equals("pick")) {
			AeActivityPickDef pick = new AeActivityPickDef();
			pick.setCreateInstance("yes".equals(attr(el, "createInstance")));
			act = pick;
		} else if (n.equals("wait") || n.equals("throw") || n.equals("rethrow") || n.equals("validate")
				|| n.equals("compensate") || n.equals("compensateScope") || n.equals("extensionActivity")) {
			// wait, throw, rethrow, validate, compensate, compensateScope and extensionActivity
			// are only kept as their raw DOM element here, and their children are never read (see
			// the early return below). ActiveBPEL builds a typed definition for each of these
			// activities.
			act = new AeActivityOtherDef(el);
		} else {
			return null;
		}
		base(el, act, parent);
		act.setName(attr(el, "name"));
		act.setSuppressJoinFailure(attr(el, "suppressJoinFailure"));
		if (act instanceof org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef) {
			org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef pla = (org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef) act;
			pla.setPartnerLink(attr(el, "partnerLink"));
			pla.setPortType(qname(el, "portType"));
			pla.setOperation(attr(el, "operation"));
		}
		if (act instanceof AeActivityOtherDef)
			return act;
		for (Element c : children(el))
			child(c, act);
		return act;
	}

	/** a child element of an activity: its standard elements, its parts and its child activities */
	private void child(Element c, AeActivityDef act) {
		String n = c.getLocalName();
		if (n.equals("targets")) {
			AeTargetsDef tgts = new AeTargetsDef();
			base(c, tgts, act);
			for (Element t : children(c)) {
				if (t.getLocalName().equals("joinCondition")) {
					tgts.setJoinConditionDef(expression(t, new AeJoinConditionDef(), tgts));
				} else {
					AeTargetDef tgt = new AeTargetDef();
					base(t, tgt, tgts);
					tgt.setLinkName(attr(t, "linkName"));
					tgts.addTargetDef(tgt);
				}
			}
			act.setTargetsDef(tgts);
		} else if (n.equals("sources")) {
			AeSourcesDef srcs = new AeSourcesDef();
			base(c, srcs, act);
			for (Element s : children(c)) {
				AeSourceDef src = new AeSourceDef();
				base(s, src, srcs);
				src.setLinkName(attr(s, "linkName"));
				for (Element tc : children(s))
					src.setTransitionConditionDef(expression(tc, new AeTransitionConditionDef(), src));
				srcs.addSourceDef(src);
			}
			act.setSourcesDef(srcs);
		} else if (n.equals("correlations")) {
			((org.activebpel.rt.bpel.def.AeActivityPartnerLinkBaseDef) act).setCorrelationsDef(correlations(c, act));
		} else if (n.equals("fromParts")) {
			if (act instanceof AeActivityReceiveDef)
				((AeActivityReceiveDef) act).setFromPartsDef(fromParts(c, act));
			else
				((AeActivityInvokeDef) act).setFromPartsDef(fromParts(c, act));
		} else if (n.equals("toParts")) {
			if (act instanceof AeActivityReplyDef)
				((AeActivityReplyDef) act).setToPartsDef(toParts(c, act));
			else
				((AeActivityInvokeDef) act).setToPartsDef(toParts(c, act));
		} else if (n.equals("copy")) {
			((AeActivityAssignDef) act).addCopyDef(copy(c, act));
		} else if (n.equals("links")) {
			for (Element l : children(c)) {
				AeLinkDef link = new AeLinkDef();
				base(l, link, act);
				link.setName(attr(l, "name"));
				((AeActivityFlowDef) act).addLinkDef(link);
			}
		} else if (n.equals("condition")) {
			AeConditionDef cond = expression(c, new AeConditionDef(), act);
			if (act instanceof AeActivityIfDef)
				((AeActivityIfDef) act).setConditionDef(cond);
			else
				((AeActivityWhileDef) act).setConditionDef(cond);
		} else if (n.equals("startCounterValue")) {
			((AeActivityForEachDef) act).setStartDef(expression(c, new AeForEachStartDef(), act));
		} else if (n.equals("finalCounterValue")) {
			((AeActivityForEachDef) act).setFinalDef(expression(c, new AeForEachFinalDef(), act));
		} else if (n.equals("completionCondition")) {
			for (Element b : children(c))
				((AeActivityForEachDef) act).setCompletionCondition(expression(b, new AeForEachCompletionConditionDef(), act));
		} else if (n.equals("partnerLinks") && act instanceof AeActivityScopeDef) {
			((AeActivityScopeDef) act).setPartnerLinksDef(partnerLinks(c, act));
		} else if (n.equals("variables") && act instanceof AeActivityScopeDef) {
			((AeActivityScopeDef) act).setVariablesDef(variables(c, act));
		} else if (n.equals("eventHandlers") && act instanceof AeActivityScopeDef) {
			((AeActivityScopeDef) act).setEventHandlersDef(eventHandlers(c, act));
		} else if (n.equals("elseif")) {
			AeElseIfDef elseIf = new AeElseIfDef();
			// The elseif element's own DOM children also pass through base(), so any non-BPEL
			// child becomes an extension element of the elseif definition.
			base(c, elseIf, act);
			for (Element e : children(c)) {
				if (e.getLocalName().equals("condition"))
					elseIf.setConditionDef(expression(e, new AeConditionDef(), elseIf));
				else if (activity(e, elseIf) != null)
					elseIf.setActivityDef(activity(e, elseIf));
			}
			((AeActivityIfDef) act).addElseIfDef(elseIf);
		} else if (n.equals("else")) {
			AeElseDef elseDef = new AeElseDef();
			base(c, elseDef, act);
			for (Element e : children(c))
				elseDef.setActivityDef(activity(e, elseDef));
			((AeActivityIfDef) act).setElseDef(elseDef);
		} else if (n.equals("onMessage")) {
			AeOnMessageDef msg = new AeOnMessageDef();
			onMessage(c, msg, act);
			((AeActivityPickDef) act).addOnMessageDef(msg);
		} else if (n.equals("onAlarm")) {
			((AeActivityPickDef) act).addAlarmDef(onAlarm(c, act));
		} else {
			AeActivityDef sub = activity(c, act);
			if (sub == null)
				return;
			if (act instanceof IAeMultipleActivityContainerDef)
				((IAeMultipleActivityContainerDef) act).addActivityDef(sub);
			else if (act instanceof org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef)
				((org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef) act).setActivityDef(sub);
		}
	}

	private AeAssignCopyDef copy(Element el, AeBaseDef parent) {
		AeAssignCopyDef copy = new AeAssignCopyDef();
		base(el, copy, parent);
		for (Element c : children(el)) {
			if (c.getLocalName().equals("from")) {
				AeFromDef from = new AeFromDef();
				base(c, from, copy);
				from.setVariable(attr(c, "variable"));
				from.setPart(attr(c, "part"));
				from.setPartnerLink(attr(c, "partnerLink"));
				from.setEndpointReference(attr(c, "endpointReference"));
				from.setProperty(qname(c, "property"));
				from.setExpressionLanguage(attr(c, "expressionLanguage"));
				for (Element s : children(c)) {
					if (s.getLocalName().equals("literal")) {
						AeLiteralDef lit = new AeLiteralDef();
						base(s, lit, from);
						for (Node n = s.getFirstChild(); n != null; n = n.getNextSibling())
							lit.addChildNode(n);
						from.setLiteralDef(lit);
					} else if (s.getLocalName().equals("query")) {
						from.setQuery(s.getTextContent().trim());
					}
				}
				if (children(c).length == 0)
					from.setExpression(c.getTextContent().trim());
				copy.setFromDef(from);
			} else if (c.getLocalName().equals("to")) {
				AeToDef to = new AeToDef();
				base(c, to, copy);
				to.setVariable(attr(c, "variable"));
				to.setPart(attr(c, "part"));
				to.setPartnerLink(attr(c, "partnerLink"));
				to.setProperty(qname(c, "property"));
				to.setExpressionLanguage(attr(c, "expressionLanguage"));
				for (Element s : children(c)) {
					if (s.getLocalName().equals("query"))
						to.setQuery(s.getTextContent().trim());
				}
				if (children(c).length == 0)
					to.setExpression(c.getTextContent().trim());
				copy.setToDef(to);
			}
		}
		return copy;
	}

	/** parent link, namespace declarations, extension attributes and extension elements */
	private void base(Element el, AeBaseDef def, AeBaseDef parent) {
		def.setParent(parent);
		NamedNodeMap attrs = el.getAttributes();
		for (int i = 0; i < attrs.getLength(); i++) {
			Attr a = (Attr) attrs.item(i);
			if ("http://www.w3.org/2000/xmlns/".equals(a.getNamespaceURI())) {
				if (a.getPrefix() == null)
					def.setDefaultNamespace(a.getValue());
				else
					def.addNamespace(a.getLocalName(), a.getValue());
			} else if (a.getNamespaceURI() != null && !a.getNamespaceURI().equals(bpelNs)) {
				def.addExtensionAttributeDef(a.getNamespaceURI(), a.getName(), a.getValue());
			}
		}
		for (Element c : children(el, true)) {
			if (!bpelNs.equals(c.getNamespaceURI()) && !(def instanceof AeLiteralDef))
				def.addExtensionElementDef(new AeExtensionElementDef(c));
		}
	}

	private static String attr(Element el, String name) {
		return el.getAttribute(name);
	}

	private static QName qname(Element el, String name) {
		return resolve(el, el.getAttribute(name));
	}

	private static QName resolve(Element el, String value) {
		if (value == null || value.equals(""))
			return null;
		int i = value.indexOf(':');
		String ns = el.lookupNamespaceURI(i < 0 ? null : value.substring(0, i));
		return new QName(ns == null ? "" : ns, value.substring(i + 1));
	}

	private Element[] children(Element el) {
		return children(el, false);
	}

	/** the child elements; only those of the BPEL namespace unless all is set */
	private Element[] children(Element el, boolean all) {
		java.util.List<Element> list = new java.util.ArrayList<Element>();
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && (all || bpelNs.equals(n.getNamespaceURI())) && !"documentation".equals(n.getLocalName()))
				list.add((Element) n);
		}
		return list.toArray(new Element[0]);
	}
}
