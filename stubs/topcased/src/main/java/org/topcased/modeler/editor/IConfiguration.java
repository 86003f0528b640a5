// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.gef.EditPartFactory;

/**
 * A diagram type: its id (stored with each diagram), name, edit parts, palette and element creation.
 */
public interface IConfiguration {
	String getId();

	String getName();

	EditPartFactory getEditPartFactory();

	IPaletteManager getPaletteManager();

	ICreationUtils getCreationUtils();
}
