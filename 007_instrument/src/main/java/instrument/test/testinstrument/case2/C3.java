/*
 * Calls m on a B through a B variable, running B's override.
 */
package instrument.test.testinstrument.case2;

public class C3
{
	public static void main(String[] args)
	{
		B b = new B();
		b.m();
	}
}
