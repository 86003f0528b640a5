package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** In the IDE: the test case wizard writes c1.tcs and opens its editor, whose Save rewrites the command. */
class TestCaseTest {

	@Test
	void wizardAndEditorWriteCase() throws Exception {
		File ws = Ide.workspace();
		assertEquals("editor=TestCaseEditor dirty=false", Ide.chain("testCase", ws));
		assertEquals("Suite:bank\nCommand:atm.ATM nologin\n", Files.readString(new File(ws, "p/TestCases/bank/c1.tcs").toPath()));
	}
}
