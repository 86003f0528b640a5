/*
 * Subclass of C with an empty ff; its main only constructs a D.
 */
package instrument.testInheritance;

public class F extends C
{
	public void ff()
	{
		
	}
	public static void main(String[] args)
	{
		new D();
	}
}
