/* Stand-in for the WS-BPEL engine WSDL extensions (org.activebpel.rt.wsdl), written from this project's callers. */
package org.activebpel.rt.wsdl.def;

import com.ibm.wsdl.ImportImpl;
import com.ibm.wsdl.extensions.PopulatedExtensionRegistry;

import java.io.PrintStream;
import java.io.PrintWriter;
import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

import javax.wsdl.Definition;
import javax.wsdl.Message;
import javax.wsdl.PortType;
import javax.wsdl.WSDLException;
import javax.wsdl.extensions.ExtensibilityElement;
import javax.wsdl.extensions.ExtensionDeserializer;
import javax.wsdl.extensions.ExtensionRegistry;
import javax.wsdl.extensions.ExtensionSerializer;
import javax.wsdl.factory.WSDLFactory;
import javax.wsdl.xml.WSDLReader;
import javax.xml.namespace.QName;

import org.w3c.dom.Element;
import org.w3c.dom.Node;

/**
 * A WSDL 1.1 definition (read and written by wsdl4j) with the BPEL 2.0 extensions partnerLinkType,
 * property and propertyAlias, which are kept as extensibility elements of the definition.
 */
public class AeBPELExtendedWSDLDef {
	public static final String PLNK_NS = "http://docs.oasis-open.org/wsbpel/2.0/plnktype";
	public static final String VPROP_NS = "http://docs.oasis-open.org/wsbpel/2.0/varprop";
	public static final QName PLT_QN = new QName(PLNK_NS, "partnerLinkType");
	public static final QName PROP_QN = new QName(VPROP_NS, "property");
	public static final QName ALIAS_QN = new QName(VPROP_NS, "propertyAlias");

	private Definition def;
	private List<IAePartnerLinkType> partnerLinkTypes = new ArrayList<IAePartnerLinkType>();
	private List<AePropertyImpl> props = new ArrayList<AePropertyImpl>();
	private List<AePropertyAliasImpl> aliases = new ArrayList<AePropertyAliasImpl>();

	public AeBPELExtendedWSDLDef() {
		try {
			def = WSDLFactory.newInstance().newDefinition();
			def.setExtensionRegistry(newRegistry());
		} catch (WSDLException e) {
			throw new IllegalStateException(e);
		}
	}

	/** reads a definitions element; imported documents are not followed */
	public void read(Element wsdlElem) throws WSDLException {
		WSDLReader reader = WSDLFactory.newInstance().newWSDLReader();
		reader.setFeature("javax.wsdl.verbose", false);
		reader.setFeature("javax.wsdl.importDocuments", false);
		reader.setExtensionRegistry(newRegistry());
		def = reader.readWSDL((String) null, wsdlElem);
		def.setExtensionRegistry(reader.getExtensionRegistry());
		partnerLinkTypes.clear();
		props.clear();
		aliases.clear();
		for (Object o : def.getExtensibilityElements()) {
			if (o instanceof AePartnerLinkTypeImpl)
				partnerLinkTypes.add((AePartnerLinkTypeImpl) o);
			else if (o instanceof AePropertyImpl)
				props.add((AePropertyImpl) o);
			else if (o instanceof AePropertyAliasImpl)
				aliases.add((AePropertyAliasImpl) o);
		}
	}

	/** writes the definition as WSDL 1.1 XML */
	public void write(PrintStream out) throws WSDLException {
		// every namespace the extensions name needs a prefix before the definitions element is written
		for (Object o : def.getExtensibilityElements()) {
			if (o instanceof AeExtElementImpl)
				prefix(((AeExtElementImpl) o).getElementType().getNamespaceURI());
			if (o instanceof AePartnerLinkTypeImpl) {
				Iterator<IAeRole> it = ((AePartnerLinkTypeImpl) o).getRoleList();
				while (it.hasNext()) {
					IAeRole role = it.next();
					if (role.getPortType() != null)
						prefix(role.getPortType().getQName().getNamespaceURI());
				}
			} else if (o instanceof AePropertyImpl) {
				prefix(((AePropertyImpl) o).getTypeName().getNamespaceURI());
			} else if (o instanceof AePropertyAliasImpl) {
				prefix(((AePropertyAliasImpl) o).getPropertyName().getNamespaceURI());
				prefix(((AePropertyAliasImpl) o).getQName().getNamespaceURI());
			}
		}
		PrintWriter pw = new PrintWriter(out);
		WSDLFactory.newInstance().newWSDLWriter().writeWSDL(def, pw);
		pw.flush();
	}

	public Definition getWSDLDef() { return def; }
	public String getTargetNamespace() { return def.getTargetNamespace(); }

