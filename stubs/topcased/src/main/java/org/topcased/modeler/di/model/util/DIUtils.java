// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.di.model.util;

import org.topcased.modeler.di.model.GraphElement;

public class DIUtils {
	/** The value of the element's property, or "" when it has none. */
	public static String getPropertyValue(GraphElement element, String key) {
		String value = element.getProperties().get(key);
		return value == null ? "" : value;
	}
}
