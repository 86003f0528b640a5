package instrument.test.testinstrument.case1;

/**
 * Subclass that adds nothing, so m on a B runs A's m.
 */
public class B extends A
{
}
