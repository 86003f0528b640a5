/*
 * Prints one name as an environment variable and as a system property, before and after setting
 * the property. Only the property read changes.
 */
package instrument.trying;

public class TestEnvironment {

	public static void main(String[] args) {
		System.out.println(System.getenv("jasminelogpath"));
		System.out.println(System.getProperty("jasminelogpath"));
		System.setProperty("jasminelogpath", "logpathpathpath");
		System.out.println(System.getenv("jasminelogpath"));
		System.out.println(System.getProperty("jasminelogpath"));
	}

}
