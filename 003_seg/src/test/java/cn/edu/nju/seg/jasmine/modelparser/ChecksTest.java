/*
 * Drives the activity, statechart and sequence checks end to end through TestGen, loading bank.mdl
 * afresh for each run through TestGenTest.load. Each run opens the diagram's code dialog, fills
 * its table or file list, points it at new source and output folders, confirms it, then has
 * TestGen compile and run the program. Each run then reads back the diagram's verify state and the
 * result table that TestGen keeps in results under the diagram. Folder names come from the length
 * of the call string, so two runs in one test stay apart only because their call strings differ in
 * length.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import static org.junit.jupiter.api.Assertions.*;

import cn.edu.nju.seg.jasmine.mdlinformation.Diagram;

import java.awt.Component;
import java.awt.Container;
import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JFrame;
import javax.swing.JTable;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/**
 * The three run-time checks as TestGen joins them, on bank.mdl and tiny programs: the dialogs'
 * confirm paths, instrumentation, compile, run, check; a conforming and a non-conforming run each.
 */
class ChecksTest {
	@TempDir
	File tmp;

	static File write(File dir, String name, String text) throws Exception {
		// dir plus a name such as "bank/Teller.java" puts the file under its package folder, which
		// is created first.
		File f = new File(dir, name);
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	static Diagram diagram(TestGen tg, String name) {
		return tg.getMdlInformation().getDiagramByName(name);
	}

	/** The last table in c (the log table of the activity result). */
	static JTable table(Container c) {
		// Depth-first search in which a later match overwrites an earlier one, so the result is
		// the last table in component order at any depth; the result is null if there is none.
		JTable found = null;
		for (Component child : c.getComponents()) {
			if (child instanceof JTable)
				found = (JTable) child;
			else if (child instanceof Container) {
				JTable inner = table((Container) child);
				if (inner != null)
					found = inner;
			}
		}
		return found;
	}

	static Object cell(Component result, int row, int col) {
		// Throws NullPointerException if result contains no table.
		return table((Container) result).getValueAt(row, col);
	}

	/** Activity diagram "session": open, then log and count in any order, then close. */
	String activity(String calls) throws Exception {
		// A new TestGen per call, so nothing carries over between the two runs in activityCheck.
		TestGen tg = TestGenTest.load();
		Diagram dia = diagram(tg, "session");
		ActivityDiagramInstrumentInfor dialog = (ActivityDiagramInstrumentInfor) tg.openCodeDialog(dia);
		JTable rows = table(dialog.getContentPane());
		// The diagram yields four rows. In each row the column at index 3 is set to Teller, the
		// class whose methods are instrumented.
		assertEquals(4, rows.getRowCount());
		for (int i = 0; i < rows.getRowCount(); i++)
			rows.setValueAt("Teller", i, 3);
		// The suffix is calls.length(): 40 for the passing call list in activityCheck and 29 for
		// the failing one.
		File src = new File(tmp, "src" + calls.length()), out = new File(tmp, "out" + calls.length());
		File main = write(src, "bank/Teller.java", "package bank;\n\npublic class Teller {\n"
				+ "\tpublic static void main(String[] args) {\n\t\tTeller t = new Teller();\n\t\t" + calls + "\n\t}\n"
				+ "\tvoid open() {}\n\tvoid log() {}\n\tvoid count() {}\n\tvoid close() {}\n}\n");
		// The folders are set on the dialog's fields directly, with no file chooser involved.
		dialog.SourceDic = src;
		dialog.targetDic = out;
		// This is the dialog's confirm step; the window is disposed once it has run.
		dialog.setActivityInformation();
		dialog.dispose();
		// Compiles and runs main and performs the check; the other two arguments are given as null
		// and an empty list.
		tg.setActivityCompileInfor(main, null, new ArrayList());
		// The run must have written its log into the output folder.
		assertTrue(new File(out, "activity.log").exists());
		// The verify state and cell (0, 2) of the result table are joined with a space, the form
		// compared in activityCheck.
		return dia.getVerfiyState() + " " + cell((Component) tg.results.get(dia), 0, 2);
	}

	@Test
	void activityCheck() throws Exception {
		// The first run calls count before log, while the second leaves count out, so only the
		// second breaks the diagram.
		assertEquals("已验证可以 pass", activity("t.open(); t.count(); t.log(); t.close();"));
		assertEquals("已验证错误 fail", activity("t.open(); t.log(); t.close();"));
	}

	/** The activity instrumentation window opens from its own main, which has no verifier. */
	@Test
	void activityInstrumentWindowOpensWithoutVerifier() {
		// Constructing the window and disposing it must not throw.
		new ActivityDiagramInstrumentInfor().dispose();
	}

	/** Statechart "bank.ATM": Idle -insertCard-> Busy -eject-> Idle. */
	String statechart(String calls) throws Exception {
		TestGen tg = TestGenTest.load();
		Diagram dia = diagram(tg, "bank.ATM");
		StateChartInstrumentInfor dialog = (StateChartInstrumentInfor) tg.openCodeDialog(dia);
		// Two rows, as many as the chart has events: insertCard and eject.
		assertEquals(2, table(dialog.getContentPane()).getRowCount());
		// The "s" and "t" prefixes keep these folders apart from the activity ones.
		File src = new File(tmp, "s" + calls.length()), out = new File(tmp, "t" + calls.length());
		File main = write(src, "bank/ATM.java", "package bank;\n\npublic class ATM {\n"
				+ "\tpublic static void main(String[] args) {\n\t\tATM a = new ATM();\n\t\t" + calls + "\n\t}\n"
				+ "\tvoid insertCard() {}\n\tvoid eject() {}\n}\n");
		dialog.SourceDic = src;
		dialog.targetDic = out;
		dialog.setActivityInformation();
		dialog.dispose();
		tg.setActivityCompileInfor(main, null, new ArrayList());
		return dia.getVerfiyState() + " " + cell((Component) tg.results.get(dia), 0, 2);
	}

	@Test
	void statechartCheck() throws Exception {
		assertEquals("已验证可以 pass", statechart("a.insertCard(); a.eject(); a.insertCard();"));
		// The second insertCard arrives in Busy, which only leaves on eject. verify numbers
		// records from 1, so the error names record 2.
		assertEquals("已验证错误 fail: record 2: event insertCard not allowed in state Busy",
				statechart("a.insertCard(); a.insertCard();"));
	}

	/** Sequence diagram "deposit": Session -1.addMoney()-> ATM -2.readMoney()-> Balances. */
	@Test
	void sequenceCheck() throws Exception {
		TestGen tg = TestGenTest.load();
		Diagram dia = diagram(tg, "deposit");
		// This dialog takes a list of source files and a main class instead of a source folder.
		SequenceDiagramSourceFile dialog = (SequenceDiagramSourceFile) tg.openCodeDialog(dia);
		File src = new File(tmp, "seq");
		File main = write(src, "bank/Session.java", "package bank;\n\npublic class Session {\n\tATM atm = new ATM();\n"
				+ "\tpublic static void main(String[] args) {\n\t\tnew Session().run(Integer.parseInt(args[0]));\n\t}\n"
				+ "\tvoid run(int amount) {\n\t\tatm.addMoney(amount);\n\t}\n}\n");
		dialog.SourceFiles.add(main);
		dialog.SourceFiles.add(write(src, "bank/ATM.java", "package bank;\n\npublic class ATM {\n\tBalances bal = new Balances();\n"
				+ "\tint addMoney(int amount) {\n\t\tint total = 0;\n\t\tif (amount > 0) {\n"
				+ "\t\t\ttotal = bal.readMoney() + amount;\n\t\t}\n\t\treturn total;\n\t}\n}\n"));
		dialog.SourceFiles.add(write(src, "bank/Balances.java", "package bank;\n\npublic class Balances {\n"
				+ "\tint readMoney() {\n\t\treturn 100;\n\t}\n}\n"));
		dialog.mainClass = main;
		dialog.targetDic = new File(tmp, "seqout");
		dialog.setSequenceInformation();
		dialog.dispose();
		// Each line of cases.txt is one run. With 5 the if branch calls readMoney, as the diagram
		// requires after addMoney; with -1 it does not. The three zeros are passed as they stand.
		tg.runSequenceTests(write(tmp, "cases.txt", "5\n-1\n"), 0, 0, 0);
		Component result = (Component) tg.results.get(dia);
		// Column 0 holds a run's arguments and column 2 its outcome.
		assertEquals("[5] pass", cell(result, 0, 0) + " " + cell(result, 0, 2));
		assertEquals("[-1] fail", cell(result, 1, 0) + " " + cell(result, 1, 2));
		// A single failing run sets the whole diagram's state to the failed one.
		assertEquals("已验证错误", dia.getVerfiyState());
	}
}
