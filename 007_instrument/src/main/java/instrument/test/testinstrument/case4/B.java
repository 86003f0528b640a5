/*
 * Subclass that adds nothing, so m on a B runs A's m.
 */
package instrument.test.testinstrument.case4;

public class B extends A
{
}
