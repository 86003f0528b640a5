package cn.edu.nju.seg.jasmine.interactionoverviewdiagram;

import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.AcceptCallActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.AcceptEventActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.AddStructuralFeatureValueActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.AddVariableValueActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.BroadcastSignalActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.CallBehaviorActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.CallOperationActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ClearAssociationActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ClearStructuralFeatureActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ClearVariableActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.CreateLinkActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.CreateLinkObjectActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.CreateObjectActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.DestroyLinkActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.DestroyObjectActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.IODiagramEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.OpaqueActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.RaiseExceptionActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadExtentActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadIsClassifiedObjectActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadLinkActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadLinkObjectEndActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadLinkObjectEndQualifierActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadSelfActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadStructuralFeatureActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReadVariableActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReclassifyObjectActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReduceActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.RemoveStructuralFeatureValueActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.RemoveVariableValueActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ReplyActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.SendObjectActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.SendSignalActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.StartClassifierBehaviorActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.TestIdentityActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.UnmarshallActionEditPart;
import cn.edu.nju.seg.jasmine.interactionoverviewdiagram.edit.ValueSpecificationActionEditPart;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.gef.EditPart;
import org.eclipse.uml2.uml.AcceptCallAction;
import org.eclipse.uml2.uml.AcceptEventAction;
import org.eclipse.uml2.uml.Action;
import org.eclipse.uml2.uml.ActivityFinalNode;
import org.eclipse.uml2.uml.ActivityNode;
import org.eclipse.uml2.uml.ActivityParameterNode;
import org.eclipse.uml2.uml.ActivityPartition;
import org.eclipse.uml2.uml.AddStructuralFeatureValueAction;
import org.eclipse.uml2.uml.AddVariableValueAction;
import org.eclipse.uml2.uml.BroadcastSignalAction;
import org.eclipse.uml2.uml.CallBehaviorAction;
import org.eclipse.uml2.uml.CallOperationAction;
import org.eclipse.uml2.uml.CentralBufferNode;
import org.eclipse.uml2.uml.ClearAssociationAction;
import org.eclipse.uml2.uml.ClearStructuralFeatureAction;
import org.eclipse.uml2.uml.ClearVariableAction;
import org.eclipse.uml2.uml.Comment;
import org.eclipse.uml2.uml.ConditionalNode;
import org.eclipse.uml2.uml.Constraint;
import org.eclipse.uml2.uml.ControlNode;
import org.eclipse.uml2.uml.CreateLinkAction;
import org.eclipse.uml2.uml.CreateLinkObjectAction;
import org.eclipse.uml2.uml.CreateObjectAction;
import org.eclipse.uml2.uml.DataStoreNode;
import org.eclipse.uml2.uml.DecisionNode;
import org.eclipse.uml2.uml.DestroyLinkAction;
import org.eclipse.uml2.uml.DestroyObjectAction;
import org.eclipse.uml2.uml.ExecutableNode;
import org.eclipse.uml2.uml.ExpansionNode;
import org.eclipse.uml2.uml.ExpansionRegion;
import org.eclipse.uml2.uml.FlowFinalNode;
import org.eclipse.uml2.uml.ForkNode;
import org.eclipse.uml2.uml.InitialNode;
import org.eclipse.uml2.uml.InputPin;
import org.eclipse.uml2.uml.InterruptibleActivityRegion;
import org.eclipse.uml2.uml.JoinNode;
import org.eclipse.uml2.uml.LoopNode;
import org.eclipse.uml2.uml.MergeNode;
import org.eclipse.uml2.uml.OpaqueAction;
import org.eclipse.uml2.uml.OutputPin;
import org.eclipse.uml2.uml.RaiseExceptionAction;
import org.eclipse.uml2.uml.ReadExtentAction;
import org.eclipse.uml2.uml.ReadIsClassifiedObjectAction;
import org.eclipse.uml2.uml.ReadLinkAction;
import org.eclipse.uml2.uml.ReadLinkObjectEndAction;
import org.eclipse.uml2.uml.ReadLinkObjectEndQualifierAction;
import org.eclipse.uml2.uml.ReadSelfAction;
import org.eclipse.uml2.uml.ReadStructuralFeatureAction;
import org.eclipse.uml2.uml.ReadVariableAction;
import org.eclipse.uml2.uml.ReclassifyObjectAction;
import org.eclipse.uml2.uml.ReduceAction;
import org.eclipse.uml2.uml.RemoveStructuralFeatureValueAction;
import org.eclipse.uml2.uml.RemoveVariableValueAction;
import org.eclipse.uml2.uml.ReplyAction;
import org.eclipse.uml2.uml.SendObjectAction;
import org.eclipse.uml2.uml.SendSignalAction;
import org.eclipse.uml2.uml.SequenceNode;
import org.eclipse.uml2.uml.StartClassifierBehaviorAction;
import org.eclipse.uml2.uml.StructuredActivityNode;
import org.eclipse.uml2.uml.TestIdentityAction;
import org.eclipse.uml2.uml.UnmarshallAction;
import org.eclipse.uml2.uml.UMLPackage;
import org.eclipse.uml2.uml.ValueSpecificationAction;
import org.eclipse.uml2.uml.util.UMLSwitch;
import org.topcased.modeler.di.model.Diagram;
import org.topcased.modeler.di.model.GraphNode;
import org.topcased.modeler.di.model.util.DIUtils;
import org.topcased.modeler.edit.EListEditPart;
import org.topcased.modeler.edit.EMFGraphNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.ActivityEditPartFactory;
import org.topcased.modeler.uml.activitydiagram.edit.ActivityFinalNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ActivityNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ActivityParameterNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ActivityPartitionEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.CentralBufferNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ConditionalNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ControlNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.DataStoreNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.DecisionNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ExecutableNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ExpansionNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ExpansionRegionEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.FlowFinalNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.ForkNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.InitialNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.InputPinEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.InterruptibleActivityRegionEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.JoinNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.LoopNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.MergeNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.OutputPinEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.SequenceNodeEditPart;
import org.topcased.modeler.uml.activitydiagram.edit.StructuredActivityNodeEditPart;
import org.topcased.modeler.uml.alldiagram.edit.CommentEditPart;
import org.topcased.modeler.uml.alldiagram.edit.ConstraintEditPart;
import org.topcased.modeler.utils.Utils;

