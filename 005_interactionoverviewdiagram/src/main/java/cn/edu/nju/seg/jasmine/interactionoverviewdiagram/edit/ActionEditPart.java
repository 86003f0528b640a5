package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.figures.ActionFigure;
import org.topcased.modeler.utils.Utils;

/**
 * Edit part for an Action node of a kind without its own part; base of the action parts.
 * A part made with a key prefix reads its default colors and font from the keys
 * "&lt;prefix&gt; Default Background Color|Foreground Color|Font"; an unset key gives null.
 */
public class ActionEditPart extends EMFGraphNodeEditPart {

	/** start of the preference keys, e.g. "AcceptCallAction"; null when the part reads none */
	private String preferencePrefix;

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public ActionEditPart(GraphNode obj) {
		super(obj);
	}

	protected ActionEditPart(GraphNode obj, String preferencePrefix) {
		super(obj);
		this.preferencePrefix = preferencePrefix;
	}

  protected IFigure createFigure() {
  	return new ActionFigure(); 
  }

	private String getPreference(String name) {
		return preferencePrefix == null ? "" : getPreferenceStore().getString(preferencePrefix + " Default " + name);
	}

	protected Color getPreferenceDefaultBackgroundColor() {
		String backgroundColor = getPreference("Background Color");
		return backgroundColor.length() != 0 ? Utils.getColor(backgroundColor) : null;
	}

	protected Color getPreferenceDefaultForegroundColor() {
		String foregroundColor = getPreference("Foreground Color");
		return foregroundColor.length() != 0 ? Utils.getColor(foregroundColor) : null;
	}

	protected Font getPreferenceDefaultFont() {
		String preferenceFont = getPreference("Font");
		// A malformed stored font string makes FontData throw IllegalArgumentException.
		return preferenceFont.length() != 0 ? Utils.getFont(new FontData(preferenceFont)) : null;
	}
}
