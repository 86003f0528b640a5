/*
 * Calls m on a plain A instance, running A's m.
 */
package instrument.test.testinstrument.case3;

public class C1
{
	public static void main(String[] args)
	{
		A a = new A();
		a.m();
	}
}
