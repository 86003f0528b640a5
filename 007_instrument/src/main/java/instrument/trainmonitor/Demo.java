/*
 * Entry point whose main only assigns a local variable and returns.
 */
package instrument.trainmonitor;

public class Demo
{  
	public static void main(String[] args) 
	{
		int x = 0;
	}
}
