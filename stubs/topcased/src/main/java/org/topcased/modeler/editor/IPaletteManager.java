// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.gef.palette.PaletteRoot;

public interface IPaletteManager {
	PaletteRoot getRoot();
}
