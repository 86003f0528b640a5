/*
 * Splits a string on the parenthesis character and prints the first two parts. With no
 * parenthesis, reading index one throws.
 */
package instrument.trying;

public class TestParse {

	public static void main(String[] args)
	{
		String method = "trainArriving(adfasdfasdf";
		String[] twoParts = method.split("\\(");
		System.out.println(twoParts[0]);
		System.out.println(twoParts[1]);
	}
}