/**
 * Create the correct EditPart depending on the type of an object to display
 */
public class IOEditPartFactory extends ActivityEditPartFactory 
{

	/**
	 * Switch used to select the correct EditPart depending on the input type.
	 * 
	 */
	private class NodeUMLSwitch extends UMLSwitch<Object> 
	{

		/**
		 * Current graph node.
		 */
		private GraphNode node;

		/**
		 * Constructor.
		 * 
		 * @param node
		 *            The graph node
		 */
		public NodeUMLSwitch(GraphNode node) 
		{
			super();
			// Every case builds its part on this graph node; the UML element passed to a case only
			// chooses which part type is built.
			this.node = node;
		}

		/**
		 * Call constructor of the InterruptibleActivityRegion edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of InterruptibleActivityRegion edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseInterruptibleActivityRegion(org.eclipse.uml2.uml.InterruptibleActivityRegion)
		 */
		@Override
		public Object caseInterruptibleActivityRegion(InterruptibleActivityRegion object) 
		{
			// InterruptibleActivityRegion is an activity group, not an activity node, so no node
			// case covers it. Without this case it would get defaultCase's generic
			// EMFGraphNodeEditPart.
			return new InterruptibleActivityRegionEditPart(node);
		}

		/**
		 * Call constructor of the ActivityNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ActivityNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseActivityNode(org.eclipse.uml2.uml.ActivityNode)
		 */
		@Override
		public Object caseActivityNode(ActivityNode object) 
		{
			// Fallback for activity nodes whose own type and nearer supertypes have no case here.
			// The more specific node cases below always take precedence.
			return new ActivityNodeEditPart(node);
		}

		/**
		 * Call constructor of the ControlNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ControlNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseControlNode(org.eclipse.uml2.uml.ControlNode)
		 */
		@Override
		public Object caseControlNode(ControlNode object) 
		{
			// Fallback for control nodes. The initial, decision, merge, fork, join and final node
			// cases below take precedence over this one.
			return new ControlNodeEditPart(node);
		}

