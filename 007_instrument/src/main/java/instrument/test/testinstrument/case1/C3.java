/*
 * Calls m on a B through a B variable; A's m runs.
 */
package instrument.test.testinstrument.case1;

public class C3
{
	public static void main(String[] args)
	{
		B b = new B();
		b.m();
	}
}
