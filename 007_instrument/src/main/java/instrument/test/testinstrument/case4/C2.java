/*
 * Calls m on a B through an A variable; A's m runs.
 */
package instrument.test.testinstrument.case4;

public class C2
{
	public static void main(String[] args)
	{
		A b = new B();
		b.m();
	}
}
