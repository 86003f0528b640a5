/*
 * Runs one train cycle on a new Controller after a two-second pause: arrival with the uppercased
 * text, then passing.
 */
package instrument.trainmonitor;

public class Monitor
{
	public static void main(String[] args)
	{
		Controller controller = new Controller();
		String arriving = "arriving";
		try
		{
			// If the sleep is interrupted, the exception is printed and the cycle still runs.
			Thread.sleep(2000);
		}catch (Exception e )
		{
			e.printStackTrace();
		}
		controller.trainArriving(arriving.toUpperCase());
		controller.trainPassed();
		System.out.println();
		System.out.println();
	}
	/**
	 * Returns a new Controller on each call, not a shared one.
	 */
	public static Controller getController()
	{
		Controller c = new Controller();
		return c;
	}
	public static void f(int x, int y, double d, String s)
	{
		
	}
}
