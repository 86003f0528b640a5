package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit;

import org.eclipse.draw2d.IFigure;
import org.eclipse.swt.graphics.Color;
import org.eclipse.swt.graphics.Font;
import org.eclipse.swt.graphics.FontData;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.uml.activitydiagram.figures.ActionFigure;
import org.topcased.modeler.utils.Utils;

/**
 * Edit part for a RemoveVariableValueAction node. Its default colors and font are read from keys beginning
 * "RemoveVariableValueAction Default", which must match the keys the values are stored under.
 */
public class RemoveVariableValueActionEditPart extends ActionEditPart {

	/**
	 * @param obj the EObject associated with this <code>EditPart</code>
	 */
	public RemoveVariableValueActionEditPart(GraphNode obj) {
		super(obj);
	}

  protected void createEditPolicies()
  {
    super.createEditPolicies();
  }

  protected IFigure createFigure() {
  	return new ActionFigure(); 
  }

	/**
	 * 
	 * @return the background <code>Color</code>
	 */
	protected Color getPreferenceDefaultBackgroundColor() {
		// An empty string counts as unset, so null is returned instead of a color.
		String backgroundColor = getPreferenceStore().getString("RemoveVariableValueAction Default Background Color");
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
		String foregroundColor = getPreferenceStore().getString("RemoveVariableValueAction Default Foreground Color");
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
		String preferenceFont = getPreferenceStore().getString("RemoveVariableValueAction Default Font");
		if(preferenceFont.length() != 0) {
			// A malformed stored font string makes FontData throw IllegalArgumentException.
			return Utils.getFont(new FontData(preferenceFont));
		}
		return null;
	}		
}
