package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * In the IDE: cases "ok" (login, then withdraw) and "bad" (withdraw only) run in one session;
 * Verify on each .ver says whether the run conforms and writes the coloured copies.
 */
class VerifyTest {

	@Test
	void conformingAndNonConformingRuns() throws Exception {
		File ws = Ide.workspace();
		String r = Ide.chain("verify", ws);
		assertTrue(r.contains("ok:verify Successfully!The run conforms to the model."), r);
		assertTrue(r.contains("bad:verify Successfully!The run does not conform to the model."), r);
		assertTrue(r.endsWith("copiesInWorkspace=true"), r);
		boolean copies = false;
		for (File stamp : Ide.stamp(new File(ws, "p/Verify Manager/s1")).listFiles(File::isDirectory)) {
			copies |= new File(stamp, "IOD.umldi").isFile() && new File(stamp, "login.uml").isFile();
		}
		assertTrue(copies);
	}
}
