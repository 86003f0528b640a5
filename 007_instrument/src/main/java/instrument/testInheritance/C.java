/*
 * Direct subclass of A, sibling of B, adding only an empty fc.
 */
package instrument.testInheritance;

public class C extends A
{
	public void fc()
	{
		
	}
}
