/*
 * Reports lowering and raising the barrier by printing one fixed line each.
 */
package instrument.trainmonitor;

public class Barrier
{
	public void lowerBarrier()
	{
		System.out.println("The barrier is lowed!");
	}
	public void raiseBarrier()
	{
		System.out.println("The barrier is up!");
	}
}
