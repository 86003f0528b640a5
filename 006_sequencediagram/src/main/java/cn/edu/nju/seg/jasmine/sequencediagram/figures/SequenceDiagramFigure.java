/*
 * Subclasses the base sequence diagram figure so its label prefix reads "new sequence ".
 */
package cn.edu.nju.seg.jasmine.sequencediagram.figures;

public class SequenceDiagramFigure extends org.topcased.modeler.uml.sequencediagram.figures.SequenceDiagramFigure {
	protected String getPrefixText() {
		return "new sequence "; //$NON-NLS-1$
	}
}