	public PortType getPortType(QName qn) { return def.getPortType(qn); }
	public Map getPortTypes() { return def.getPortTypes(); }
	public Message getMessage(QName qn) { return def.getMessage(qn); }
	public Map getMessages() { return def.getMessages(); }
	public void addMessage(Message msg) { def.addMessage(msg); }

	public void addImport(String location, String ns) {
		ImportImpl imp = new ImportImpl();
		imp.setLocationURI(location);
		imp.setNamespaceURI(ns);
		def.addImport(imp);
	}

	/** the partner link type with this local name, null if this definition has none */
	public IAePartnerLinkType getPartnerLinkType(String name) {
		for (IAePartnerLinkType lt : partnerLinkTypes) {
			if (lt.getName() != null && lt.getName().equals(name))
				return lt;
		}
		return null;
	}

	public List<IAePartnerLinkType> getPartnerLinkTypeExtElements() { return partnerLinkTypes; }
	public void setPartnerLinkTypeExtElements(List<IAePartnerLinkType> list) { this.partnerLinkTypes = list; }
	public List<AePropertyImpl> getPropExtElements() { return props; }
	public List<AePropertyAliasImpl> getPropAliasExtElements() { return aliases; }

	public void removeProperty(AePropertyImpl prop) {
		props.remove(prop);
		def.getExtensibilityElements().remove(prop);
	}

	public void removePropertyAlias(AePropertyAliasImpl alias) {
		aliases.remove(alias);
		def.getExtensibilityElements().remove(alias);
	}

	public IAePartnerLinkType createPartnerLinkType(String ns, String name) {
		AePartnerLinkTypeImpl lt = new AePartnerLinkTypeImpl();
		lt.setElementType(PLT_QN);
		lt.setName(name);
		partnerLinkTypes.add(lt);
		def.addExtensibilityElement(lt);
		return lt;
	}

	/**
	 * @param isType true when typeName is a schema type, false when it is an element
	 */
	public AePropertyImpl createProperty(String ns, String name, QName typeName, boolean isType) {
		AePropertyImpl prop = new AePropertyImpl();
		prop.setElementType(PROP_QN);
		prop.setQName(new QName(ns, name));
		prop.setTypeName(typeName);
		prop.setType(isType);
		props.add(prop);
		def.addExtensibilityElement(prop);
		return prop;
	}

	/**
	 * @param aliasType AePropertyAliasImpl.MESSAGE_TYPE, ELEMENT or TYPE: what qname names
	 */
	public AePropertyAliasImpl createPropertyAlias(String ns, QName propName, QName qname, int aliasType, String part, String query) {
		AePropertyAliasImpl alias = new AePropertyAliasImpl();
		alias.setElementType(ALIAS_QN);
		alias.setPropertyName(propName);
		alias.setQName(qname);
		alias.setType(aliasType);
		alias.setPart(part);
		alias.setQuery(query);
		aliases.add(alias);
		def.addExtensibilityElement(alias);
		return alias;
	}

	/** the prefix bound to ns on the definition; a new one is declared if there is none */
	private String prefix(String ns) {
		if (ns == null || ns.equals(""))
			return null;
		String p = def.getPrefix(ns);
		if (p != null)
			return p;
		String base = PLNK_NS.equals(ns) ? "plnk" : VPROP_NS.equals(ns) ? "vprop" : "ns";
		p = base;
		for (int i = 1; def.getNamespace(p) != null; i++)
			p = base + i;
		def.addNamespace(p, ns);
		return p;
	}

	private String qualified(QName qn) {
		String p = prefix(qn.getNamespaceURI());
		return p == null || p.equals("") ? qn.getLocalPart() : p + ":" + qn.getLocalPart();
	}

	private static QName resolve(Element el, String value) {
		if (value == null || value.equals(""))
			return null;
		int i = value.indexOf(':');
		String p = i < 0 ? null : value.substring(0, i);
		String ns = el.lookupNamespaceURI(p);
		return new QName(ns == null ? "" : ns, value.substring(i + 1));
	}

	private static String attr(Element el, String name) {
		return el.hasAttribute(name) ? el.getAttribute(name) : null;
	}

	private ExtensionRegistry newRegistry() {
		ExtensionRegistry reg = new PopulatedExtensionRegistry();
		ExtensionDeserializer des = new ExtensionDeserializer() {
			public ExtensibilityElement unmarshall(Class parent, QName type, Element el, Definition d, ExtensionRegistry r) {
				return unmarshallExt(type, el);
			}
		};
		ExtensionSerializer ser = new ExtensionSerializer() {
			public void marshall(Class parent, QName type, ExtensibilityElement ext, PrintWriter pw, Definition d, ExtensionRegistry r) {
				marshallExt(ext, pw);
			}
		};
		for (QName qn : new QName[] {PLT_QN, PROP_QN, ALIAS_QN}) {
			reg.registerDeserializer(Definition.class, qn, des);
			reg.registerSerializer(Definition.class, qn, ser);
		}
		return reg;
	}

