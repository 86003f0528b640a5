/*
 * Subclass of H, sibling of M and N, adding only an empty fo.
 */
package instrument.testInheritance;

public class O extends H
{
	public void fo()
	{
		
	}
}
