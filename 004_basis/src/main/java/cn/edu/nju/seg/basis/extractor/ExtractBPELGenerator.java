/*
 * Builds a new, executable BPEL process definition named after an original process and returns it
 * from generate. generate copies the original's non-WSDL imports and namespace prefixes and adds
 * WSDL and schema imports. It then derives two partner links from each original one, copies
 * variables and correlation sets, and appends a "ctrlcor" correlation set. The instance-creating
 * method generate must run first, because the add helpers write into ctrlerBpel, which is null
 * until generate creates it. The remaining protected methods walk an original activity tree
 * recursively to find a matching reply, all message-handling activities, or the activities that
 * can start an instance, and subclasses supply intilizeVariables.
 */
package cn.edu.nju.seg.basis.extractor;

import cn.edu.nju.seg.basis.WSReader;
import cn.edu.nju.seg.basis.servicenet.ServiceNet;

import java.util.ArrayList;
import java.util.Collection;
import java.util.HashSet;
import java.util.Iterator;

import javax.xml.namespace.QName;

import org.activebpel.rt.bpel.def.AeActivityDef;
import org.activebpel.rt.bpel.def.AeBaseDef;
import org.activebpel.rt.bpel.def.AeCorrelationSetDef;
import org.activebpel.rt.bpel.def.AeCorrelationSetsDef;
import org.activebpel.rt.bpel.def.AeCorrelationsDef;
import org.activebpel.rt.bpel.def.AeEventHandlersDef;
import org.activebpel.rt.bpel.def.AeExtensionAttributeDef;
import org.activebpel.rt.bpel.def.AeImportDef;
import org.activebpel.rt.bpel.def.AePartnerLinkDef;
import org.activebpel.rt.bpel.def.AePartnerLinksDef;
import org.activebpel.rt.bpel.def.AeProcessDef;
import org.activebpel.rt.bpel.def.AeVariableDef;
import org.activebpel.rt.bpel.def.AeVariablesDef;
import org.activebpel.rt.bpel.def.IAeActivityCreateInstanceDef;
import org.activebpel.rt.bpel.def.IAeMultipleActivityContainerDef;
import org.activebpel.rt.bpel.def.IAeSingleActivityContainerDef;
import org.activebpel.rt.bpel.def.activity.AeActivityFlowDef;
import org.activebpel.rt.bpel.def.activity.AeActivityPickDef;
import org.activebpel.rt.bpel.def.activity.AeActivityReplyDef;
import org.activebpel.rt.bpel.def.activity.AeActivityScopeDef;
import org.activebpel.rt.bpel.def.activity.AeActivitySequenceDef;
import org.activebpel.rt.bpel.def.activity.IAePartnerLinkActivityDef;
import org.activebpel.rt.bpel.def.activity.support.AeCorrelationDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnAlarmDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnEventDef;
import org.activebpel.rt.bpel.def.activity.support.AeOnMessageDef;
import org.activebpel.rt.bpel.def.io.ext.AeExtensionElementDef;
import org.activebpel.rt.wsdl.def.AeBPELExtendedWSDLDef;

public abstract class ExtractBPELGenerator {
	protected ServiceNet net;
	protected AeProcessDef origBpel;
	/**
	 * Process under construction; it is replaced by a fresh AeProcessDef on each call to generate,
	 * and the add helpers fill it in place.
	 */
	protected AeProcessDef ctrlerBpel;
	
	protected Collection<AeBPELExtendedWSDLDef> importWsdls;
	/**
	 * Each QName gives a WSDL's namespace URI and, as local part, the base file name used for the
	 * import location.
	 */
	protected Collection<QName> wsdlfiles;
	
	protected WSReader reader;
	
	protected String auturl;
	
	protected boolean filter;
	
	public ExtractBPELGenerator(WSReader read, 
								AeProcessDef bpel, 
								Collection<AeBPELExtendedWSDLDef> wsdls, 
								Collection<QName> wsdlfns, 
								String auturi,
								boolean isfilter) {
		this.reader = read;
		this.origBpel = bpel;
		this.importWsdls = wsdls;
		this.wsdlfiles = wsdlfns;
		this.auturl = auturi;
		this.filter = isfilter;
	}
	
	/**
	 * Namespace of the extra schema that generate imports from ctrlSchema.xsd and binds to the
	 * prefix ctrlxsd.
	 */
	protected final String CTRLXSDNS = "http://seg.nju.edu.cn/BASIS/extract/schema";
	