		/**
		 * Call constructor of the InitialNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of InitialNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseInitialNode(org.eclipse.uml2.uml.InitialNode)
		 */
		@Override
		public Object caseInitialNode(InitialNode object) 
		{
			return new InitialNodeEditPart(node);
		}

		/**
		 * Call constructor of the DecisionNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of DecisionNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseDecisionNode(org.eclipse.uml2.uml.DecisionNode)
		 */
		@Override
		public Object caseDecisionNode(DecisionNode object) 
		{
			// Decision and merge nodes are both control nodes. Their own cases win over
			// caseControlNode.
			return new DecisionNodeEditPart(node);
		}

		/**
		 * Call constructor of the MergeNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of MergeNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseMergeNode(org.eclipse.uml2.uml.MergeNode)
		 */
		@Override
		public Object caseMergeNode(MergeNode object) 
		{
			return new MergeNodeEditPart(node);
		}

		/**
		 * Call constructor of the ForkNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ForkNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseForkNode(org.eclipse.uml2.uml.ForkNode)
		 */
		@Override
		public Object caseForkNode(ForkNode object) 
		{
			// Fork and join nodes are also control nodes. Removing either case would show them
			// with ControlNodeEditPart.
			return new ForkNodeEditPart(node);
		}

		/**
		 * Call constructor of the JoinNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of JoinNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseJoinNode(org.eclipse.uml2.uml.JoinNode)
		 */
		@Override
		public Object caseJoinNode(JoinNode object) 
		{
			return new JoinNodeEditPart(node);
		}

		/**
		 * Call constructor of the ActivityFinalNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ActivityFinalNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseActivityFinalNode(org.eclipse.uml2.uml.ActivityFinalNode)
		 */
		@Override
		public Object caseActivityFinalNode(ActivityFinalNode object) 
		{
			// ActivityFinalNode and FlowFinalNode share the FinalNode supertype, which has no case
			// here. Each needs its own case or it falls back to ControlNodeEditPart.
			return new ActivityFinalNodeEditPart(node);
		}

		/**
		 * Call constructor of the FlowFinalNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of FlowFinalNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseFlowFinalNode(org.eclipse.uml2.uml.FlowFinalNode)
		 */
		@Override
		public Object caseFlowFinalNode(FlowFinalNode object) 
		{
			return new FlowFinalNodeEditPart(node);
		}

		/**
		 * Call constructor of the CentralBufferNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of CentralBufferNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseCentralBufferNode(org.eclipse.uml2.uml.CentralBufferNode)
		 */
		@Override
		public Object caseCentralBufferNode(CentralBufferNode object) 
		{
			return new CentralBufferNodeEditPart(node);
		}

		/**
		 * Call constructor of the DataStoreNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of DataStoreNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseDataStoreNode(org.eclipse.uml2.uml.DataStoreNode)
		 */
		@Override
		public Object caseDataStoreNode(DataStoreNode object) 
		{
			// DataStoreNode is a CentralBufferNode. This case takes precedence, and without it
			// data stores would be shown with CentralBufferNodeEditPart.
			return new DataStoreNodeEditPart(node);
		}

		/**
		 * Call constructor of the ActivityParameterNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ActivityParameterNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseActivityParameterNode(org.eclipse.uml2.uml.ActivityParameterNode)
		 */
		@Override
		public Object caseActivityParameterNode(ActivityParameterNode object) 
		{
			return new ActivityParameterNodeEditPart(node);
		}

		/**
		 * Call constructor of the ExpansionNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ExpansionNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseExpansionNode(org.eclipse.uml2.uml.ExpansionNode)
		 */
		@Override
		public Object caseExpansionNode(ExpansionNode object) 
		{
			return new ExpansionNodeEditPart(node);
		}

		/**
		 * Call constructor of the ExecutableNode edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ExecutableNode edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseExecutableNode(org.eclipse.uml2.uml.ExecutableNode)
		 */
		@Override
		public Object caseExecutableNode(ExecutableNode object) 
		{
			// Fallback for executable nodes that match neither an Action case nor a structured
			// node case in this switch.
			return new ExecutableNodeEditPart(node);
		}

