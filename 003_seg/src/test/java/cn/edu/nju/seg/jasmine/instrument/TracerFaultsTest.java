/*
 * Exercises the two source instrumenters, MethodCallTracer and MethodInstrument, and the sequence
 * event comparison on small Java sources written into a JUnit temporary directory. Each tracer
 * test writes a source, runs a tracer into an output directory, reads the copy back, asserts that
 * chosen lines come through unchanged and compiles the copy with the system Java compiler. The
 * helpers write, read and assertCompiles serve every tracer test; the comparison test needs no
 * files.
 */
package cn.edu.nju.seg.jasmine.instrument;

import static org.junit.jupiter.api.Assertions.*;

import cn.edu.nju.seg.jasmine.sdt.SDEvent;
import cn.edu.nju.seg.jasmine.sdt.SDObject;
import cn.edu.nju.seg.jasmine.sdt.SDRETEvent;
import cn.edu.nju.seg.jasmine.sdt.SDTraceComparor;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Map;
import java.util.Set;

import javax.tools.ToolProvider;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Faults of the two source tracers and of the trace comparison. */
class TracerFaultsTest {
	/**
	 * JUnit injects a fresh directory for each test, so output names such as "out" or "listed"
	 * only have to differ within one test.
	 */
	@TempDir
	File tmp;

	File write(String dir, String name, String text) throws Exception {
		// dir may hold slashes, as in "src/p", which nests the file under its package path.
		File f = new File(tmp, dir + "/" + name);
		// Parent directories are created first, because Files.write does not create them.
		f.getParentFile().mkdirs();
		Files.write(f.toPath(), text.getBytes("UTF-8"));
		return f;
	}

	/**
	 * Decodes as UTF-8 to match write, so the non-ASCII identifier in
	 * methodTracerKeepsFieldsFinalizerAndNames compares character for character.
	 */
	static String read(File f) throws Exception {
		return new String(Files.readAllBytes(f.toPath()), "UTF-8");
	}

	static void assertCompiles(File... files) {
		// The arguments are "-d <folder of first file> file1 file2 ...", so three files give an
		// array of five entries, and the classes are written beside the first source.
		String[] args = new String[files.length + 2];
		args[0] = "-d";
		args[1] = files[0].getParent();
		for (int i = 0; i < files.length; i++)
			args[i + 2] = files[i].getPath();
		// With all streams null, javac reports to the standard streams; a nonzero result is a
		// compile error. getSystemJavaCompiler returns null on a runtime without a compiler, so
		// these tests need a JDK.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args));
	}

	/**
	 * Source holding a division slash, a long literal with an L suffix, a string with escaped
	 * quotes followed by a char quote, and two static methods; each must be copied unchanged.
	 */
	static final String A = "package p;\npublic class A {\n"
			+ "\tstatic double half(double x) {\n\t\treturn x / 2.0;\n\t}\n"
			+ "\tlong big() {\n\t\treturn 12345678901L;\n\t}\n"
			+ "\tString url() {\n\t\treturn \"http://x.org/\\\"q\\\"\" + '\"';\n\t}\n"
			+ "\tstatic int twice(int n) {\n\t\treturn n * 2;\n\t}\n}\n";

	/** The sequence tracer keeps '/', numbers and literals, and traces static methods. */
	@Test
	void sequenceTracerCopiesSourceFaithfully() throws Exception {
		File out = new File(tmp, "out");
		// The tracer runs in "sequence" mode with class list {A} and method list {twice}.
		new cn.edu.nju.seg.jasmine.sdt.MethodCallTracer(new File(tmp, "log.txt").getPath(), out.getPath(), "sequence")
				.trace(write("src", "A.java", A), new String[] { "A" }, new String[] { "twice" });
		// The source was written without a package folder, so the copy sits directly under out.
		String copy = read(new File(out, "A.java"));
		assertTrue(copy.contains("return x / 2.0;"), copy);
		assertTrue(copy.contains("return 12345678901L;"), copy);
		// After Java unescaping this is the exact source line, so both the escaped quotes and the
		// char literal must have survived.
		assertTrue(copy.contains("return \"http://x.org/\\\"q\\\"\" + '\"';"), copy);
		assertCompiles(new File(out, "A.java"));
	}

	/** The method tracer keeps literals, traces static methods and passes mid on calls from untraced classes. */
	@Test
	void methodTracerOutputCompiles() throws Exception {
		write("src/p", "A.java", A);
		write("src/p", "C.java", "package p;\npublic class C {\n\tvoid go(D d) {\n\t\td.work();\n\t}\n}\n");
		write("src/p", "D.java", "package p;\npublic class D {\n\tvoid work() {\n\t}\n}\n");
		// The map is keyed by qualified class name. C is not in the map, so its call d.work() is a
		// call from an untraced class into the traced D.
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		map.put("p.A", new HashSet<String>(java.util.Arrays.asList("twice", "url")));
		map.put("p.D", new HashSet<String>(java.util.Arrays.asList("work")));
		// Both modes run over the same sources into separate output folders, each with its own log
		// file.
		for (String type : new String[] { "activity", "sequence" }) {
			File out = new File(tmp, type);
			new MethodInstrument(new File(tmp, "src"), out, new File(out, "log.txt"), type).methodInstrument(map);
			assertTrue(read(new File(out, "p/A.java")).contains("\"http://x.org/\\\"q\\\"\""));
			// The three classes are compiled together because C refers to D, and the instrumented
			// copies must still link across classes.
			assertCompiles(new File(out, "p/A.java"), new File(out, "p/C.java"), new File(out, "p/D.java"));
		}
	}

