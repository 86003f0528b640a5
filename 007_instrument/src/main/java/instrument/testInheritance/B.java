/*
 * Subclass of A whose main builds a B behind an A variable and, after an instanceof check, calls
 * inherited fa between two printed markers.
 */
package instrument.testInheritance;

public class B extends A
{
	public void fb()
	{
		
	}
	public static void main(String[] args)
	{
		System.out.println("pre");
		A b = new B();
		if (b instanceof B)
		{
			int a = 2;
			int e = 2;
			int c = 2;
			int d = 2;
			b.fa(a, e, c, d);
		}
		int a = 2;
		// The local was just set to 2, so this branch always runs and constructs an A.
		if (a == 2)
		{
			new A();
		}
		System.out.println("post");
	}
}
