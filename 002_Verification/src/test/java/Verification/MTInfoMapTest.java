/*
 * Checks that an MTInfoMap written with saveTo can be read back with readFrom into a fresh
 * instance, giving equal class-name and method-name maps.
 */
package Verification;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.util.HashMap;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

class MTInfoMapTest {

	@Test
	void savedMapIsReadBack(@TempDir File dir) throws Exception {
		HashMap<String, String> classes = new HashMap<String, String>();
		classes.put("ATM", "atm.ATM");
		classes.put("Bank", "atm.Bank");
		HashMap<String, String> methods = new HashMap<String, String>();
		methods.put("verify", "boolean verify(java.lang.String)");
		MTInfoMap map = new MTInfoMap();
		map.setClassNameMap(classes);
		map.setMethodNameMap(methods);
		String path = new File(dir, "suite.config").getPath();
		map.saveTo(path);

		// A second instance is used, so the maps compared can come only from the saved file.
		MTInfoMap read = new MTInfoMap();
		read.readFrom(path);
		assertEquals(classes, read.getClassNameMap());
		assertEquals(methods, read.getMethodNameMap());
	}
}
