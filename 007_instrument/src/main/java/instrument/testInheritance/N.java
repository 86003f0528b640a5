/*
 * Subclass of H, sibling of M, adding only an empty fn.
 */
package instrument.testInheritance;

public class N extends H
{
	public void fn()
	{
		
	}
}
