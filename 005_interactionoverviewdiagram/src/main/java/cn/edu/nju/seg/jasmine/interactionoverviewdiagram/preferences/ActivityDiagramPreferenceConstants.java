/*
 * Defines a flat table of String constants, one per styling setting of a diagram element. Each
 * value spells out the element name followed by the setting, such as "InitialNode Default Font".
 * Nothing here runs: the interface declares no methods, and every field is implicitly public,
 * static and final. Other code can read a constant through the interface name, or by its bare name
 * if it implements the interface. Node and action groups each carry a background color, a
 * foreground color and a font. Edge groups carry a font, a foreground color and a router, and all
 * but the comment link add visibility settings for the labels drawn on an edge.
 */
package cn.edu.nju.seg.jasmine.interactionoverviewdiagram.preferences;

/**
 * InteractionOverview Diagram preference constants
 */
public interface ActivityDiagramPreferenceConstants {

	/*******************************************************************
	 * controlNode
	 *******************************************************************/

	public String INITIALNODE_DEFAULT_BACKGROUND_COLOR = "InitialNode Default Background Color";
	/**
	 * The initial-node group has three constants that differ only in their trailing setting words.
	 * The name follows ELEMENT_DEFAULT_SETTING and the value follows "Element Default Setting".
	 * Every node and action group below keeps that same shape, so a new element kind fits in by
	 * adding the same three lines.
	 */
	public String INITIALNODE_DEFAULT_FOREGROUND_COLOR = "InitialNode Default Foreground Color";
	/**
	 * This is only a name string; no font, size or style is defined here. The actual value lives
	 * wherever the string is used to look it up.
	 */
	public String INITIALNODE_DEFAULT_FONT = "InitialNode Default Font";
	
	/**
	 * The decision-node strings share their setting words with the initial-node strings and differ
	 * only in the leading element word. For example, "DecisionNode Default Background Color" is a
	 * different string from "InitialNode Default Background Color", so each element kind can be
	 * styled on its own.
	 */
	public String DECISIONNODE_DEFAULT_BACKGROUND_COLOR = "DecisionNode Default Background Color";
	public String DECISIONNODE_DEFAULT_FOREGROUND_COLOR = "DecisionNode Default Foreground Color";
	public String DECISIONNODE_DEFAULT_FONT = "DecisionNode Default Font";
		
	/**
	 * The merge node gets its own triple rather than sharing the decision node's strings, so the
	 * two can hold different styles even though they sit side by side.
	 */
	public String MERGENODE_DEFAULT_BACKGROUND_COLOR = "MergeNode Default Background Color";
	public String MERGENODE_DEFAULT_FOREGROUND_COLOR = "MergeNode Default Foreground Color";
	public String MERGENODE_DEFAULT_FONT = "MergeNode Default Font";

	/**
	 * The fork and join groups below are separate triples as well, with strings beginning
	 * "ForkNode" and "JoinNode".
	 */
	public String FORKNODE_DEFAULT_BACKGROUND_COLOR = "ForkNode Default Background Color";
	public String FORKNODE_DEFAULT_FOREGROUND_COLOR = "ForkNode Default Foreground Color";
	public String FORKNODE_DEFAULT_FONT = "ForkNode Default Font";

	public String JOINNODE_DEFAULT_BACKGROUND_COLOR = "JoinNode Default Background Color";
	public String JOINNODE_DEFAULT_FOREGROUND_COLOR = "JoinNode Default Foreground Color";
	public String JOINNODE_DEFAULT_FONT = "JoinNode Default Font";
	
	/**
	 * The activity-final and flow-final nodes use distinct leading words, "ActivityFinalNode" and
	 * "FlowFinalNode". Their strings never coincide, so the two final-node kinds keep separate
	 * colors and fonts.
	 */
	public String ACTIVITYFINALNODE_DEFAULT_BACKGROUND_COLOR = "ActivityFinalNode Default Background Color";
	public String ACTIVITYFINALNODE_DEFAULT_FOREGROUND_COLOR = "ActivityFinalNode Default Foreground Color";
	public String ACTIVITYFINALNODE_DEFAULT_FONT = "ActivityFinalNode Default Font";

	public String FLOWFINALNODE_DEFAULT_BACKGROUND_COLOR = "FlowFinalNode Default Background Color";
	public String FLOWFINALNODE_DEFAULT_FOREGROUND_COLOR = "FlowFinalNode Default Foreground Color";
	public String FLOWFINALNODE_DEFAULT_FONT = "FlowFinalNode Default Font";
	
	
	/*******************************************************************
	 * objectNode
	 *******************************************************************/
	
