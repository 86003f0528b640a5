/*
 * Appends four identical lines through LoggerTest, whose first call loads the log path.
 */
package instrument.trying;

public class TestSetLoggerPath {

	public static void main(String[] args)
	{
		LoggerTest.log("This");
		LoggerTest.log("This");
		LoggerTest.log("This");
		LoggerTest.log("This");
	}

}
