package instrument.test.testinstrument.case2;

/**
 * Overrides m with its own line, so B instances never run A's m.
 */
public class B extends A
{
	public void m()
	{
		System.out.println("B::m()");
	}
}