	protected AeBPELExtendedWSDLDef ctrlercmdwsdl = null;
	protected AeBPELExtendedWSDLDef checkwsdl = null;
	
	public AeProcessDef generate(){
		this.ctrlerBpel = new AeProcessDef();
		this.ctrlerBpel.setName("ctrl_"+this.origBpel.getName());
		this.ctrlerBpel.setAbstractProcess(false);
		
		Iterator<AeImportDef> iit = this.origBpel.getImportDefs();
		while(iit.hasNext()){
			AeImportDef impdef = iit.next();
			// WSDL imports are left out because the WSDL imports of the new process are rebuilt
			// from wsdlfiles just below.
			if(!impdef.isWSDL()){
				this.ctrlerBpel.addImportDef(impdef);
			}
		}
		for(QName wsdlfile:this.wsdlfiles){
			AeImportDef importdef = new AeImportDef();
			importdef.setImportType("http://schemas.xmlsoap.org/wsdl/");
			importdef.setNamespace(wsdlfile.getNamespaceURI());
			// For example, a QName with namespace N and local part Shop yields an import of N
			// located at Shop.wsdl.
			importdef.setLocation(wsdlfile.getLocalPart()+".wsdl");
			this.ctrlerBpel.addImportDef(importdef);
		}
		AeImportDef ctrlSchemaImport = new AeImportDef();
		ctrlSchemaImport.setImportType("http://www.w3.org/2001/XMLSchema");
		ctrlSchemaImport.setNamespace(CTRLXSDNS);
		ctrlSchemaImport.setLocation("ctrlSchema.xsd");
		this.ctrlerBpel.addImportDef(ctrlSchemaImport);
		
		this.ctrlerBpel.setTargetNamespace(this.origBpel.getTargetNamespace());
		// Every prefix of the original is copied so that qualified names carried over from it,
		// such as variable message types, still resolve in the new process.
		Iterator<String> pit = this.origBpel.getNamespacePrefixList();
		while(pit.hasNext()){
			String prefix = pit.next();
			String ns = this.origBpel.findNamespace(prefix);
			this.ctrlerBpel.addNamespace(prefix, ns);
		}
		String ctrlprefix = "ctrlxsd";
		this.ctrlerBpel.addNamespace(ctrlprefix, CTRLXSDNS);
		
		
		this.ctrlerBpel.setSuppressJoinFailure(false);
		// Keeps the partner links just built, two per original link in controller, then controlled
		// order, for use by subclasses.
		this.allpls = addParterLinks();
		//add variable defs
		addVariables();
		//add correlation sets from original bpels
		addCorrelationSetsFromOrigs();
		//add new correlation set
		AeCorrelationSetsDef corrsets = this.ctrlerBpel.getCorrelationSetsDef();
		AeCorrelationSetDef ctrlcorrset = new AeCorrelationSetDef();
		ctrlcorrset.setName("ctrlcor");
		// The correlation property is the QName with local name ctrlid in the new process's target
		// namespace.
		ctrlcorrset.addProperty(new QName(this.ctrlerBpel.getTargetNamespace(), "ctrlid"));
		corrsets.addCorrelationSetDef(ctrlcorrset);
		this.ctrlerBpel.setCorrelationSetsDef(corrsets);
		
		return this.ctrlerBpel;
	}
		
	protected ArrayList<AePartnerLinkDef> allpls;	
	/**
	 * Builds a fresh definition for each original variable, copying name, element, implicit flag,
	 * message type, type and XML type. It then installs them in a new variables container, so any
	 * variables already in ctrlerBpel are discarded, and returns ctrlerBpel.
	 */
	protected AeProcessDef addVariables(){
		ArrayList<AeVariableDef> addvars = new ArrayList<AeVariableDef>();
		Iterator<AeVariableDef> vit = this.origBpel.getVariableDefs();
		while(vit.hasNext()){
			AeVariableDef var = vit.next();
			AeVariableDef ctrlervar = new AeVariableDef();
			ctrlervar.setName(var.getName());
			ctrlervar.setElement(var.getElement());
			ctrlervar.setImplicit(var.isImplicit());
			ctrlervar.setMessageType(var.getMessageType());
			ctrlervar.setType(var.getType());
			ctrlervar.setXMLType(var.getXMLType());
			addvars.add(ctrlervar);
		}
		
		this.ctrlerBpel.setVariablesDef(new AeVariablesDef());
		for(AeVariableDef var:addvars){
			this.ctrlerBpel.getVariablesDef().addVariableDef(var);
		}
		return this.ctrlerBpel;
	}
	
