/*
 * Draws a SendSignalAction node with the dedicated SendSignalActionFigure rather than the plain
 * ActionFigure used by the other action parts here. Its default background colour, foreground
 * colour and font come from three preference keys, each non-empty value being converted into an
 * SWT resource through Utils. Edit policies and the remaining behaviour are those of
 * ActionEditPart.
 */
package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.uml.activitydiagram.figures.SendSignalActionFigure;
import org.topcased.modeler.utils.Utils;

public class SendSignalActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public SendSignalActionEditPart(GraphNode obj) {
		super(obj);
	}

  protected void createEditPolicies()
  {
    super.createEditPolicies();
  }

  protected IFigure createFigure() {
  	// A new figure is created on each call, giving this node its own signal-shaped outline.
  	return new SendSignalActionFigure(); 
  }

	/**
	 * 
	 * @return the background <code>Color</code>
	 */
	protected Color getPreferenceDefaultBackgroundColor() {
		String backgroundColor = getPreferenceStore().getString("SendSignalAction Default Background Color");
		// Null is returned when the preference holds an empty string, meaning no colour is set.
		if (backgroundColor.length() != 0) {
			return Utils.getColor(backgroundColor);
		}
		return null;
	}
	/**
	 * 
	 * @return the foreground <code>Color</code>
	 */
	protected Color getPreferenceDefaultForegroundColor() {
		String foregroundColor = getPreferenceStore().getString("SendSignalAction Default Foreground Color");
		if (foregroundColor.length() != 0) {
			return Utils.getColor(foregroundColor);
		}
		return null;
	}
	
	/**
	 * 
	 * @return the <code>Font</code>
	 */
	protected Font getPreferenceDefaultFont() {
		String preferenceFont = getPreferenceStore().getString("SendSignalAction Default Font");
		if(preferenceFont.length() != 0) {
			// FontData parses the FontData.toString() text form and throws
			// IllegalArgumentException for a malformed string.
			return Utils.getFont(new FontData(preferenceFont));
		}
		return null;
	}		
}
