/*
 * Subclass of G on the chain A, C, G, L, with an empty fl.
 */
package instrument.testInheritance;

public class L extends G
{
	public void fl()
	{
		
	}
}
