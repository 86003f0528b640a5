/*
 * Declares an empty public class with no fields, constructors or methods.
 */
package cn.edu.nju.seg.sscc.petrinet;

public class PNMLReader {

}
