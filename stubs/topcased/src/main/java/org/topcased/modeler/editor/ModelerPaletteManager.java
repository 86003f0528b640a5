// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.editor;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.gef.palette.CombinedTemplateCreationEntry;
import org.eclipse.gef.palette.ConnectionCreationToolEntry;
import org.eclipse.gef.palette.PaletteDrawer;
import org.eclipse.gef.palette.PaletteRoot;

/**
 * A palette built of drawers, each with a creation tool per node type and a connection tool per edge type.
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

	protected ICreationUtils getCreationUtils() {
		return creationUtils;
	}

	protected void addDrawer(String name, EClass[] nodes, EClass[] edges) {
		PaletteDrawer drawer = new PaletteDrawer(name);
		for (EClass c : nodes) {
			drawer.add(new CombinedTemplateCreationEntry(c.getName(), c.getName(), c,
					new GraphElementCreationFactory(creationUtils, c), null, null));
		}
		for (EClass c : edges) {
			drawer.add(new ConnectionCreationToolEntry(c.getName(), c.getName(),
					new GraphElementCreationFactory(creationUtils, c), null, null));
		}
		getRoot().add(drawer);
	}
}
