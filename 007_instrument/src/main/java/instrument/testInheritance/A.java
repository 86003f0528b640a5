/*
 * Root of a small class tree; fa takes four ints and does nothing.
 */
package instrument.testInheritance;

public class A
{
	public void fa(int a, int b, int c, int d)
	{
	}
}
