package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * In the IDE: the run editor adds case c1 and runs it in a child JVM on the instrumented code:
 * trace, .ver and the time stamp in s1.run. A session outside the default place ("use default"
 * unchecked) is made in the chosen directory (it used to make nothing), and runs the case after
 * blank lines were typed into c1.tcs and suite.info (the run used to abort).
 */
class RunSessionTest {

	@Test
	void runsCaseAndKeepsTrace() throws Exception {
		File ws = Ide.workspace();
		File dir = Files.createTempDirectory("session").toFile();
		assertEquals("s2=true,true resultsInWorkspace=1", Ide.chain("runSession", ws, "iodv.dir", dir.getPath()));
		String s2 = Files.readString(new File(dir, "s2.run").toPath());
		assertTrue(s2.matches("p\n\\d{4}(-\\d\\d){5}\n"), s2);
		String log2 = Files.readString(new File(Ide.stamp(dir), "bank-c1.tcs.result").toPath());
		assertTrue(log2.contains("meth_exec") && log2.contains("void debit(int)"), log2);
		File s1 = new File(ws, "p/Run Session/s1");
		String[] run = Files.readString(new File(s1, "s1.run").toPath()).split("\n");
		assertEquals("p", run[0]);
		assertTrue(run[1].matches("\\d{4}(-\\d\\d){5}"), run[1]);
		File trace = new File(Ide.stamp(s1), "bank-c1.tcs.result");
		String log = Files.readString(trace.toPath());
		assertTrue(log.contains("meth_exec") && log.contains("boolean verify(java.lang.String)") && log.contains("void debit(int)"), log);
		String ver = Files.readString(new File(Ide.stamp(new File(ws, "p/Verify Manager/s1")), "0.ver").toPath());
		assertTrue(ver.startsWith("Map:" + new File(ws, "p/TestCases/bank/.config").getPath() + "\nLog:" + trace.getPath()
				+ "\nModel:" + new File(ws, "p/UML Models/atm").getPath() + "\nVerification:1\nIOD:IOD.uml\nSeqDiagram:login.uml\n"), ver);
	}
}
