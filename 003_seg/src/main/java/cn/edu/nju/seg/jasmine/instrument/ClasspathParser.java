/*
 * Parses an XML classpath file and sorts each top-level element's path attribute into source,
 * library or output lists according to its kind attribute. Parsing runs once in the constructor,
 * and the getters only return the stored arrays. Kinds other than these three are dropped.
 */
package cn.edu.nju.seg.jasmine.instrument;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;
import org.xml.sax.SAXException;

public class ClasspathParser {
	private static final String Path_Type_lib = "lib";
	private static final String Path_Type_src = "src";
	private static final String Path_Type_output = "output";

	private String[] srcFileNames = null;
	private String[] libFileNames = null;
	private String[] outputFileNames = null;

	public ClasspathParser(File classpath) {
		parseAllPaths(classpath);
	}

	public String[] getSrcFileNames() {
		return this.srcFileNames;
	}

	public String[] getLibFileNames() {
		return this.libFileNames;
	}

	public String[] getOutputFileNames() {

		return this.outputFileNames;
	}

	private void parseAllPaths(File classpath) {

		List<String> lstLibFiles = new ArrayList<String>();
		List<String> lstSrcFiles = new ArrayList<String>();
		List<String> lstOutputFiles = new ArrayList<String>();

		DocumentBuilderFactory domfac = DocumentBuilderFactory.newInstance();
		DocumentBuilder dombuilder;

		// The finally block closes the stream even when parsing throws.
		try {
			// Reject DTDs so no external entities are resolved.
			domfac.setFeature("http://apache.org/xml/features/disallow-doctype-decl", true);
			dombuilder = domfac.newDocumentBuilder();
			InputStream is;
			is = new FileInputStream(classpath);
			Document doc;
			try {
				doc = dombuilder.parse(is);
			} finally {
				is.close();
			}
			Element root = doc.getDocumentElement();
			// Only direct children of the root are read; whitespace text nodes are skipped by the
			// element-type check.
			NodeList classpathentries = root.getChildNodes();
			if (classpathentries != null) {
				for (int i = 0; i < classpathentries.getLength(); i++) {
					Node classpathentry = classpathentries.item(i);
					if (classpathentry.getNodeType() == Node.ELEMENT_NODE) {
						// Every child element must carry both attributes; otherwise getNamedItem
						// returns null, and the resulting NullPointerException is not one of the
						// exceptions caught below.
						String kind = classpathentry.getAttributes()
								.getNamedItem("kind").getNodeValue();
						String path = classpathentry.getAttributes()
								.getNamedItem("path").getNodeValue();
						System.out.print("king:" + kind);
						System.out.println("  path:" + path);
						// The kind is trimmed before it is compared, but the path is stored
						// exactly as written.
						if (kind.trim().equals(Path_Type_lib)) {
							lstLibFiles.add(path);
						} else if (kind.trim().equals(Path_Type_src)) {
							lstSrcFiles.add(path);
						} else if (kind.trim().equals(Path_Type_output)) {
							lstOutputFiles.add(path);
						}
					}
				}
			}

		} catch (ParserConfigurationException e) {
			e.printStackTrace();
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (SAXException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		// The arrays are filled after the try block, so once construction returns, each getter
		// gives an array, empty if nothing matched.
		this.srcFileNames = new String[lstSrcFiles.size()];
		lstSrcFiles.toArray(this.srcFileNames);

		this.libFileNames = new String[lstLibFiles.size()];
		lstLibFiles.toArray(this.libFileNames);

		this.outputFileNames = new String[lstOutputFiles.size()];
		lstOutputFiles.toArray(this.outputFileNames);

	}

	/**
	 * Prints the count and the entries for each of the three kinds.
	 */
	public static void main(String[] args) {
		ClasspathParser test = new ClasspathParser(new File("D:\\statechartTargetDir"));
		String[] jarFiles = test.getLibFileNames();
		String[] srcFiles = test.getSrcFileNames();
		String[] outFiles = test.getOutputFileNames();
		
		if (jarFiles != null) {
			System.out.println("length:" + jarFiles.length);
			for (String file : jarFiles) {
				System.out.println(file);
			}
		}
		if (srcFiles != null) {
			System.out.println("length:" + srcFiles.length);
			for (String file : srcFiles) {
				System.out.println(file);
			}
		}
			
		if (outFiles != null) {
			System.out.println("length:" + outFiles.length);
			for (String file : outFiles) {
				System.out.println(file);
			}
		}
	}
}