		/**
		 * Call constructor of the Action edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of Action edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseAction(org.eclipse.uml2.uml.Action)
		 */
		@Override
		public Object caseAction(Action object) 
		{
			// Catches every Action subtype without its own case here. Such actions get this
			// diagram's ActionEditPart instead of defaultCase's generic part.
			return new ActionEditPart(node);
		}

		/**
		 * Call constructor of the CallBehaviorAction edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of CallBehaviorAction edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseCallBehaviorAction(org.eclipse.uml2.uml.CallBehaviorAction)
		 */
		@Override
		public Object caseCallBehaviorAction(CallBehaviorAction object) 
		{
			// Like every action part in this switch, this one comes from this diagram's own edit
			// package. Node, pin, group and structured node parts come from the activity diagram
			// package.
			return new CallBehaviorActionEditPart(node);
		}

		/**
		 * Call constructor of the CallOperationAction edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of CallOperationAction edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseCallOperationAction(org.eclipse.uml2.uml.CallOperationAction)
		 */
		@Override
		public Object caseCallOperationAction(CallOperationAction object) 
		{
			return new CallOperationActionEditPart(node);
		}

		/**
		 * Call constructor of the ExpansionRegion edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ExpansionRegion edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseExpansionRegion(org.eclipse.uml2.uml.ExpansionRegion)
		 */
		@Override
		public Object caseExpansionRegion(ExpansionRegion object) 
		{
			// ExpansionRegion is a StructuredActivityNode. This case wins over
			// caseStructuredActivityNode for it.
			return new ExpansionRegionEditPart(node);
		}

		/**
		 * Call constructor of the InputPin edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of InputPin edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseInputPin(org.eclipse.uml2.uml.InputPin)
		 */
		@Override
		public Object caseInputPin(InputPin object) 
		{
			// InputPin subtypes with no case here, such as ValuePin and ActionInputPin, also get
			// InputPinEditPart.
			return new InputPinEditPart(node);
		}

		/**
		 * Call constructor of the OutputPin edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of OutputPin edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseOutputPin(org.eclipse.uml2.uml.OutputPin)
		 */
		@Override
		public Object caseOutputPin(OutputPin object) 
		{
			return new OutputPinEditPart(node);
		}

		/**
		 * Call constructor of the ActivityPartition edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ActivityPartition edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseActivityPartition(org.eclipse.uml2.uml.ActivityPartition)
		 */
		@Override
		public Object caseActivityPartition(ActivityPartition object) 
		{
			// ActivityPartition is also an activity group, so it likewise needs its own case to
			// avoid the generic part.
			return new ActivityPartitionEditPart(node);
		}

		/**
		 * Call constructor of the Comment edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of Comment edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseComment(org.eclipse.uml2.uml.Comment)
		 */
		@Override
		public Object caseComment(Comment object) 
		{
			// A Comment is neither an activity node nor a group; it uses the part shared by all
			// diagrams.
			return new CommentEditPart(node);
		}

		/**
		 * Call constructor of the SendSignalAction edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of SendSignalAction edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseSendSignalAction(org.eclipse.uml2.uml.SendSignalAction)
		 */
		@Override
		public Object caseSendSignalAction(SendSignalAction object) 
		{
			return new SendSignalActionEditPart(node);
		}

		/**
		 * Call constructor of the AcceptEventAction edit part.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of AcceptEventAction edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseAcceptEventAction(org.eclipse.uml2.uml.AcceptEventAction)
		 */
		@Override
		public Object caseAcceptEventAction(AcceptEventAction object) 
		{
			return new AcceptEventActionEditPart(node);
		}
		
		/**
		 * Call constructor of the AcceptCallAction edit part.
		 * 				    
		 * @param object
		 *            The current object
		 * @return An instance of AcceptCallAction edit part
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseAcceptCallAction(org.eclipse.uml2.uml.AcceptCallAction)
		 */
		@Override
		public Object caseAcceptCallAction(AcceptCallAction object)
		{
			// AcceptCallAction is an AcceptEventAction. This case keeps it from being drawn with
			// AcceptEventActionEditPart.
			return new AcceptCallActionEditPart(node);
		}
		