	/**
	 * For an original link pl with type lt, myRole "client" and partnerRole "service", this adds
	 * ctrler_pl with type ctrler_lt, myRole ctrler_client and partnerRole ctrler_service. It also
	 * adds a link named pl with type lt and the roles swapped: myRole "service", partnerRole
	 * "client". A blank role stays empty instead of becoming the bare prefix. It replaces any
	 * existing partner links container.
	 */
	protected ArrayList<AePartnerLinkDef> addParterLinks(){
		ArrayList<AePartnerLinkDef> rets = new ArrayList<AePartnerLinkDef>();
		//add a controller copy and a controlled copy of each original partner link
		this.ctrlerBpel.setPartnerLinksDef(new AePartnerLinksDef());
		Iterator<AePartnerLinkDef> plit = this.origBpel.getAllPartnerLinkDefs();
		while(plit.hasNext()){
			AePartnerLinkDef pl = plit.next();
			AePartnerLinkDef ctrlerpl = new AePartnerLinkDef(), ctrledpl = new AePartnerLinkDef();
			Iterator<AeExtensionElementDef> eit = pl.getExtensionElementDefs();
			while(eit.hasNext()){
				AeExtensionElementDef ee = eit.next();
				ctrlerpl.addExtensionElementDef(ee);
				ctrledpl.addExtensionElementDef(ee);
			}
			// Attributes are re-added from their namespace, qualified name and value rather than
			// passed as the original definition objects.
			Iterator<AeExtensionAttributeDef> ait = pl.getExtensionAttributeDefs();
			while(ait.hasNext()){
				AeExtensionAttributeDef ea = ait.next();
				ctrlerpl.addExtensionAttributeDef(ea.getNamespace(), ea.getQualifiedName(), ea.getValue());
				ctrledpl.addExtensionAttributeDef(ea.getNamespace(), ea.getQualifiedName(), ea.getValue());
			}
			ctrlerpl.setComment(pl.getComment());
			ctrledpl.setComment(pl.getComment());
			if(!pl.getMyRole().trim().equals("")){
				ctrlerpl.setMyRole("ctrler_"+pl.getMyRole());
			}
			else{
				ctrlerpl.setMyRole("");
			}
			ctrlerpl.setName("ctrler_"+pl.getName());
			QName ltqn = pl.getPartnerLinkTypeName();
			ctrlerpl.setPartnerLinkTypeName(new QName(ltqn.getNamespaceURI(), "ctrler_"+ltqn.getLocalPart()));
			if(!pl.getPartnerRole().trim().equals("")){
				ctrlerpl.setPartnerRole("ctrler_"+pl.getPartnerRole());
			}
			else{
				ctrlerpl.setPartnerRole("");
			}
			if(!pl.getPartnerRole().trim().equals("")){
				ctrledpl.setMyRole(pl.getPartnerRole());
			}
			else{
				ctrledpl.setMyRole("");
			}
			ctrledpl.setName(pl.getName());
			// Same namespace and local part as the original link type, so the controlled copy
			// refers to the original link type.
			QName ctrlltqn = new QName(ltqn.getNamespaceURI(), ltqn.getLocalPart());
			ctrledpl.setPartnerLinkTypeName(ctrlltqn);
			if(!pl.getMyRole().trim().equals("")){
				ctrledpl.setPartnerRole(pl.getMyRole());
			}
			else{
				ctrledpl.setPartnerRole("");
			}
			
			this.ctrlerBpel.getPartnerLinksDef().addPartnerLinkDef(ctrlerpl);
			this.ctrlerBpel.getPartnerLinksDef().addPartnerLinkDef(ctrledpl);
			
			rets.add(ctrlerpl);
			rets.add(ctrledpl);
		}
		return rets;
	}	
	
	/**
	 * Recreates each original correlation set with the same name and properties in a new container
	 * that replaces the current one, then returns ctrlerBpel for chaining.
	 */
	protected AeProcessDef addCorrelationSetsFromOrigs(){
		AeCorrelationSetsDef corsets = new AeCorrelationSetsDef();
		
		Iterator<AeCorrelationSetDef> cit = this.origBpel.getCorrelationSetDefs();
		while(cit.hasNext()){
			AeCorrelationSetDef corsetnew = new AeCorrelationSetDef();
			AeCorrelationSetDef corset = cit.next();
			corsetnew.setName(corset.getName());
			Iterator<QName> nit = corset.getPropertiesList();
			while(nit.hasNext()){
				corsetnew.addProperty(nit.next());
			}
			corsets.addCorrelationSetDef(corsetnew);
		}
		this.ctrlerBpel.setCorrelationSetsDef(corsets);
		return this.ctrlerBpel;
	}
	
