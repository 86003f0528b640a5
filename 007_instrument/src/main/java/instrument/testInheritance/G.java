/*
 * Subclass of C, sibling of F, adding only an empty fg.
 */
package instrument.testInheritance;

public class G extends C
{
	public void fg()
	{
		
	}
}
