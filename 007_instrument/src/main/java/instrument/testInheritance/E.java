/*
 * Subclass of B with two empty methods, one taking an array of A.
 */
package instrument.testInheritance;

public class E extends B
{
	public void fe()
	{
		
	}
	public void feWithArrayArgument(A[] a)
	{
		
	}
}
