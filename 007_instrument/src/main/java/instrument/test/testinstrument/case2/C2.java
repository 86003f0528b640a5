/*
 * Calls m on a B through an A variable; dispatch runs B's override.
 */
package instrument.test.testinstrument.case2;

public class C2
{
	public static void main(String[] args)
	{
		A b = new B();
		b.m();
	}
}