	public String CENTRALBUFFERNODE_DEFAULT_BACKGROUND_COLOR = "CentralBufferNode Default Background Color";
	/**
	 * The object-node section keeps the same background, foreground and font layout as the control
	 * nodes. The starred banners are ordinary comments and do not group, scope or order the
	 * constants.
	 */
	public String CENTRALBUFFERNODE_DEFAULT_FOREGROUND_COLOR = "CentralBufferNode Default Foreground Color";
	public String CENTRALBUFFERNODE_DEFAULT_FONT = "CentralBufferNode Default Font";
	
	public String DATASTORENODE_DEFAULT_BACKGROUND_COLOR = "DataStoreNode Default Background Color";
	public String DATASTORENODE_DEFAULT_FOREGROUND_COLOR = "DataStoreNode Default Foreground Color";
	public String DATASTORENODE_DEFAULT_FONT = "DataStoreNode Default Font";
	
	/**
	 * The activity parameter node triple has the same layout as the central buffer node and data
	 * store node triples above it.
	 */
	public String ACTIVITYPARAMETERNODE_DEFAULT_BACKGROUND_COLOR = "ActivityParameterNode Default Background Color";
	public String ACTIVITYPARAMETERNODE_DEFAULT_FOREGROUND_COLOR = "ActivityParameterNode Default Foreground Color";
	public String ACTIVITYPARAMETERNODE_DEFAULT_FONT = "ActivityParameterNode Default Font";

	
	
	/**
	 * The expansion node triple is separate from the ExpansionRegion triple further down. Their
	 * leading words "ExpansionNode" and "ExpansionRegion" make the strings differ.
	 */
	public String EXPANSIONNODE_DEFAULT_BACKGROUND_COLOR = "ExpansionNode Default Background Color";
	public String EXPANSIONNODE_DEFAULT_FOREGROUND_COLOR = "ExpansionNode Default Foreground Color";
	public String EXPANSIONNODE_DEFAULT_FONT = "ExpansionNode Default Font";

	
	/*******************************************************************
	   * region
	   *******************************************************************/

	public String ACTIVITYPARTITION_DEFAULT_BACKGROUND_COLOR = "ActivityPartition Default Background Color";
	/**
	 * Under the region banner, the activity partition still uses the node-style triple of
	 * background color, foreground color and font.
	 */
	public String ACTIVITYPARTITION_DEFAULT_FOREGROUND_COLOR = "ActivityPartition Default Foreground Color";
	public String ACTIVITYPARTITION_DEFAULT_FONT = "ActivityPartition Default Font";

	
	
	
	/*******************************************************************
	 * edge
	 *******************************************************************/

	/*******************************************************************
	 * ExceptionHandler
	 *******************************************************************/

	public String EXCEPTIONHANDLER_EDGE_DEFAULT_FONT = "ExceptionHandler Edge Default Font";
	/**
	 * Edge groups carry no background color constant. Instead, a font and a foreground color are
	 * followed by a router setting, and then by label visibility settings.
	 */
	public String EXCEPTIONHANDLER_EDGE_DEFAULT_FOREGROUND_COLOR = "ExceptionHandler Edge Default Foreground Color";

	/**
	 * This string names the routing setting for exception-handler edges. How a router is chosen
	 * from it is not decided here.
	 */
	public String EXCEPTIONHANDLER_EDGE_DEFAULT_ROUTER = "ExceptionHandler Edge Default Router";
	
	/**
	 * The middle word of the value, "exceptionType", keeps its lowercase first letter, unlike the
	 * element names. Java String equality is case-sensitive, so "ExceptionHandler ExceptionType
	 * Edge Object Default Visibility" would be a different string.
	 */
	public String EXCEPTIONHANDLER_EXCEPTIONTYPE_EDGE_OBJECT_DEFAULT_VISIBILITY = "ExceptionHandler exceptionType Edge Object Default Visibility";

	/**
	 * The exception handler has exactly two label visibility settings, exceptionType and
	 * stereotype. It has none of the guard, name or weight settings that the flow edges carry.
	 */
	public String EXCEPTIONHANDLER_STEREOTYPE_EDGE_OBJECT_DEFAULT_VISIBILITY = "ExceptionHandler stereotype Edge Object Default Visibility";


