/*
 * Subclass of H on the chain A, B, D, H, M, with an empty fm.
 */
package instrument.testInheritance;

public class M extends H
{
	public void fm()
	{
		
	}
}
