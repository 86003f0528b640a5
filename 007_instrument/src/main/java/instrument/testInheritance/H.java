/*
 * Subclass of D adding an empty fh; M, N and O extend it.
 */
package instrument.testInheritance;

public class H extends D
{
	public void fh()
	{
		
	}
}
