// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import java.io.InputStream;
import java.net.URL;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

import org.topcased.modeler.di.model.Diagram;
import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

/**
 * The modeler: the diagram being edited and the configurations of the diagram types, found by id
 * in the "org.topcased.modeler.diagrams" extensions of the plugin.xml files on the class path.
 */
public class Modeler {

	public static final String DIAGRAMS_EXTENSION = "org.topcased.modeler.diagrams";

	private Map<String, IConfiguration> configurations = new HashMap<String, IConfiguration>();

	private Diagram activeDiagram;

	public void setActiveDiagram(Diagram diagram) {
		activeDiagram = diagram;
	}

	public IConfiguration getActiveConfiguration() {
		return activeDiagram == null ? null : getConfiguration(activeDiagram.getConfigurationId());
	}

	public IConfiguration getConfiguration(String id) {
		IConfiguration configuration = configurations.get(id);
		if (configuration == null) {
			configuration = createConfiguration(id);
			configurations.put(id, configuration);
		}
		return configuration;
	}

	/** A new configuration of the class registered under the id. */
	public static IConfiguration createConfiguration(String id) {
		try {
			DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
			factory.setFeature("http://apache.org/xml/features/nonvalidating/load-external-dtd", false);
			Enumeration<URL> urls = Modeler.class.getClassLoader().getResources("plugin.xml");
			while (urls.hasMoreElements()) {
				InputStream in = urls.nextElement().openStream();
				Document doc = factory.newDocumentBuilder().parse(in);
				in.close();
				NodeList extensions = doc.getElementsByTagName("extension");
				for (int i = 0; i < extensions.getLength(); i++) {
					Element extension = (Element) extensions.item(i);
					if (!DIAGRAMS_EXTENSION.equals(extension.getAttribute("point"))) {
						continue;
					}
					NodeList diagrams = extension.getElementsByTagName("diagram");
					for (int j = 0; j < diagrams.getLength(); j++) {
						Element diagram = (Element) diagrams.item(j);
						if (id.equals(diagram.getAttribute("id"))) {
							return (IConfiguration) Class.forName(diagram.getAttribute("configuration"))
									.getDeclaredConstructor().newInstance();
						}
					}
				}
			}
		} catch (Exception e) {
			throw new IllegalStateException("cannot create the configuration " + id, e);
		}
		throw new IllegalArgumentException("no diagram configuration registered under " + id);
	}
}