	/** The sequence tracer with a class list: a class with a clause, a nested class, a class literal, digits in names. */
	@Test
	void sequenceTracerFollowsClassList() throws Exception {
		File out = new File(tmp, "listed");
		// Unlike the qualified keys given to MethodInstrument, the class list names classes
		// unqualified, here including the nested Till_2.
		new cn.edu.nju.seg.jasmine.sdt.MethodCallTracer(new File(tmp, "log2.txt").getPath(), out.getPath(), "sequence")
				.trace(write("src3", "Teller.java", "package s;\npublic class Teller extends Object {\n"
						+ "\tstatic class Till_2 {\n\t\tint read_1() {\n\t\t\treturn Teller.class.getName().length();\n\t\t}\n\t}\n"
						+ "\tTill_2 till = new Till_2();\n\tvoid serve() {\n\t\tint n = till.read_1();\n\t\tlog2(n);\n\t}\n"
						+ "\tvoid log2(int n) {\n\t}\n}\n"), new String[] { "Teller", "Till_2" },
						new String[] { "log2", "read_1", "serve" });
		// Compiling is the whole check: the extends clause, the nested class, Teller.class and
		// names with digits must all come through as valid Java.
		assertCompiles(new File(out, "Teller.java"));
	}

	/** The sequence tracer with no method list: a for loop and a return of a parenthesized value get no timestamp. */
	@Test
	void sequenceTracerWithoutMethodListKeepsForAndReturn() throws Exception {
		File out = new File(tmp, "all");
		// The method list is empty here.
		new cn.edu.nju.seg.jasmine.sdt.MethodCallTracer(new File(tmp, "log3.txt").getPath(), out.getPath(), "sequence")
				.trace(write("src4", "L.java", "package q;\npublic class L {\n\tint sum(int n) {\n\t\tint s = 0;\n"
						+ "\t\tfor (int i = 0; i < n; i++) {\n\t\t\ts += i;\n\t\t}\n\t\treturn (s * 2);\n\t}\n}\n"),
						new String[] { "L" }, new String[0]);
		// The for header and the parenthesized return must still be valid Java after
		// instrumentation.
		assertCompiles(new File(out, "L.java"));
	}

	/** The method tracer: a field initializer is no method header, finalize stays the finalizer, names keep their letters. */
	@Test
	void methodTracerKeepsFieldsFinalizerAndNames() throws Exception {
		// E has a field initializer that calls compute, a local whose name has non-ASCII letters,
		// and a finalize method.
		write("src2/p", "E.java", "package p;\npublic class E {\n\tint compute() {\n\t\treturn 7;\n\t}\n\tint base = compute();\n"
				+ "\tvoid run() {\n\t\tint gr\u00f6\u00dfe = compute();\n\t}\n\tprotected void finalize() {\n\t}\n}\n");
		Map<String, Set<String>> map = new HashMap<String, Set<String>>();
		map.put("p.E", new HashSet<String>(java.util.Arrays.asList("compute", "finalize")));
		File out = new File(tmp, "activity2");
		new MethodInstrument(new File(tmp, "src2"), out, new File(out, "log.txt"), "activity").methodInstrument(map);
		String copy = read(new File(out, "p/E.java"));
		// only compute logs its calls
		assertEquals(1, copy.split("receiveLog.close").length - 1, copy);
		// The non-ASCII local must keep its letters.
		assertTrue(copy.contains("int gr\u00f6\u00dfe = compute();"), copy);
		assertCompiles(new File(out, "p/E.java"));
		// A second run in sequence mode traces finalize alone.
		out = new File(tmp, "sequence2");
		new MethodInstrument(new File(tmp, "src2"), out, new File(out, "log.txt"), "sequence")
				.methodInstrument(java.util.Collections.singletonMap("p.E", java.util.Collections.singleton("finalize")));
		// The header must keep its protected modifier and its name.
		assertTrue(read(new File(out, "p/E.java")).contains("protected void finalize() {"));
	}

	/** Message labels with numbers of more than one digit. */
	@Test
	void comparesMessageNumberedTen() {
		SDEvent e = new SDEvent();
		e.setSender(new SDObject(1, "ATM"));
		e.setReceiver(new SDObject(2, "Balances"));
		// The diagram label carries a two-digit message number, "10.", in front of the method. The
		// run-time event holds only readMoney, and the test expects CompareEvent to match the two
		// anyway.
		e.setMethod("10.readMoney()");
		SDRETEvent r = new SDRETEvent();
		r.setSender("ATM");
		r.setReceiver("Balances");
		r.setMethod("readMoney");
		assertTrue(SDTraceComparor.CompareEvent(e, r));
	}
}