	/*******************************************************************
	 * ControlFlow
	 *******************************************************************/

	public String CONTROLFLOW_EDGE_DEFAULT_FONT = "ControlFlow Edge Default Font";
	/**
	 * The control-flow edge repeats the font, foreground color and router trio used by the
	 * exception-handler edge, with "ControlFlow" as the leading word.
	 */
	public String CONTROLFLOW_EDGE_DEFAULT_FOREGROUND_COLOR = "ControlFlow Edge Default Foreground Color";

	public String CONTROLFLOW_EDGE_DEFAULT_ROUTER = "ControlFlow Edge Default Router";
	
	/**
	 * This is the first of four label visibility strings for control flows, covering stereotype,
	 * guard, name and weight. The interruptible and interruptible-icon visibility strings for the
	 * same edge are declared much lower, under a second ControlFlow banner.
	 */
	public String CONTROLFLOW_STEREOTYPE_EDGE_OBJECT_DEFAULT_VISIBILITY = "ControlFlow stereotype Edge Object Default Visibility";
	
	/**
	 * The label word "guard" sits between the element name and "Edge Object Default Visibility",
	 * following the same pattern as the stereotype constant above.
	 */
	public String CONTROLFLOW_GUARD_EDGE_OBJECT_DEFAULT_VISIBILITY = "ControlFlow guard Edge Object Default Visibility";

	/**
	 * This is the name label visibility for control flows. Its string differs from the object-flow
	 * counterpart only in the leading word.
	 */
	public String CONTROLFLOW_NAME_EDGE_OBJECT_DEFAULT_VISIBILITY = "ControlFlow name Edge Object Default Visibility";

	/**
	 * The weight label is the last of the four control-flow label visibility strings in this
	 * block.
	 */
	public String CONTROLFLOW_WEIGHT_EDGE_OBJECT_DEFAULT_VISIBILITY = "ControlFlow weight Edge Object Default Visibility";





	/*******************************************************************
	 * ObjectFlow
	 *******************************************************************/

	public String OBJECTFLOW_EDGE_DEFAULT_FONT = "ObjectFlow Edge Default Font";
	/**
	 * The object-flow group mirrors the control-flow group one for one. It has font, foreground
	 * color, router, then stereotype, guard, name and weight visibility, and later interruptible
	 * and interruptible-icon visibility, with only the leading word changed to "ObjectFlow".
	 */
	public String OBJECTFLOW_EDGE_DEFAULT_FOREGROUND_COLOR = "ObjectFlow Edge Default Foreground Color";

	/**
	 * This is the router setting for object-flow edges, distinct from the control-flow router
	 * string, so the two kinds of flow can be routed differently.
	 */
	public String OBJECTFLOW_EDGE_DEFAULT_ROUTER = "ObjectFlow Edge Default Router";
	
	public String OBJECTFLOW_STEREOTYPE_EDGE_OBJECT_DEFAULT_VISIBILITY = "ObjectFlow stereotype Edge Object Default Visibility";
	
	public String OBJECTFLOW_GUARD_EDGE_OBJECT_DEFAULT_VISIBILITY = "ObjectFlow guard Edge Object Default Visibility";

	public String OBJECTFLOW_NAME_EDGE_OBJECT_DEFAULT_VISIBILITY = "ObjectFlow name Edge Object Default Visibility";

	/**
	 * The object-flow weight visibility closes the first object-flow block. Its interruptible
	 * settings appear further down, after the action groups.
	 */
	public String OBJECTFLOW_WEIGHT_EDGE_OBJECT_DEFAULT_VISIBILITY = "ObjectFlow weight Edge Object Default Visibility";
	
	/*******************************************************************
	 * Comment
	 *******************************************************************/

	public String COMMENT_DEFAULT_BACKGROUND_COLOR = "Comment Default Background Color";
	/**
	 * The comment element is styled like a node, with background color, foreground color and font.
	 * Its connecting link below is styled like an edge.
	 */
	public String COMMENT_DEFAULT_FOREGROUND_COLOR = "Comment Default Foreground Color";
	public String COMMENT_DEFAULT_FONT = "Comment Default Font";



	/*******************************************************************
	 * CommentLink
	 *******************************************************************/

	public String COMMENTLINK_EDGE_DEFAULT_FONT = "CommentLink Edge Default Font";
	/**
	 * The comment link has font and foreground color, but no background color, as with the other
	 * edges.
	 */
	public String COMMENTLINK_EDGE_DEFAULT_FOREGROUND_COLOR = "CommentLink Edge Default Foreground Color";

