// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;
import org.eclipse.gef.palette.PaletteTemplateEntry;

/**
 * A palette built of drawers with an entry per element type, whose template is the creation factory
 * of that type (GEF's tool entries call the JFace Assert that the served JFace no longer has).
 */
public abstract class ModelerPaletteManager implements IPaletteManager {

	private ICreationUtils creationUtils;

	private PaletteRoot root;

	public ModelerPaletteManager(ICreationUtils creationUtils) {
		this.creationUtils = creationUtils;
	}

	public PaletteRoot getRoot() {
		if (root == null) {
			root = new PaletteRoot();
			createCategories();
		}
		return root;
	}

	protected abstract void createCategories();

	protected void addDrawer(String name, EClass[] types) {
		PaletteDrawer drawer = new PaletteDrawer(name);
		for (EClass c : types) {
			drawer.add(new PaletteTemplateEntry(c.getName(), c.getName(),
					new GraphElementCreationFactory(creationUtils, c), null, null));
		}
		getRoot().add(drawer);
	}
}
