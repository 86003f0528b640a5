/*
 * Supplies this diagram type's identifier, display name, edit part factory and palette manager on
 * top of the activity diagram configuration; the factory and palette manager are each created on
 * first request and then reused.
 */
package cn.edu.nju.seg.jasmine.interactionoverviewdiagram;

import org.eclipse.gef.EditPartFactory;
import org.topcased.modeler.editor.IPaletteManager;
import org.topcased.modeler.uml.activitydiagram.ActivityConfiguration;

/**
 * Interaction Overview Diagram configuration
 */
public class IOConfiguration extends ActivityConfiguration {
    private IOEditPartFactory editPartFactory;

    private IOPaletteManager paletteManager;

    public String getId() {
        // Each call returns a new String instance, so compare identifiers with equals, not ==.
        return new String("cn.edu.nju.seg.jasmine.interactionoverviewdiagram");
    }

    public String getName() {
        return new String("Interaction Overview Diagram");
    }

    public EditPartFactory getEditPartFactory() {
        if (editPartFactory == null) {
            editPartFactory = new IOEditPartFactory();
        }
        return editPartFactory;
    }

    public IPaletteManager getPaletteManager() {
        if (paletteManager == null) {
            // The palette manager is built from the creation utilities that getCreationUtils()
            // returns.
            paletteManager = new IOPaletteManager(getCreationUtils());
        }
        return paletteManager;
    }

}
