package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * In the IDE: the suite editor shows the linked byte code folder; Save rewrites suite.info and
 * instruments again, and the new classes show in the workspace. Without .config the suite still
 * opens in it (it used to fail on the missing mapping).
 */
class TestSuiteEditorTest {

	@Test
	void saveRewritesAndInstruments() throws Exception {
		File ws = Ide.workspace();
		assertEquals("byteCode=bin dirty=false bankClass=true noConfig=TestSuiteEditor,bin", Ide.chain("suiteEditor", ws));
		assertEquals("Bytecode:bin\nJar:false\nModel:atm\nIOD:IOD.uml\nVerification:0\n",
				Files.readString(new File(ws, "p/TestCases/bank/suite.info").toPath()));
	}
}
