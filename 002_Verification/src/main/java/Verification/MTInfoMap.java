/*
 * Keeps two string-to-string maps, one for object names and one for message names, and stores them
 * in an XML file with dom4j. saveTo writes an SDCONFIG root holding OBJECTS and MESSAGES sections,
 * where each entry is an element with NAME and MAPPEDNAME attributes. readFrom clears both maps
 * and rebuilds them from a file of that shape. The getters return the live maps and the setters
 * replace them, so callers share state with this object.
 */
package Verification;

import java.io.File;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.dom4j.Document;
import org.dom4j.DocumentException;
import org.dom4j.DocumentHelper;
import org.dom4j.Element;
import org.dom4j.io.SAXReader;
import org.dom4j.io.XMLWriter;
import org.xml.sax.SAXException;

public class MTInfoMap implements IMTInfoMap {

	private HashMap<String, String> classNameMap = new HashMap<String, String>();
	private HashMap<String, String> methodNameMap = new HashMap<String, String>();
	

	/**
	 * Any existing file is deleted and recreated before writing. Entries follow HashMap iteration
	 * order, so element order and the numeric suffixes can change between runs with the same
	 * contents.
	 */
	public void saveTo(String filePath) throws IOException {
		File logFile = new File(filePath);
		if (logFile.exists()) {
			logFile.delete();
		}
		logFile.createNewFile();

		Document document = DocumentHelper.createDocument();
		Element root = document.addElement("SDCONFIG");
		Element objs = root.addElement("OBJECTS");
		Element msgs = root.addElement("MESSAGES");

		Iterator<String> iter = classNameMap.keySet().iterator();
		String objName;
		String mappedObjName;
		Element obj;
		int index = 0;
		while (iter.hasNext()) {
			objName = iter.next();
			mappedObjName = classNameMap.get(objName);

			// The element name carries the running index, so the third entry becomes OBJECT2;
			// readFrom ignores these names and reads every child of OBJECTS.
			obj = objs.addElement("OBJECT" + index);
			obj.addAttribute("NAME", objName);
			obj.addAttribute("MAPPEDNAME", mappedObjName);
			index++;
		}

		// The index restarts, so messages are numbered MESSAGE0, MESSAGE1 and so on, apart from
		// the objects.
		index = 0;
		iter = methodNameMap.keySet().iterator();
		String msgName;
		String mappedMsgName;
		Element msg;
		while (iter.hasNext()) {
			msgName = iter.next();
			mappedMsgName = methodNameMap.get(msgName);

			msg = msgs.addElement("MESSAGE" + index);
			msg.addAttribute("NAME", msgName);
			msg.addAttribute("MAPPEDNAME", mappedMsgName);
			index++;
		}

		XMLWriter writer = new XMLWriter(new FileOutputStream(logFile));
		writer.write(document);
		writer.close();

	}

	/**
	 * Both maps are cleared before parsing, so a read that throws leaves them empty or partly
	 * filled.
	 */
	public void readFrom(String filePath) throws DocumentException {
		classNameMap.clear();
		methodNameMap.clear();

		File logFile = new File(filePath);
		SAXReader reader = new SAXReader();
		// reject DOCTYPE declarations so no external entities are resolved
		try {
			reader.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
		} catch (SAXException ex) {
			throw new DocumentException(ex);
		}
		Document doc = reader.read(logFile);
		Element root = doc.getRootElement();
		Element objs = root.element("OBJECTS");
		Element msgs = root.element("MESSAGES");

		// If the root has no OBJECTS element, objs is null and this call throws a
		// NullPointerException.
		List<Element> objList = objs.elements();
		String objName, mappedObjName;
		Element obj;
		for (int i = 0; i < objList.size(); i++) {
			obj = objList.get(i);			
			objName = obj.attributeValue("NAME");
			mappedObjName = obj.attributeValue("MAPPEDNAME");
			// A repeated NAME overwrites the earlier entry, and a missing MAPPEDNAME attribute is
			// stored as null.
			classNameMap.put(objName, mappedObjName);
		}

		List<Element> msgList = msgs.elements();
		String msgName, mappedMsgName;
		Element msg;
		for (int i = 0; i < msgList.size(); i++) {
			msg = msgList.get(i);			
			msgName = msg.attributeValue("NAME");
			mappedMsgName = msg.attributeValue("MAPPEDNAME");
			methodNameMap.put(msgName, mappedMsgName);
		}

	}

	/**
	 * Returns the live map, so a caller's edits are what saveTo later writes.
	 */
	public HashMap<String, String> getClassNameMap() {
		return classNameMap;
	}

	public void setClassNameMap(HashMap<String, String> classNameMap) {
		this.classNameMap = classNameMap;
	}

	public HashMap<String, String> getMethodNameMap() {
		return methodNameMap;
	}

	public void setMethodNameMap(HashMap<String, String> methodNameMap) {
		this.methodNameMap = methodNameMap;
	}

}
