/*
 * Declares an empty public class with no fields or methods.
 */
package instrument.trying;

public class MethodSignature {

}
