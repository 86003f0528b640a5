package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** In the IDE: the three-page suite wizard instruments the program, writes suite.info and .config, and opens the suite editor;
 * opened with nothing selected, it takes the jar box, then the name, then the project. */
class NewTestSuiteTest {

	@Test
	void instrumentsAndWritesSuite() throws Exception {
		File ws = Ide.workspace();
		assertEquals("editor=TestSuiteEditor bankClass=true late=The Test Suite has already existed!", Ide.chain("newTestSuite", ws));
		File suite = new File(ws, "p/TestCases/bank");
		assertEquals("Name:bank\nBytecode:bin\nJar:false\nModel:atm\nIOD:IOD.uml\nVerification:1\nSeqDiagram:login.uml\n",
				Files.readString(new File(suite, "suite.info").toPath()));
		String config = Files.readString(new File(suite, ".config").toPath());
		assertTrue(config.contains("MAPPEDNAME=\"atm.Bank\"") && config.contains("MAPPEDNAME=\"boolean verify(java.lang.String)\""), config);
		assertTrue(new File(suite, "InstrumentCode/instrument/implement/Logger.class").isFile());
	}
}
