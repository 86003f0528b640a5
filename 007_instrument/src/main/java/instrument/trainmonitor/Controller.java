/*
 * Prints train events and drives its own Barrier: lowered when the train arrives, raised after it
 * passes.
 */
package instrument.trainmonitor;

public class Controller
{
	/**
	 * Each Controller creates its own Barrier.
	 */
	Barrier barrier = new Barrier();
	public void trainArriving(String database)	
	{
		System.out.println("The train is arriving!");
		barrier.lowerBarrier();
	}
	public void trainPassed()
	{
		System.out.println("The train is passed!");
		barrier.raiseBarrier();
	}	
}
