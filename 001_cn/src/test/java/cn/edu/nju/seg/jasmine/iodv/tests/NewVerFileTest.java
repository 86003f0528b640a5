package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/** In the IDE: the .ver wizard writes Verify Manager/v1.ver for suite bank and a given trace, with platform paths. */
class NewVerFileTest {

	@Test
	void writesVerFile() throws Exception {
		File ws = Ide.workspace();
		File trace = Files.createTempFile("run", ".result").toFile();
		Files.writeString(trace.toPath(), "meth_call  Thread[main,5,main]  atm.ATM@1  atm.ATM atm.Bank@2  debit\n");
		assertEquals("finish=true ver=true", Ide.chain("newVerFile", ws, "iodv.trace", trace.getPath()));
		assertEquals("Map:" + new File(ws, "p/TestCases/bank/.config").getPath() + "\nLog:" + trace.getPath()
				+ "\nModel:" + new File(ws, "p/UML Models/atm").getPath()
				+ "\nVerification:1\nIOD:IOD.uml\nSeqDiagram:login.uml\nStartSeqDiagram:\nEndSeqDiagram:\n",
				Files.readString(new File(ws, "p/Verify Manager/v1.ver").toPath()));
	}
}
