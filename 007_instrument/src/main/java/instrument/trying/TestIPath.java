/*
 * Declares a main method that does nothing when run.
 */
package instrument.trying;

public class TestIPath {
	public static void main(String[] args)
	{
	}
}
