/*
 * A's m prints a fixed line; B overrides it here.
 */
package instrument.test.testinstrument.case2;

public class A
{
	public void m()
	{
		System.out.println("A::m()");
	}
}
