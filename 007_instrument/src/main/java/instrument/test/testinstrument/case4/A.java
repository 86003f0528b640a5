/*
 * A's m prints a fixed line; B inherits it unchanged.
 */
package instrument.test.testinstrument.case4;

public class A
{
	public void m()
	{
		System.out.println("A::m()");
	}
}
