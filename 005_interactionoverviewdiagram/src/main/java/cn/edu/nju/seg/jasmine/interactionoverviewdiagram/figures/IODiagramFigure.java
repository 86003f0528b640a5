/*
 * Supplies the prefix text "interaction overview " that the inherited activity diagram figure
 * displays.
 */
package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.figures;

import org.topcased.modeler.uml.activitydiagram.figures.ActivityDiagramFigure;

public class IODiagramFigure extends ActivityDiagramFigure{

	protected String getPrefixText() {
		return "interaction overview " ; //$NON-NLS-1$
	}
}
