/*
 * Maps diagram model objects to the edit parts that display them. A Diagram gets this package's
 * diagram edit part. A GraphNode whose semantic element is found is dispatched by the element's
 * UML type through an anonymous UMLSwitch, which picks lifeline, execution, event, fragment,
 * constraint and comment edit parts, several of them from this package. Fragments and constraints
 * read the node's "eStructuralFeatureID" property to tell a list compartment from the element
 * itself. Anything else, including a GraphNode without an element, goes to the inherited factory.
 */
package cn.edu.nju.seg.jasmine.sequencediagram;

import cn.edu.nju.seg.jasmine.sequencediagram.edit.BehaviorExecutionSpecificationEditPart;
import cn.edu.nju.seg.jasmine.sequencediagram.edit.LifelineEditPart;
import cn.edu.nju.seg.jasmine.sequencediagram.edit.SequenceDiagramEditPart;
import cn.edu.nju.seg.jasmine.sequencediagram.edit.TimeObservationEditPart;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.uml2.uml.BehaviorExecutionSpecification;
import org.eclipse.uml2.uml.CombinedFragment;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.ConsiderIgnoreFragment;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.CreationEvent;
import org.eclipse.uml2.uml.DestructionEvent;
import org.eclipse.uml2.uml.InteractionOperand;
import org.eclipse.uml2.uml.Lifeline;
import org.eclipse.uml2.uml.StateInvariant;
import org.eclipse.uml2.uml.TimeConstraint;
import org.eclipse.uml2.uml.TimeObservation;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.di.model.util.DIUtils;
import org.topcased.modeler.edit.EListEditPart;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;
import org.topcased.modeler.uml.alldiagram.edit.CommentEditPart;
import org.topcased.modeler.uml.alldiagram.edit.ConstraintEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.CombinedFragmentEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.ConsiderIgnoreFragmentEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.CreationEventEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.DestructionEventEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.InteractionOperandEListEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.InteractionOperandEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.StateInvariantEditPart;
import org.topcased.modeler.uml.sequencediagram.edit.TimeConstraintEditPart;
import org.topcased.modeler.utils.Utils;

public class SequenceEditPartFactory extends
        org.topcased.modeler.uml.sequencediagram.SequenceEditPartFactory {

    @Override
    public EditPart createEditPart(EditPart context, Object model) {
        if (model instanceof Diagram) {
            return new SequenceDiagramEditPart((Diagram) model);
        } else if (model instanceof GraphNode) {
            final GraphNode node = (GraphNode) model;
            // A null element skips the switch, and the node falls through to the inherited factory
            // at the end.
            EObject element = Utils.getElement(node);
            if (element != null) {
                // doSwitch tries the case methods from the element's own class up through its
                // supertypes and returns the first non-null result, falling back to defaultCase.
                // Subtype cases such as ConsiderIgnoreFragment or TimeConstraint therefore win
                // over the CombinedFragment and Constraint cases.
                Object editPart = new UMLSwitch<Object>() {
                    // Lifelines and execution specifications use this package's edit parts, which
                    // install their own message creation policy.
                    public Object caseLifeline(Lifeline object) {
                        return new LifelineEditPart(node);
                    }

                    @Override
                    public Object caseBehaviorExecutionSpecification(
                            BehaviorExecutionSpecification object) {
                        return new BehaviorExecutionSpecificationEditPart(node);
                    }

                    @Override
                    public Object caseDestructionEvent(DestructionEvent object) {
                        return new DestructionEventEditPart(node);
                    }

                    public Object caseCreationEvent(CreationEvent object) {
                        return new CreationEventEditPart(node);
                    }

                    public Object caseComment(Comment object) {
                        return new CommentEditPart(node);
                    }

                    public Object caseCombinedFragment(CombinedFragment object) {
                        // A non-empty feature ID marks the node as a compartment listing one
                        // structural feature of the fragment; "3" would be parsed to 3 and
                        // resolved through the fragment's EClass. A non-numeric value makes
                        // parseInt throw NumberFormatException.
                        String feature = DIUtils.getPropertyValue(node,
                                "eStructuralFeatureID");
                        if (!"".equals(feature)) {
                            int featureID = Integer.parseInt(feature);
                            return new InteractionOperandEListEditPart(node,
                                    object.eClass().getEStructuralFeature(
                                            featureID));
                        }
                        // Without a feature ID, the node draws the fragment itself.
                        return new CombinedFragmentEditPart(node);
                    }

                    /*
                     * (non-Javadoc)
                     * 
                     * @seeorg.eclipse.uml2.uml.util.UMLSwitch#
                     * caseConsiderIgnoreFragment
                     * (org.eclipse.uml2.uml.ConsiderIgnoreFragment)
                     */
                    public Object caseConsiderIgnoreFragment(
                            ConsiderIgnoreFragment object) {
                        // This is the same compartment test as for CombinedFragment, repeated here
                        // because this subtype case runs instead of it for a
                        // ConsiderIgnoreFragment.
                        String feature = DIUtils.getPropertyValue(node,
                                "eStructuralFeatureID");
                        if (!"".equals(feature)) {
                            int featureID = Integer.parseInt(feature);
                            return new InteractionOperandEListEditPart(node,
                                    object.eClass().getEStructuralFeature(
                                            featureID));
                        }
                        return new ConsiderIgnoreFragmentEditPart(node);
                    }

                    public Object caseStateInvariant(StateInvariant object) {
                        return new StateInvariantEditPart(node);
                    }

                    // Time observations use this package's edit part; these are the nodes that
                    // message creation adds at both message ends.
                    public Object caseTimeObservation(TimeObservation object) {
                        return new TimeObservationEditPart(node);
                    }

                    public Object caseTimeConstraint(TimeConstraint object) {
                        return new TimeConstraintEditPart(node);
                    }

                    public Object caseInteractionOperand(
                            InteractionOperand object) {
                        return new InteractionOperandEditPart(node);
                    }

                    @Override
                    public Object defaultCase(EObject object) {
                        return new EMFGraphNodeEditPart(node);
                    }

                    @Override
                    public EditPart caseConstraint(Constraint object) {
                        // This uses the same compartment test as the fragments, but the list is
                        // shown by a generic EListEditPart.
                        String feature = DIUtils.getPropertyValue(node,
                                "eStructuralFeatureID");
                        if (!"".equals(feature)) {
                            int featureID = Integer.parseInt(feature);
                            return new EListEditPart(node, object.eClass()
                                    .getEStructuralFeature(featureID));
                        }
                        return new ConstraintEditPart(node);
                    }
                }.doSwitch(element);
                // Every case, including the default, returns an EditPart, so this cast holds.
                return (EditPart) editPart;
            }
        }
        // This is reached for models that are neither a Diagram nor a GraphNode, and for nodes
        // without a semantic element.
        return super.createEditPart(context, model);
    }

}