	/**
	 * Depth-first search that returns the first reply whose partner link, port type and operation
	 * all equal the arguments, or null. Multi-activity containers are searched in child order. A
	 * single container's child is searched first, then, for a scope, its onEvent handlers and then
	 * its onAlarm handlers. A pick is searched through its onMessage branches and then its onAlarm
	 * branches.
	 */
	protected AeActivityReplyDef locateCorrespondingReply(String pl, 
														QName pt, 
														String op, 
														String msgexchange,
														AeCorrelationsDef corrs, 
														AeActivityDef act){
		if(act instanceof IAeMultipleActivityContainerDef){
			IAeMultipleActivityContainerDef multiple = (IAeMultipleActivityContainerDef)act;
			Iterator<AeActivityDef> ait = multiple.getActivityDefs();
			AeActivityReplyDef reply;
			while(ait.hasNext()){				
				reply = locateCorrespondingReply(pl, pt, op, msgexchange, corrs, ait.next());
				if(reply!=null){
					return reply;
				}
			}
			return null;
		}
		else if(act instanceof IAeSingleActivityContainerDef){
			IAeSingleActivityContainerDef single = (IAeSingleActivityContainerDef)act;
			AeActivityReplyDef reply = locateCorrespondingReply(pl, pt, op, msgexchange, corrs, single.getActivityDef());
			if(reply!=null){
				return reply;
			}
			else if(single instanceof AeActivityScopeDef){
				AeEventHandlersDef eh = ((AeActivityScopeDef)single).getEventHandlersDef();
				if(eh==null){
					return null;
				}
				Iterator<AeOnEventDef> eit = eh.getOnEventDefs();
				while(eit.hasNext()){
					reply = locateCorrespondingReply(pl, pt, op, msgexchange, corrs, eit.next().getActivityDef());
					if(reply!=null){
						return reply;
					}
				}
				Iterator<AeOnAlarmDef> ait = eh.getAlarmDefs();
				while(ait.hasNext()){
					reply = locateCorrespondingReply(pl, pt, op, msgexchange, corrs, ait.next().getActivityDef());
					if(reply!=null){
						return reply;
					}
				}
				return null;
			}
			else{
				return null;
			}
		}
		else if(act instanceof AeActivityPickDef){
			AeActivityPickDef pick = (AeActivityPickDef)act;
			Iterator<AeOnMessageDef> mit = pick.getOnMessageDefs();
			AeActivityReplyDef reply;
			while(mit.hasNext()){
				reply = locateCorrespondingReply(pl, pt, op, msgexchange, corrs, mit.next().getActivityDef());
				if(reply!=null){
					return reply;
				}
			}
			Iterator<AeOnAlarmDef> ait = pick.getAlarmDefs();
			while(ait.hasNext()){
				reply = locateCorrespondingReply(pl, pt, op, msgexchange, corrs, ait.next().getActivityDef());
				if(reply!=null){
					return reply;
				}
			}
			return null;
		}
		else if(act instanceof AeActivityReplyDef){
			AeActivityReplyDef findreply = (AeActivityReplyDef)act;
			if(findreply.getPartnerLink().equals(pl) && findreply.getPortType().equals(pt) && findreply.getOperation().equals(op)){
				boolean right = true;
				// A reply without a message exchange matches any requested one. For example, a
				// reply with exchange null matches msgexchange "m1", but a reply with exchange
				// "m2" does not.
				if(findreply.getMessageExchange()!=null && !findreply.getMessageExchange().equals(msgexchange)){
					right = false;
				}
				if(right){
					return findreply;
				}
			}
		}
		return null;
	}
	
	/**
	 * Two null arguments are equal and a single null is unequal. Otherwise the sizes must match
	 * and every correlation set name in cs1 must appear among cs2's names; only set names are
	 * compared.
	 */
	private boolean correlationsDefEquals(AeCorrelationsDef cs1, AeCorrelationsDef cs2){
		if(cs1==null && cs2==null){
			return true;
		}
		else if(cs1==null && cs2!=null){
			return false;
		}
		else if(cs1!=null && cs2==null){
			return false;
		}

		if(cs1.getSize()!=cs2.getSize()){
			return false;
		}
		boolean allcontains = true;
		Iterator<AeCorrelationDef> cit1 = cs1.getValues();
		while(cit1.hasNext()){
			AeCorrelationDef c1 = cit1.next();
			boolean contains = false;
			Iterator<AeCorrelationDef> cit2 = cs2.getValues();
			while(cit2.hasNext()){
				AeCorrelationDef c2 = cit2.next();
				if(c2.getCorrelationSetName().equals(c1.getCorrelationSetName())){
					contains = true;
					break;
				}
			}
			if(!contains){
				allcontains = false;
			}
		}
		
		return allcontains;
	}
	
