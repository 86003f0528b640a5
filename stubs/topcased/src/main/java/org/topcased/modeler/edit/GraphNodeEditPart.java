// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.draw2d.RectangleFigure;
import org.eclipse.draw2d.XYLayout;
import org.eclipse.jface.preference.IPreferenceStore;
import org.eclipse.jface.preference.PreferenceStore;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.topcased.modeler.di.model.GraphNode;

/**
 * Edit part of a node; its default colours and font come from the preference store when set there.
 */
public class GraphNodeEditPart extends BaseEditPart {

	private static IPreferenceStore preferenceStore = new PreferenceStore();

	public GraphNodeEditPart(GraphNode obj) {
		super(obj);
	}

	protected IFigure createFigure() {
		IFigure figure = new RectangleFigure();
		figure.setLayoutManager(new XYLayout());
		return figure;
	}

	protected IPreferenceStore getPreferenceStore() {
		return preferenceStore;
	}

	protected Color getPreferenceDefaultBackgroundColor() {
		return null;
	}

	protected Color getPreferenceDefaultForegroundColor() {
		return null;
	}

	protected Font getPreferenceDefaultFont() {
		return null;
	}

	protected void refreshVisuals() {
		super.refreshVisuals();
		Color background = getPreferenceDefaultBackgroundColor();
		if (background != null) {
			getFigure().setBackgroundColor(background);
		}
		Color foreground = getPreferenceDefaultForegroundColor();
		if (foreground != null) {
			getFigure().setForegroundColor(foreground);
		}
		Font font = getPreferenceDefaultFont();
		if (font != null) {
			getFigure().setFont(font);
		}
	}
}