        /**
         * Call constructor of the ClearAssociationAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ClearAssociationAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseClearAssociationAction(org.eclipse.uml2.uml.ClearAssociationAction)
         */
        @Override
        public Object caseClearAssociationAction(ClearAssociationAction object)
        {
            return new ClearAssociationActionEditPart(node);
        }
        
        /**
         * Call constructor of the CreateObjectAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of CreateObjectAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseCreateObjectAction(org.eclipse.uml2.uml.CreateObjectAction)
         */
        @Override
        public Object caseCreateObjectAction(CreateObjectAction object)
        {
            return new CreateObjectActionEditPart(node);
        }
        
        /**
         * Call constructor of the DestroyObjectAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of DestroyObjectAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseDestroyObjectAction(org.eclipse.uml2.uml.DestroyObjectAction)
         */
        @Override
        public Object caseDestroyObjectAction(DestroyObjectAction object)
        {
            return new DestroyObjectActionEditPart(node);
        }
        
        /**
         * Call constructor of the BroadcastSignalAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of BroadcastSignalAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseBroadcastSignalAction(org.eclipse.uml2.uml.BroadcastSignalAction)
         */
        @Override
        public Object caseBroadcastSignalAction(BroadcastSignalAction object)
        {
            return new BroadcastSignalActionEditPart(node);
        }
        
