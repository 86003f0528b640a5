/*
 * Subclass of B with an empty fd; its main only constructs a D.
 */
package instrument.testInheritance;

public class D extends B
{
	public void fd()
	{
		
	}
	public static void main(String[] args)
	{
		new D();
	}
}