	/**
	 * Collects into a set, deduplicated by equals, every partner-link activity reachable from act,
	 * plus the onEvent definitions of scopes and the onMessage definitions of picks together with
	 * the activities nested in them. A scope's onAlarm handlers are not walked here. Any other
	 * activity kind contributes nothing.
	 */
	protected HashSet<AeBaseDef> findAllMessageActivities(AeActivityDef act){
		HashSet<AeBaseDef> bases = new HashSet<AeBaseDef>();
		if(act instanceof IAeMultipleActivityContainerDef){
			IAeMultipleActivityContainerDef multiple = (IAeMultipleActivityContainerDef)act;
			Iterator<AeActivityDef> ait = multiple.getActivityDefs();
			while(ait.hasNext()){				
				bases.addAll(findAllMessageActivities(ait.next()));
			}
			return bases;
		}
		else if(act instanceof IAeSingleActivityContainerDef){
			IAeSingleActivityContainerDef single = (IAeSingleActivityContainerDef)act;
			bases.addAll(findAllMessageActivities(single.getActivityDef()));
			if(act instanceof AeActivityScopeDef){
				AeActivityScopeDef scope = (AeActivityScopeDef)act;
				AeEventHandlersDef evh = scope.getEventHandlersDef();
				if(evh!=null){
					Iterator<AeOnEventDef> eit = evh.getOnEventDefs();
					while(eit.hasNext()){
						AeOnEventDef onev = eit.next();
						bases.add(onev);
						bases.addAll(findAllMessageActivities(onev.getActivityDef()));
					}
				}
			}
			return bases;
		}
		else if(act instanceof IAePartnerLinkActivityDef){
			if(act instanceof AeActivityDef){
				bases.add(act);
			}
			return bases;
		}
		else if(act instanceof AeActivityPickDef){
			AeActivityPickDef pick = (AeActivityPickDef)act;
			Iterator<AeOnMessageDef> mit = pick.getOnMessageDefs();
			while(mit.hasNext()){
				AeOnMessageDef onmsg = mit.next();
				bases.add(onmsg);
				bases.addAll(findAllMessageActivities(onmsg.getActivityDef()));
			}
			return bases;
		}
		else{
			return bases;
		}
	}
	
	/**
	 * Returns the activities that can start a new process instance, in tree order. For example, a
	 * sequence of receive(createInstance) then invoke gives just that receive, while a flow of two
	 * such receives gives both.
	 */
	protected ArrayList<AeActivityDef> findCreateInstanceActivities(AeActivityDef act){
		ArrayList<AeActivityDef> alist = new ArrayList<AeActivityDef>();
		if(act instanceof AeActivitySequenceDef){
			//only the first activity of a sequence can create an instance
			Iterator<AeActivityDef> ait = ((AeActivitySequenceDef)act).getActivityDefs();
			if(ait.hasNext()){
				AeActivityDef firstact = ait.next();
				alist.addAll(findCreateInstanceActivities(firstact));
			}				
		}
		else if(act instanceof AeActivityFlowDef){
			Iterator<AeActivityDef> ait = ((AeActivityFlowDef)act).getActivityDefs();
			while(ait.hasNext()){
				alist.addAll(findCreateInstanceActivities(ait.next()));
			}
		}
		else if(act instanceof IAeSingleActivityContainerDef){
			alist.addAll(findCreateInstanceActivities(((IAeSingleActivityContainerDef)act).getActivityDef()));
		}
		else if(act instanceof IAeActivityCreateInstanceDef){
			IAeActivityCreateInstanceDef ciact = (IAeActivityCreateInstanceDef)act;
			if(ciact.isCreateInstance()){
				alist.add(act);
			}
		}
		return alist;
	}
	
	
	
	
	/**
	 * Each concrete generator returns the activity it builds for this step; generate itself does
	 * not call it.
	 */
	protected abstract AeActivityDef intilizeVariables();
	
}