	/**
	 * The comment link stops at the router setting. Unlike the other three edge groups, it
	 * declares no label visibility strings.
	 */
	public String COMMENTLINK_EDGE_DEFAULT_ROUTER = "CommentLink Edge Default Router";


	
	/*******************************************************************
	 * SimpleAction
	 *******************************************************************/

	public String CALLBEHAVIORACTION_DEFAULT_BACKGROUND_COLOR = "CallBehaviorAction Default Background Color";
	/**
	 * The call behavior action uses the node-style triple. Every action group from here on follows
	 * the same background, foreground and font order.
	 */
	public String CALLBEHAVIORACTION_DEFAULT_FOREGROUND_COLOR = "CallBehaviorAction Default Foreground Color";
	public String CALLBEHAVIORACTION_DEFAULT_FONT = "CallBehaviorAction Default Font";
	

	/*******************************************************************
	 * propertyedit_Action
	 *******************************************************************/
	public String CALLOPERATIONACTION_DEFAULT_BACKGROUND_COLOR = "CallOperationAction Default Background Color";
	/**
	 * From here the action groups run without blank lines between them. Each run of three
	 * consecutive constants with the same leading word forms one element's background color,
	 * foreground color and font.
	 */
	public String CALLOPERATIONACTION_DEFAULT_FOREGROUND_COLOR = "CallOperationAction Default Foreground Color";
	public String CALLOPERATIONACTION_DEFAULT_FONT = "CallOperationAction Default Font";
	public String CLEARASSOCIATIONACTION_DEFAULT_BACKGROUND_COLOR = "ClearAssociationAction Default Background Color";
	public String CLEARASSOCIATIONACTION_DEFAULT_FOREGROUND_COLOR = "ClearAssociationAction Default Foreground Color";
	public String CLEARASSOCIATIONACTION_DEFAULT_FONT = "ClearAssociationAction Default Font";
	public String CLEARSTRUCTURALFEATUREACTION_DEFAULT_BACKGROUND_COLOR = "ClearStructuralFeatureAction Default Background Color";
	public String CLEARSTRUCTURALFEATUREACTION_DEFAULT_FOREGROUND_COLOR = "ClearStructuralFeatureAction Default Foreground Color";
	public String CLEARSTRUCTURALFEATUREACTION_DEFAULT_FONT = "ClearStructuralFeatureAction Default Font";
	public String CLEARVARIABLEACTION_DEFAULT_BACKGROUND_COLOR = "ClearVariableAction Default Background Color";
	public String CLEARVARIABLEACTION_DEFAULT_FOREGROUND_COLOR = "ClearVariableAction Default Foreground Color";
	public String CLEARVARIABLEACTION_DEFAULT_FONT = "ClearVariableAction Default Font";
	/**
	 * CreateLinkAction and CreateLinkObjectAction are separate triples. The extra "Object" in the
	 * leading word keeps their strings apart.
	 */
	public String CREATELINKACTION_DEFAULT_BACKGROUND_COLOR = "CreateLinkAction Default Background Color";
	public String CREATELINKACTION_DEFAULT_FOREGROUND_COLOR = "CreateLinkAction Default Foreground Color";
	public String CREATELINKACTION_DEFAULT_FONT = "CreateLinkAction Default Font";
	public String CREATELINKOBJECTACTION_DEFAULT_BACKGROUND_COLOR = "CreateLinkObjectAction Default Background Color";
	public String CREATELINKOBJECTACTION_DEFAULT_FOREGROUND_COLOR = "CreateLinkObjectAction Default Foreground Color";
	public String CREATELINKOBJECTACTION_DEFAULT_FONT = "CreateLinkObjectAction Default Font";
	public String CREATEOBJECTACTION_DEFAULT_BACKGROUND_COLOR = "CreateObjectAction Default Background Color";
	public String CREATEOBJECTACTION_DEFAULT_FOREGROUND_COLOR = "CreateObjectAction Default Foreground Color";
	public String CREATEOBJECTACTION_DEFAULT_FONT = "CreateObjectAction Default Font";
	/**
	 * The destroy-link and destroy-object actions follow the same split as the create actions
	 * above, each with its own three strings.
	 */
	public String DESTROYLINKACTION_DEFAULT_BACKGROUND_COLOR = "DestroyLinkAction Default Background Color";
	public String DESTROYLINKACTION_DEFAULT_FOREGROUND_COLOR = "DestroyLinkAction Default Foreground Color";
	public String DESTROYLINKACTION_DEFAULT_FONT = "DestroyLinkAction Default Font";
	public String DESTROYOBJECTACTION_DEFAULT_BACKGROUND_COLOR = "DestroyObjectAction Default Background Color";
	public String DESTROYOBJECTACTION_DEFAULT_FOREGROUND_COLOR = "DestroyObjectAction Default Foreground Color";
	public String DESTROYOBJECTACTION_DEFAULT_FONT = "DestroyObjectAction Default Font";
	/**
	 * Send signal, send object and broadcast signal actions each get their own triple, even though
	 * their names are similar.
	 */
	public String SENDSIGNALACTION_DEFAULT_BACKGROUND_COLOR = "SendSignalAction Default Background Color";
	public String SENDSIGNALACTION_DEFAULT_FOREGROUND_COLOR = "SendSignalAction Default Foreground Color";
	public String SENDSIGNALACTION_DEFAULT_FONT = "SendSignalAction Default Font";
	public String SENDOBJECTACTION_DEFAULT_BACKGROUND_COLOR = "SendObjectAction Default Background Color";
	public String SENDOBJECTACTION_DEFAULT_FOREGROUND_COLOR = "SendObjectAction Default Foreground Color";
	public String SENDOBJECTACTION_DEFAULT_FONT = "SendObjectAction Default Font";
	public String STARTCLASSIFIERBEHAVIORACTION_DEFAULT_BACKGROUND_COLOR = "StartClassifierBehaviorAction Default Background Color";
	public String STARTCLASSIFIERBEHAVIORACTION_DEFAULT_FOREGROUND_COLOR = "StartClassifierBehaviorAction Default Foreground Color";
	public String STARTCLASSIFIERBEHAVIORACTION_DEFAULT_FONT = "StartClassifierBehaviorAction Default Font";
	public String OPAQUEACTION_DEFAULT_BACKGROUND_COLOR = "OpaqueAction Default Background Color";
	public String OPAQUEACTION_DEFAULT_FOREGROUND_COLOR = "OpaqueAction Default Foreground Color";
	public String OPAQUEACTION_DEFAULT_FONT = "OpaqueAction Default Font";
	public String TESTIDENTITYACTION_DEFAULT_BACKGROUND_COLOR = "TestIdentityAction Default Background Color";
	public String TESTIDENTITYACTION_DEFAULT_FOREGROUND_COLOR = "TestIdentityAction Default Foreground Color";
	public String TESTIDENTITYACTION_DEFAULT_FONT = "TestIdentityAction Default Font";
	public String UNMARSHALLACTION_DEFAULT_BACKGROUND_COLOR = "UnmarshallAction Default Background Color";
	public String UNMARSHALLACTION_DEFAULT_FOREGROUND_COLOR = "UnmarshallAction Default Foreground Color";
	public String UNMARSHALLACTION_DEFAULT_FONT = "UnmarshallAction Default Font";
	public String ACCEPTEVENTACTION_DEFAULT_BACKGROUND_COLOR = "AcceptEventAction Default Background Color";
	public String ACCEPTEVENTACTION_DEFAULT_FOREGROUND_COLOR = "AcceptEventAction Default Foreground Color";
	public String ACCEPTEVENTACTION_DEFAULT_FONT = "AcceptEventAction Default Font";
	/**
	 * The missing spaces around the equals signs in this and the following lines make no
	 * difference to the compiled constants.
	 */
	public String ADDSTRUCTURALFEATUREVALUEACTION_DEFAULT_BACKGROUND_COLOR ="AddStructuralFeatureValueAction Default Background Color";
	public String ADDSTRUCTURALFEATUREVALUEACTION_DEFAULT_FOREGROUND_COLOR="AddStructuralFeatureValueAction Default Foreground Color";
	public String ADDSTRUCTURALFEATUREVALUEACTION_DEFAULT_FONT="AddStructuralFeatureValueAction Default Font";
	public String ADDVARIABLEVALUEACTION_DEFAULT_BACKGROUND_COLOR ="AddVariableValueAction Default Background Color";
	public String ADDVARIABLEVALUEACTION_DEFAULT_FOREGROUND_COLOR="AddVariableValueAction Default Foreground Color";
	public String ADDVARIABLEVALUEACTION_DEFAULT_FONT="AddVariableValueAction Default Font";
	public String ACCEPTCALLACTION_DEFAULT_BACKGROUND_COLOR ="AcceptCallAction Default Background Color";
	public String ACCEPTCALLACTION_DEFAULT_FOREGROUND_COLOR="AcceptCallAction Default Foreground Color";
	public String ACCEPTCALLACTION_DEFAULT_FONT="AcceptCallAction Default Font";
	public String BROADCASTSIGNALACTION_DEFAULT_BACKGROUND_COLOR ="BroadcastSignalAction Default Background Color";
	public String BROADCASTSIGNALACTION_DEFAULT_FOREGROUND_COLOR="BroadcastSignalAction Default Foreground Color";
	public String BROADCASTSIGNALACTION_DEFAULT_FONT="BroadcastSignalAction Default Font";
	/*******************************************************************
	 * pinSet
	 *******************************************************************/
	public String EXPANSIONREGION_DEFAULT_BACKGROUND_COLOR = "ExpansionRegion Default Background Color";
	/**
	 * The banner above reads pinSet, but the constants under it also cover ExpansionRegion,
	 * ValueSpecificationAction and RaiseExceptionAction, not just pins. Banners do not restrict
	 * what follows them.
	 */
	public String EXPANSIONREGION_DEFAULT_FOREGROUND_COLOR = "ExpansionRegion Default Foreground Color";
	public String EXPANSIONREGION_DEFAULT_FONT = "ExpansionRegion Default Font";
	/**
	 * InputPin and OutputPin are separate triples, so input and output pins can be styled
	 * independently.
	 */
	public String INPUTPIN_DEFAULT_BACKGROUND_COLOR = "InputPin Default Background Color";
	public String INPUTPIN_DEFAULT_FOREGROUND_COLOR = "InputPin Default Foreground Color";
	public String INPUTPIN_DEFAULT_FONT = "InputPin Default Font";
	public String OUTPUTPIN_DEFAULT_BACKGROUND_COLOR = "OutputPin Default Background Color";
	public String OUTPUTPIN_DEFAULT_FOREGROUND_COLOR = "OutputPin Default Foreground Color";
	public String OUTPUTPIN_DEFAULT_FONT = "OutputPin Default Font";
	public String VALUESPECIFICATIONACTION_DEFAULT_BACKGROUND_COLOR = "ValueSpecificationAction Default Background Color";
	public String VALUESPECIFICATIONACTION_DEFAULT_FOREGROUND_COLOR = "ValueSpecificationAction Default Foreground Color";
	public String VALUESPECIFICATIONACTION_DEFAULT_FONT = "ValueSpecificationAction Default Font";
	public String RAISEEXCEPTIONACTION_DEFAULT_BACKGROUND_COLOR = "RaiseExceptionAction Default Background Color";
	public String RAISEEXCEPTIONACTION_DEFAULT_FOREGROUND_COLOR = "RaiseExceptionAction Default Foreground Color";
	public String RAISEEXCEPTIONACTION_DEFAULT_FONT = "RaiseExceptionAction Default Font";
	/**
	 * Only the ReadSelfAction background color appears here. Its foreground color and font are
	 * declared after the interruptible-region triple, so finding the full ReadSelfAction set means
	 * looking in both places.
	 */
	public String READSELFACTION_DEFAULT_BACKGROUND_COLOR = "ReadSelfAction Default Background Color";

