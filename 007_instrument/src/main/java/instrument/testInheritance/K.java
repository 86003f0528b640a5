/*
 * Subclass of F on the chain A, C, F, K, with an empty fk.
 */
package instrument.testInheritance;

public class K extends F
{
	public void fk()
	{
		
	}
}
