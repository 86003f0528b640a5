package cn.edu.nju.seg.jasmine.modelparser;

/**
 * The internal form of an activity diagram that ActivityDiagramNode holds; the checks build on
 * adverifier.ActivityDiagram instead, so it has no members.
 */
public class ActivityGraph {
}