	/*******************************************************************
	 * edge
	 *******************************************************************/

	/*******************************************************************
	 * ControlFlow
	 *******************************************************************/
	
	public String CONTROLFLOW_INTERRUPTIBLE_EDGE_OBJECT_DEFAULT_VISIBILITY = "ControlFlow interruptible Edge Object Default Visibility";

	/**
	 * The second ControlFlow banner adds two more label visibility strings to the control-flow
	 * edge: one for the interruptible label and one for its icon. These complete the set begun in
	 * the first ControlFlow block.
	 */
	public String CONTROLFLOW_INTERRUPTIBLE_ICON_EDGE_OBJECT_DEFAULT_VISIBILITY = "ControlFlow interruptible icon Edge Object Default Visibility";


	/*******************************************************************
	 * ObjectFlow
	 *******************************************************************/
	
	public String OBJECTFLOW_INTERRUPTIBLE_EDGE_OBJECT_DEFAULT_VISIBILITY = "ObjectFlow interruptible Edge Object Default Visibility";

	/**
	 * The object flow gets the same pair of interruptible strings as the control flow, completing
	 * the one-for-one match between the two flow edge groups.
	 */
	public String OBJECTFLOW_INTERRUPTIBLE_ICON_EDGE_OBJECT_DEFAULT_VISIBILITY = "ObjectFlow interruptible icon Edge Object Default Visibility";

