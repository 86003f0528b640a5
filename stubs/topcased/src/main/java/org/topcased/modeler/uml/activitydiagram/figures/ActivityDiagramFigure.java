// Stand-in for the org.topcased.modeler host (not served by any registry), written from the callers in 005/006.
package org.topcased.modeler.uml.activitydiagram.figures;

import org.topcased.modeler.figures.DiagramFigure;

public abstract class ActivityDiagramFigure extends DiagramFigure {
}
