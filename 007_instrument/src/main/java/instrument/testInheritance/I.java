/*
 * Subclass of D, sibling of H, adding only an empty fi.
 */
package instrument.testInheritance;

public class I extends D
{
	public void fi()
	{
		
	}
}