	/**
	 * The interruptible activity region is styled like a node, with the usual background,
	 * foreground and font triple.
	 */
	public String INTERRUPTIBLEACTIVITYREGION_DEFAULT_BACKGROUND_COLOR = "InterruptibleActivityRegion Default Background Color";
	public String INTERRUPTIBLEACTIVITYREGION_DEFAULT_FOREGROUND_COLOR = "InterruptibleActivityRegion Default Foreground Color";
	public String INTERRUPTIBLEACTIVITYREGION_DEFAULT_FONT = "InterruptibleActivityRegion Default Font";
	/**
	 * This is where the foreground color and font for ReadSelfAction finally appear, completing
	 * the triple whose background color is declared above.
	 */
	public String READSELFACTION_DEFAULT_FOREGROUND_COLOR = "ReadSelfAction Default Foreground Color";
	public String READSELFACTION_DEFAULT_FONT = "ReadSelfAction Default Font";
	/**
	 * The read actions that follow each form one triple. Their strings are told apart by the full
	 * leading word, for example "ReadIsClassifiedObjectAction" and "ReadExtentAction".
	 */
	public String READISCLASSIFIEDOBJECTACTION_DEFAULT_BACKGROUND_COLOR = "ReadIsClassifiedObjectAction Default Background Color";
	public String READISCLASSIFIEDOBJECTACTION_DEFAULT_FOREGROUND_COLOR = "ReadIsClassifiedObjectAction Default Foreground Color";
	public String READISCLASSIFIEDOBJECTACTION_DEFAULT_FONT = "ReadIsClassifiedObjectAction Default Font";
	public String READLINKOBJECTENDACTION_DEFAULT_BACKGROUND_COLOR = "ReadLinkObjectEndAction Default Background Color";
	public String READLINKOBJECTENDACTION_DEFAULT_FOREGROUND_COLOR = "ReadLinkObjectEndAction Default Foreground Color";
	public String READLINKOBJECTENDACTION_DEFAULT_FONT = "ReadLinkObjectEndAction Default Font";
	/**
	 * "ReadLinkObjectEndQualifierAction" begins with the same characters as
	 * "ReadLinkObjectEndAction". The full values are still different strings, so the two elements
	 * never share a setting.
	 */
	public String READLINKOBJECTENDQUALIFIERACTION_DEFAULT_BACKGROUND_COLOR = "ReadLinkObjectEndQualifierAction Default Background Color";
	public String READLINKOBJECTENDQUALIFIERACTION_DEFAULT_FOREGROUND_COLOR = "ReadLinkObjectEndQualifierAction Default Foreground Color";
	public String READLINKOBJECTENDQUALIFIERACTION_DEFAULT_FONT = "ReadLinkObjectEndQualifierAction Default Font";
	public String READLINKACTION_DEFAULT_BACKGROUND_COLOR = "ReadLinkAction Default Background Color";
	public String READLINKACTION_DEFAULT_FOREGROUND_COLOR = "ReadLinkAction Default Foreground Color";
	public String READLINKACTION_DEFAULT_FONT = "ReadLinkAction Default Font";
	/**
	 * The read extent, read variable and read structural feature actions each keep the background,
	 * foreground and font order used throughout.
	 */
	public String READEXTENTACTION_DEFAULT_BACKGROUND_COLOR = "ReadExtentAction Default Background Color";
	public String READEXTENTACTION_DEFAULT_FOREGROUND_COLOR = "ReadExtentAction Default Foreground Color";
	public String READEXTENTACTION_DEFAULT_FONT = "ReadExtentAction Default Font";
	public String READVARIABLEACTION_DEFAULT_BACKGROUND_COLOR = "ReadVariableAction Default Background Color";
	public String READVARIABLEACTION_DEFAULT_FOREGROUND_COLOR = "ReadVariableAction Default Foreground Color";
	public String READVARIABLEACTION_DEFAULT_FONT = "ReadVariableAction Default Font";
	public String READSTRUCTURALFEATUREACTION_DEFAULT_BACKGROUND_COLOR = "ReadStructuralFeatureAction Default Background Color";
	public String READSTRUCTURALFEATUREACTION_DEFAULT_FOREGROUND_COLOR = "ReadStructuralFeatureAction Default Foreground Color";
	public String READSTRUCTURALFEATUREACTION_DEFAULT_FONT = "ReadStructuralFeatureAction Default Font";
	/**
	 * The reclassify, reduce and reply actions each add one triple, all named with the same
	 * ELEMENT_DEFAULT_SETTING pattern.
	 */
	public String RECLASSIFYOBJECTACTION_DEFAULT_BACKGROUND_COLOR = "ReclassifyObjectAction Default Background Color";
	public String RECLASSIFYOBJECTACTION_DEFAULT_FOREGROUND_COLOR = "ReclassifyObjectAction Default Foreground Color";
	public String RECLASSIFYOBJECTACTION_DEFAULT_FONT = "ReclassifyObjectAction Default Font";
	public String REDUCEACTION_DEFAULT_BACKGROUND_COLOR = "ReduceAction Default Background Color";
	public String REDUCEACTION_DEFAULT_FOREGROUND_COLOR = "ReduceAction Default Foreground Color";
	public String REDUCEACTION_DEFAULT_FONT = "ReduceAction Default Font";
	public String REPLYACTION_DEFAULT_BACKGROUND_COLOR = "ReplyAction Default Background Color";
	public String REPLYACTION_DEFAULT_FOREGROUND_COLOR = "ReplyAction Default Foreground Color";
	public String REPLYACTION_DEFAULT_FONT = "ReplyAction Default Font";
	/**
	 * The remove structural feature value and remove variable value actions parallel the add
	 * actions declared earlier, each with its own three strings.
	 */
	public String REMOVESTRUCTURALFEATUREVALUEACTION_DEFAULT_BACKGROUND_COLOR = "RemoveStructuralFeatureValueAction Default Background Color";
	public String REMOVESTRUCTURALFEATUREVALUEACTION_DEFAULT_FOREGROUND_COLOR = "RemoveStructuralFeatureValueAction Default Foreground Color";
	public String REMOVESTRUCTURALFEATUREVALUEACTION_DEFAULT_FONT = "RemoveStructuralFeatureValueAction Default Font";
	public String REMOVEVARIABLEVALUEACTION_DEFAULT_BACKGROUND_COLOR = "RemoveVariableValueAction Default Background Color";
	public String REMOVEVARIABLEVALUEACTION_DEFAULT_FOREGROUND_COLOR = "RemoveVariableValueAction Default Foreground Color";
	public String REMOVEVARIABLEVALUEACTION_DEFAULT_FONT = "RemoveVariableValueAction Default Font";
	/**
	 * This begins the structured nodes: StructuredActivityNode, ConditionalNode, LoopNode and
	 * SequenceNode. Each is styled like any other node, with its own triple.
	 */
	public String STRUCTUREDACTIVITYNODE_DEFAULT_BACKGROUND_COLOR = "StructuredActivityNode Default Background Color";
	public String STRUCTUREDACTIVITYNODE_DEFAULT_FOREGROUND_COLOR = "StructuredActivityNode Default Foreground Color";
	public String STRUCTUREDACTIVITYNODE_DEFAULT_FONT = "StructuredActivityNode Default Font";
	public String CONDITIONALNODE_DEFAULT_BACKGROUND_COLOR = "ConditionalNode Default Background Color";
	public String CONDITIONALNODE_DEFAULT_FOREGROUND_COLOR = "ConditionalNode Default Foreground Color";
	public String CONDITIONALNODE_DEFAULT_FONT = "ConditionalNode Default Font";
	public String LOOPNODE_DEFAULT_BACKGROUND_COLOR = "LoopNode Default Background Color";
	public String LOOPNODE_DEFAULT_FOREGROUND_COLOR = "LoopNode Default Foreground Color";
	public String LOOPNODE_DEFAULT_FONT = "LoopNode Default Font";
	public String SEQUENCENODE_DEFAULT_BACKGROUND_COLOR = "SequenceNode Default Background Color";
	public String SEQUENCENODE_DEFAULT_FOREGROUND_COLOR = "SequenceNode Default Foreground Color";
	/**
	 * The sequence node font is the last constant. Since each value is a compile-time constant
	 * that the compiler copies into every class referring to it, changing any string here requires
	 * recompiling those classes to take effect.
	 */
	public String SEQUENCENODE_DEFAULT_FONT = "SequenceNode Default Font";
	
}
