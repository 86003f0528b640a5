/*
 * Subclass of E on the chain A, B, E, J, with an empty fj.
 */
package instrument.testInheritance;

public class J extends E
{
	public void fj()
	{
		
	}
}