        /**
         * Call constructor of the SendObjectAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of SendObjectAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseSendObjectAction(org.eclipse.uml2.uml.SendObjectAction)
         */
        @Override
        public Object caseSendObjectAction(SendObjectAction object)
        {
            return new SendObjectActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReadLinkAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadLinkAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadLinkAction(org.eclipse.uml2.uml.ReadLinkAction)
         */
        @Override
        public Object caseReadLinkAction(ReadLinkAction object)
        {
            // The link actions share the LinkAction supertype, which has no case here. Each
            // concrete link action kind relies on its own entry, or it falls back to
            // ActionEditPart.
            return new ReadLinkActionEditPart(node);
        }
        
        /**
         * Call constructor of the CreateLinkAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of CreateLinkAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseCreateLinkAction(org.eclipse.uml2.uml.CreateLinkAction)
         */
        @Override
        public Object caseCreateLinkAction(CreateLinkAction object)
        {
            return new CreateLinkActionEditPart(node);
        }
        
        /**
         * Call constructor of the CreateLinkObjectAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of CreateLinkObjectAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseCreateLinkObjectAction(org.eclipse.uml2.uml.CreateLinkObjectAction)
         */
        @Override
        public Object caseCreateLinkObjectAction(CreateLinkObjectAction object)
        {
            // CreateLinkObjectAction is a CreateLinkAction. This case keeps it from
            // CreateLinkActionEditPart.
            return new CreateLinkObjectActionEditPart(node);
        }
        
        /**
         * Call constructor of the DestroyLinkAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of DestroyLinkAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseDestroyLinkAction(org.eclipse.uml2.uml.DestroyLinkAction)
         */
        @Override
        public Object caseDestroyLinkAction(DestroyLinkAction object)
        {
            return new DestroyLinkActionEditPart(node);
        }
        
        /**
         * Call constructor of the OpaqueAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of OpaqueAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseOpaqueAction(org.eclipse.uml2.uml.OpaqueAction)
         */
        @Override
        public Object caseOpaqueAction(OpaqueAction object)
        {
            return new OpaqueActionEditPart(node);
        }
        
        /**
         * Call constructor of the RaiseExceptionAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of RaiseExceptionAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseRaiseExceptionAction(org.eclipse.uml2.uml.RaiseExceptionAction)
         */
        @Override
        public Object caseRaiseExceptionAction(RaiseExceptionAction object)
        {
            return new RaiseExceptionActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReadExtentAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadExtentAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadExtentAction(org.eclipse.uml2.uml.ReadExtentAction)
         */
        @Override
        public Object caseReadExtentAction(ReadExtentAction object)
        {
            return new ReadExtentActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReadIsClassifiedObjectAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadIsClassifiedObjectAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadIsClassifiedObjectAction(org.eclipse.uml2.uml.ReadIsClassifiedObjectAction)
         */
        @Override
        public Object caseReadIsClassifiedObjectAction(
            ReadIsClassifiedObjectAction object)
        {
            return new ReadIsClassifiedObjectActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReadLinkObjectEndAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadLinkObjectEndAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadLinkObjectEndAction(org.eclipse.uml2.uml.ReadLinkObjectEndAction)
         */
        @Override
        public Object caseReadLinkObjectEndAction(ReadLinkObjectEndAction object)
        {
            return new ReadLinkObjectEndActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReadLinkObjectEndQualifierAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadLinkObjectEndQualifierAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadLinkObjectEndQualifierAction(org.eclipse.uml2.uml.ReadLinkObjectEndQualifierAction)
         */
        @Override
        public Object caseReadLinkObjectEndQualifierAction(
            ReadLinkObjectEndQualifierAction object)
        {
            return new ReadLinkObjectEndQualifierActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReadSelfAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadSelfAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadSelfAction(org.eclipse.uml2.uml.ReadSelfAction)
         */
        @Override
        public Object caseReadSelfAction(ReadSelfAction object)
        {
            return new ReadSelfActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReclassifyObjectAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReclassifyObjectAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReclassifyObjectAction(org.eclipse.uml2.uml.ReclassifyObjectAction)
         */
        @Override
        public Object caseReclassifyObjectAction(ReclassifyObjectAction object)
        {
            return new ReclassifyObjectActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReduceAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReduceAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReduceAction(org.eclipse.uml2.uml.ReduceAction)
         */
        @Override
        public Object caseReduceAction(ReduceAction object)
        {
            return new ReduceActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReplyAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReplyAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReplyAction(org.eclipse.uml2.uml.ReplyAction)
         */
        @Override
        public Object caseReplyAction(ReplyAction object)
        {
            return new ReplyActionEditPart(node);
        }
        
        /**
         * Call constructor of the StartClassifierBehaviorAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of StartClassifierBehaviorAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseStartClassifierBehaviorAction(org.eclipse.uml2.uml.StartClassifierBehaviorAction)
         */
        @Override
        public Object caseStartClassifierBehaviorAction(
            StartClassifierBehaviorAction object)
        {
            return new StartClassifierBehaviorActionEditPart(node);
        }
        
        /**
         * Call constructor of the ClearStructuralFeatureAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ClearStructuralFeatureAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseClearStructuralFeatureAction(org.eclipse.uml2.uml.ClearStructuralFeatureAction)
         */
        @Override
        public Object caseClearStructuralFeatureAction(
            ClearStructuralFeatureAction object)
        {
            return new ClearStructuralFeatureActionEditPart(node);
        }
        
        /**
         * Call constructor of the ReadStructuralFeatureAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadStructuralFeatureAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadStructuralFeatureAction(org.eclipse.uml2.uml.ReadStructuralFeatureAction)
         */
        @Override
        public Object caseReadStructuralFeatureAction(
            ReadStructuralFeatureAction object)
        {
            return new ReadStructuralFeatureActionEditPart(node);
        }
        
        /**
         * Call constructor of the AddStructuralFeatureValueAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of AddStructuralFeatureValueAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseAddStructuralFeatureValueAction(org.eclipse.uml2.uml.AddStructuralFeatureValueAction)
         */
        @Override
        public Object caseAddStructuralFeatureValueAction(
            AddStructuralFeatureValueAction object)
        {
            // AddStructuralFeatureValueAction and RemoveStructuralFeatureValueAction share a write
            // supertype with no case here. Without their own cases they would get ActionEditPart.
            return new AddStructuralFeatureValueActionEditPart(node);
        }
        
        /**
         * Call constructor of the RemoveStructuralFeatureValueAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of RemoveStructuralFeatureValueAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseRemoveStructuralFeatureValueAction(org.eclipse.uml2.uml.RemoveStructuralFeatureValueAction)
         */
        @Override
        public Object caseRemoveStructuralFeatureValueAction(
            RemoveStructuralFeatureValueAction object)
        {
            return new RemoveStructuralFeatureValueActionEditPart(node);
        }

        /**
         * Call constructor of the StructuredActivityNode edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of StructuredActivityNode edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseStructuredActivityNode(org.eclipse.uml2.uml.StructuredActivityNode)
         */
        @Override
        public Object caseStructuredActivityNode(
            StructuredActivityNode object)
        {
            // Fallback for structured activity nodes. ConditionalNode, LoopNode, SequenceNode and
            // ExpansionRegion have their own cases, which take precedence.
            return new StructuredActivityNodeEditPart(node);
        }

        /**
         * Call constructor of the ConditionalNode edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ConditionalNode edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseConditionalNode(org.eclipse.uml2.uml.ConditionalNode)
         */
        @Override
        public Object caseConditionalNode(
            ConditionalNode object)
        {
            return new ConditionalNodeEditPart(node);
        }

        /**
         * Call constructor of the LoopNode edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of LoopNode edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseLoopNode(org.eclipse.uml2.uml.LoopNode)
         */
        @Override
        public Object caseLoopNode(
            LoopNode object)
        {
            return new LoopNodeEditPart(node);
        }
        
        /**
         * Call constructor of the SequenceNode edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of SequenceNode edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseSequenceNode(org.eclipse.uml2.uml.SequenceNode)
         */
        @Override
        public Object caseSequenceNode(
            SequenceNode object)
        {
            return new SequenceNodeEditPart(node);
        }
        
        /**
         * Call constructor of the TestIdentityAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of TestIdentityAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseTestIdentityAction(org.eclipse.uml2.uml.TestIdentityAction)
         */
        @Override
        public Object caseTestIdentityAction(
            TestIdentityAction object)
        {
            return new TestIdentityActionEditPart(node);
        }

        /**
         * Call constructor of the UnmarshallAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of UnmarshallAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseUnmarshallAction(org.eclipse.uml2.uml.UnmarshallAction)
         */
        @Override
        public Object caseUnmarshallAction(
            UnmarshallAction object)
        {
            return new UnmarshallActionEditPart(node);
        }

        /**
         * Call constructor of the ValueSpecificationAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ValueSpecificationAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseValueSpecificationAction(org.eclipse.uml2.uml.ValueSpecificationAction)
         */
        @Override
        public Object caseValueSpecificationAction(
            ValueSpecificationAction object)
        {
            return new ValueSpecificationActionEditPart(node);
        }

        /**
         * Call constructor of the ClearVariableAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ClearVariableAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseClearVariableAction(org.eclipse.uml2.uml.ClearVariableAction)
         */
        @Override
        public Object caseClearVariableAction(
            ClearVariableAction object)
        {
            return new ClearVariableActionEditPart(node);
        }

        /**
         * Call constructor of the ReadVariableAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of ReadVariableAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseReadVariableAction(org.eclipse.uml2.uml.ReadVariableAction)
         */
        @Override
        public Object caseReadVariableAction(
            ReadVariableAction object)
        {
            return new ReadVariableActionEditPart(node);
        }

        /**
         * Call constructor of the AddVariableValueAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of AddVariableValueAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseAddVariableValueAction(org.eclipse.uml2.uml.AddVariableValueAction)
         */
        @Override
        public Object caseAddVariableValueAction(
            AddVariableValueAction object)
        {
            // The variable write actions also share a supertype with no case here. Each keeps its
            // dedicated part only through its own case.
            return new AddVariableValueActionEditPart(node);
        }

        /**
         * Call constructor of the RemoveVariableValueAction edit part.
         * 
         * @param object
         *            The current object
         * @return An instance of RemoveVariableValueAction edit part
         * @see org.eclipse.uml2.uml.util.UMLSwitch#caseRemoveVariableValueAction(org.eclipse.uml2.uml.RemoveVariableValueAction)
         */
        @Override
        public Object caseRemoveVariableValueAction(
            RemoveVariableValueAction object)
        {
            return new RemoveVariableValueActionEditPart(node);
        }

		/**
		 * Call constructor of the EMFGraphNodeEditPart.
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of EMFGraphNodeEditPart
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#defaultCase(org.eclipse.emf.ecore.EObject)
		 */
		@Override
		public Object defaultCase(EObject object) 
		{
			// Reached only when neither the element's type nor any of its supertypes has a case
			// above. It never returns null, so doSwitch always yields a part.
			return new EMFGraphNodeEditPart(node);
		}

		/**
		 * Call constructor of the ConstraintEditPart, or of an EListEditPart
		 * when the graph node carries an "eStructuralFeatureID" property
		 * (used in case of a Constraint attribute in a UML model)
		 * 
		 * @param object
		 *            The current object
		 * @return An instance of ConstraintEditPart or an EListEditPart for
		 *         the given structural feature
		 * @see org.eclipse.uml2.uml.util.UMLSwitch#caseConstraint(org.eclipse.uml2.uml.Constraint)
		 */
		@Override
		public EditPart caseConstraint(Constraint object) 
		{
			// The property is read from the graph node, not from the Constraint, so the same
			// Constraint can be shown either as a feature list or as a plain constraint depending
			// on the node.
			String feature = DIUtils.getPropertyValue(node, "eStructuralFeatureID");
			// An empty value selects the plain constraint part; any other value must parse as a
			// decimal integer.
			if (!"".equals(feature)) 
			{
				// A null or non-numeric value makes parseInt throw NumberFormatException, which is
				// not caught here and propagates out of createEditPart.
				int featureID = Integer.parseInt(feature);
				// The ID is looked up among the structural features of the Constraint's own
				// EClass, so it must be a feature ID of that metaclass. The part is built for that
				// feature rather than for the Constraint itself.
				return new EListEditPart(node, object.eClass().getEStructuralFeature(featureID));
			} 
			else 
			{
				// Reached only when the property value equals the empty string.
				return new ConstraintEditPart(node);
			}
		}
	}

	/**
	 * Overwrites
	 * {@link ActivityEditPartFactory#createEditPart(org.eclipse.gef.EditPart, Object)}
	 * by calling a NodeUMLSwitch.
	 * 
	 * @param rootContainer
	 *            the root container
	 * @param model
	 *            the model of the requested element
	 * @return the requested edit part
	 * @see org.topcased.modeler.uml.activitydiagram.ActivityEditPartFactory#createEditPart(org.eclipse.gef.EditPart,
	 *      Object)
	 * @see NodeUMLSwitch
	 */
	@Override
	public EditPart createEditPart(EditPart rootContainer, Object model) 
	{
	    
		// Tested first, so a Diagram model always gets this diagram's own part and never reaches
		// the GraphNode branch.
		if (model instanceof Diagram) 
		{
			Diagram dgrm = (Diagram) model;
			return new IODiagramEditPart(dgrm);
		} 
		else if (model instanceof GraphNode) 
		{
			GraphNode node = (GraphNode) model;
			// The element looked up for the node may be null; that case is handled by the check
			// below.
			EObject element = Utils.getElement(node);

			// A node with no semantic element, or one whose package namespace URI is not exactly
			// the UML2 one, skips the switch and goes to the superclass factory below.
			if (element != null) {
				/* Filter : only create edit part if it's a UML element */
				if (UMLPackage.eNS_URI.equals(element.eClass().getEPackage().getNsURI())) 
				{
					// A fresh switch per request, since the switch holds the one graph node its
					// parts are built on.
					NodeUMLSwitch nodeUMLSwitch = new NodeUMLSwitch(node);
					// doSwitch tries the case for the element's own EClass first, then each
					// supertype, and keeps the first non-null result. Every case here returns a
					// new part, so the most specific overridden type decides. For example, a
					// DataStoreNode gets DataStoreNodeEditPart, not CentralBufferNodeEditPart or
					// ActivityNodeEditPart. The cast holds because every case returns an EditPart,
					// and defaultCase means the result is never null.
					return (EditPart) nodeUMLSwitch.doSwitch(element);
				}
			}
		}
		// Models that are neither Diagram nor GraphNode, and graph nodes filtered out above, are
		// all left to ActivityEditPartFactory.
		return super.createEditPart(rootContainer, model);
	}
}