	private ExtensibilityElement unmarshallExt(QName type, Element el) {
		if (type.equals(PLT_QN)) {
			AePartnerLinkTypeImpl lt = new AePartnerLinkTypeImpl();
			lt.setName(attr(el, "name"));
			for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
				if (n instanceof Element && "role".equals(n.getLocalName())) {
					Element r = (Element) n;
					AeRoleImpl role = new AeRoleImpl(attr(r, "name"));
					QName pt = resolve(r, attr(r, "portType"));
					if (pt != null)
						role.setPortType(new AePortTypeImpl(pt));
					lt.addRole(role);
				}
			}
			lt.setElementType(type);
			return lt;
		} else if (type.equals(PROP_QN)) {
			AePropertyImpl prop = new AePropertyImpl();
			prop.setQName(new QName(el.getOwnerDocument().getDocumentElement().getAttribute("targetNamespace"), attr(el, "name")));
			prop.setType(el.hasAttribute("type"));
			prop.setTypeName(resolve(el, el.hasAttribute("type") ? attr(el, "type") : attr(el, "element")));
			prop.setElementType(type);
			return prop;
		}
		AePropertyAliasImpl alias = new AePropertyAliasImpl();
		alias.setPropertyName(resolve(el, attr(el, "propertyName")));
		if (el.hasAttribute("messageType")) {
			alias.setType(AePropertyAliasImpl.MESSAGE_TYPE);
			alias.setQName(resolve(el, attr(el, "messageType")));
		} else if (el.hasAttribute("element")) {
			alias.setType(AePropertyAliasImpl.ELEMENT);
			alias.setQName(resolve(el, attr(el, "element")));
		} else {
			alias.setType(AePropertyAliasImpl.TYPE);
			alias.setQName(resolve(el, attr(el, "type")));
		}
		alias.setPart(attr(el, "part"));
		for (Node n = el.getFirstChild(); n != null; n = n.getNextSibling()) {
			if (n instanceof Element && "query".equals(n.getLocalName()))
				alias.setQuery(n.getTextContent().trim());
		}
		alias.setElementType(type);
		return alias;
	}

	private void marshallExt(ExtensibilityElement ext, PrintWriter pw) {
		String tag = qualified(ext.getElementType());
		if (ext instanceof AePartnerLinkTypeImpl) {
			AePartnerLinkTypeImpl lt = (AePartnerLinkTypeImpl) ext;
			pw.println("  <" + tag + " name=\"" + esc(lt.getName()) + "\">");
			String roleTag = qualified(new QName(ext.getElementType().getNamespaceURI(), "role"));
			Iterator<IAeRole> it = lt.getRoleList();
			while (it.hasNext()) {
				IAeRole role = it.next();
				pw.print("    <" + roleTag + " name=\"" + esc(role.getName()) + "\"");
				if (role.getPortType() != null)
					pw.print(" portType=\"" + qualified(role.getPortType().getQName()) + "\"");
				pw.println("/>");
			}
			pw.println("  </" + tag + ">");
		} else if (ext instanceof AePropertyImpl) {
			AePropertyImpl prop = (AePropertyImpl) ext;
			pw.println("  <" + tag + " name=\"" + esc(prop.getQName().getLocalPart()) + "\" "
					+ (prop.isType() ? "type" : "element") + "=\"" + qualified(prop.getTypeName()) + "\"/>");
		} else if (ext instanceof AePropertyAliasImpl) {
			AePropertyAliasImpl alias = (AePropertyAliasImpl) ext;
			String kind = alias.getType() == AePropertyAliasImpl.MESSAGE_TYPE ? "messageType"
					: alias.getType() == AePropertyAliasImpl.ELEMENT ? "element" : "type";
			pw.print("  <" + tag + " propertyName=\"" + qualified(alias.getPropertyName()) + "\" "
					+ kind + "=\"" + qualified(alias.getQName()) + "\"");
			if (alias.getPart() != null)
				pw.print(" part=\"" + esc(alias.getPart()) + "\"");
			if (alias.getQuery() == null) {
				pw.println("/>");
			} else {
				String queryTag = qualified(new QName(ext.getElementType().getNamespaceURI(), "query"));
				pw.println(">");
				pw.println("    <" + queryTag + ">" + esc(alias.getQuery()) + "</" + queryTag + ">");
				pw.println("  </" + tag + ">");
			}
		}
	}

	private static String esc(String s) {
		return s == null ? "" : s.replace("&", "&amp;").replace("<", "&lt;").replace("\"", "&quot;");
	}
}
