/*
 * Each test follows one pipeline: compile sources (or take prebuilt classes), instrument one class
 * for chosen method signatures, write the result to a new folder, and run it in a child JVM. The
 * log path for that JVM is stored under a temporary user.home first. The trace lines are counted,
 * inspected and passed to pairedEvents. Fields are split on two spaces: field 0 is the event kind,
 * field 2 the sender, field 3 an object or class, and field 4 a method name or signature. Cases
 * cover folder and jar input, inherited methods, calls after jumps, static senders and native
 * methods.
 */
package instrument;

import static org.junit.jupiter.api.Assertions.*;

import instrument.export.Instrumenter;
import instrument.export.LogFilePathSetter;
import instrument.export.exception.MethodNotFoundException;
import instrument.implement.InstrumenterImplementer;

import java.io.File;
import java.io.FileOutputStream;
import java.net.URL;
import java.net.URLClassLoader;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.jar.JarOutputStream;
import java.util.zip.ZipEntry;

import javax.tools.ToolProvider;

import org.apache.bcel.classfile.ClassParser;
import org.apache.bcel.classfile.Method;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

import TRACE.RealEvent;
import TRACE.RealTrace;

/**
 * Instruments small programs through Instrumenter, runs them in a child JVM with the log path set,
 * and reads the trace back with 002's RealTrace.
 */
public class InstrumenterTest {
	/**
	 * JUnit gives each test its own fresh folder, so fixed names such as "home" or "jar-out" never
	 * clash between tests.
	 */
	@TempDir
	Path tmp;

	/** Compiles the sources ("pkg.Name", text, ...) with local variable tables into a new folder. */
	private Path compile(String name, String... sources) throws Exception {
		Path src = Files.createDirectories(tmp.resolve(name + "-src"));
		Path bin = Files.createDirectories(tmp.resolve(name));
		List<String> args = new ArrayList<String>(Arrays.asList("-g", "-d", bin.toString()));
		// Sources alternate qualified name and text, so i steps by two.
		for (int i = 0; i < sources.length; i += 2) {
			// For example "jr.Shop" becomes jr/Shop.java under the source folder.
			Path file = src.resolve(sources[i].replace('.', '/') + ".java");
			Files.createDirectories(file.getParent());
			Files.writeString(file, sources[i + 1]);
			args.add(file.toString());
		}
		// The system compiler returns 0 only when all sources compiled.
		assertEquals(0, ToolProvider.getSystemJavaCompiler().run(null, null, null, args.toArray(new String[0])));
		return bin;
	}

	/** Instruments the folder for one class and its methods, and writes the result to a new folder. */
	private Path instrument(Path bin, String className, String... methods) throws Exception {
		Instrumenter instrumenter = new InstrumenterImplementer();
		instrumenter.setBinaryDirectory(bin.toString());
		instrumenter.setInstrumentedClassName(className);
		for (String method : methods)
			instrumenter.addInstrumentedMethod(method);
		instrumenter.instrument();
		// Output goes to a sibling folder named after the input plus "-out", for example ih
		// becomes ih-out.
		Path out = Files.createDirectories(tmp.resolve(bin.getFileName() + "-out"));
		instrumenter.writeToFiles(out.toString());
		// The child JVM runs with only this folder on its class path, so the logger class has to
		// be written out with the instrumented classes.
		assertTrue(Files.exists(out.resolve("instrument/implement/Logger.class")));
		return out;
	}

	/** Sets the log path (under a temporary user.home), runs the main class and returns the trace lines. */
	private List<String> run(String classPath, String mainClass) throws Exception {
		// The setter stores the path under user.home, so the property is pointed at a temporary
		// home and restored in finally even if setting fails. The child JVM gets the same home
		// through -Duser.home.
		Path home = Files.createDirectories(tmp.resolve("home"));
		// The log starts empty, so the lines read afterwards come only from this run.
		Path log = Files.write(tmp.resolve(mainClass + ".log"), new byte[0]);
		String userHome = System.getProperty("user.home");
		System.setProperty("user.home", home.toString());
		try {
			LogFilePathSetter.setLogFilePath(log.toString());
		} finally {
			System.setProperty("user.home", userHome);
		}
		// -XX:-BytecodeVerificationRemote turns off verification of class-path classes in the
		// child JVM; verify below loads classes with verification on.
		Process p = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", "-XX:+UnlockDiagnosticVMOptions",
				"-XX:-BytecodeVerificationRemote", "-Duser.home=" + home, "-cp", classPath, mainClass)
				.redirectErrorStream(true).start();
		// Output is read before waitFor so a full pipe cannot stall the child; it becomes the
		// failure message when the exit code is not 0.
		String output = new String(p.getInputStream().readAllBytes());
		assertEquals(0, p.waitFor(), output);
		return Files.readAllLines(log);
	}

	/** Reads the trace with RealTrace and checks that every event got paired. */
	private List<RealEvent> pairedEvents(List<String> lines) throws Exception {
		// RealTrace must make exactly one event per line, each with a non-negative event ID
		// (paired) and a method.
		Path log = Files.write(Files.createTempFile(tmp, "trace", ".log"), lines);
		List<RealEvent> events = new RealTrace(log.toString()).getRealEvents();
		assertEquals(lines.size(), events.size());
		for (RealEvent e : events) {
			assertTrue(e.getEventID() >= 0, "unpaired " + e.getMsgType());
			assertNotNull(e.getMethod());
		}
		return events;
	}

	/** Loads each class in a fresh class loader, which makes the JVM verify it. */
	private void verify(Path out, String... classNames) throws Exception {
		// A null parent means classes come only from out, not the test's class path; initializing
		// them forces the JVM to link and verify them.
		try (URLClassLoader loader = new URLClassLoader(new URL[] { out.toUri().toURL() }, null)) {
			for (String name : classNames)
				Class.forName(name, true, loader);
		}
	}

	private static String[] fields(String line) {
		return line.split("  ");
	}

	@Test
	public void folderOfExampleClassesGivesPairedTrace() throws Exception {
		// The path is relative to the working directory and points at prebuilt example classes.
		Path bin = Path.of("target/classes/instrument/test/testinstrument/case1").toAbsolutePath();
		Path out = instrument(bin, "instrument.test.testinstrument.case1.A", "void m()");
		List<String> lines = run(out.toString(), "instrument.test.testinstrument.case1.C1");
		// One call of A.m gives two lines: the call from C1.main, then the execution in A.
		assertEquals(2, lines.size(), lines.toString());
		String[] call = fields(lines.get(0));
		assertEquals("meth_call", call[0]);
		// Field 3 of a call line holds the caller's class followed by the receiver object, "A@"
		// plus its hash.
		assertTrue(call[3].startsWith("instrument.test.testinstrument.case1.C1 instrument.test.testinstrument.case1.A@"), call[3]);
		assertEquals("main", call[4]);
		String[] exec = fields(lines.get(1));
		assertEquals("meth_exec", exec[0]);
		assertEquals("instrument.test.testinstrument.case1.A", exec[3]);
		assertEquals("void m()", exec[4]);
		List<RealEvent> events = pairedEvents(lines);
		assertEquals("void m()", events.get(0).getMethod().getMethodName());
	}

	@Test
	public void jarInputGivesWholeJarAndPairedTrace() throws Exception {
		Path bin = compile("jr",
				"jr.Shop", "package jr; public class Shop { public void sell(String item) { } }",
				"jr.Till", "package jr; public class Till { public static void main(String[] a) { Shop s = new Shop(); s.sell(\"tea\"); } }");
		File jar = tmp.resolve("prog.jar").toFile();
		try (JarOutputStream jos = new JarOutputStream(new FileOutputStream(jar))) {
			for (String name : new String[] { "jr/Shop.class", "jr/Till.class" }) {
				jos.putNextEntry(new ZipEntry(name));
				jos.write(Files.readAllBytes(bin.resolve(name)));
			}
		}
		Instrumenter instrumenter = new InstrumenterImplementer();
		instrumenter.setJar(jar.getPath());
		// The jar's classes are listed in the order jr.Shop, jr.Till.
		assertEquals(Arrays.asList("jr.Shop", "jr.Till"), Arrays.asList(instrumenter.getAllClassNames()));
		instrumenter.setInstrumentedClassName("jr.Shop");
		instrumenter.addInstrumentedMethod("void sell(java.lang.String)");
		instrumenter.instrument();
		Path out = Files.createDirectories(tmp.resolve("jar-out"));
		instrumenter.writeToFiles(out.toString());
		// The output folder holds a rewritten prog.jar under the same name; it is the whole class
		// path, so it must carry the logger too.
		List<String> lines = run(out.resolve("prog.jar").toString(), "jr.Till");
		assertEquals(2, lines.size(), lines.toString());
		assertEquals("void sell(java.lang.String)", fields(lines.get(1))[4]);
		pairedEvents(lines);
	}

	@Test
	public void inheritedMethodIsFoundAmongLoadedClasses() throws Exception {
		Path bin = compile("ih",
				"ih.Base", "package ih; public class Base { public void m() { } }",
				"ih.Sub", "package ih; public class Sub extends Base { }",
				"ih.Run", "package ih; public class Run { public static void main(String[] a) { Sub s = new Sub(); s.m(); } }");
		Path out = instrument(bin, "ih.Sub", "void m()");
		List<String> lines = run(out.toString(), "ih.Run");
		assertEquals(2, lines.size(), lines.toString());
		// The execution is reported under the chosen class Sub, though the body lives in Base.
		assertEquals("ih.Sub", fields(lines.get(1))[3]);
		pairedEvents(lines);
	}

	/** A call inside the superclass that holds the inherited method keeps its send event when the receive event is added. */
	@Test
	public void callInSuperclassOfInheritedMethodKeepsItsSendEvent() throws Exception {
		Path bin = compile("sp",
				"sp.Base", "package sp; public class Base { public void m() { } public void run() { m(); } }",
				"sp.Sub", "package sp; public class Sub extends Base { }",
				"sp.Go", "package sp; public class Go { public static void main(String[] a) { new Sub().run(); } }");
		Path out = instrument(bin, "sp.Sub", "void m()");
		List<String> lines = run(out.toString(), "sp.Go");
		assertEquals(2, lines.size(), lines.toString());
		// The sender of the call is run, the Base method that holds it.
		assertEquals("run", fields(lines.get(0))[4]);
		pairedEvents(lines);
	}

	/** Calls that start a statement reached by a jump (after an if, in a do-while loop) are logged on every path. */
	@Test
	public void callsReachedByJumpsAreLogged() throws Exception {
		Path bin = compile("bj",
				"bj.Door", "package bj; public class Door { public void m() { } }",
				"bj.Key", "package bj; public class Key { void turn(Door d, int k) { if (k > 0) k--; d.m(); }"
						+ " void loop(Door d) { int i = 0; do { d.m(); i++; } while (i < 2); }"
						+ " public static void main(String[] a) { Key t = new Key(); Door d = new Door(); t.turn(d, 0); t.turn(d, 1); t.loop(d); } }");
		Path out = instrument(bin, "bj.Door", "void m()");
		List<String> lines = run(out.toString(), "bj.Key");
		// turn runs twice, once skipping the if body and once entering it, and loop's body runs
		// twice: four calls of two lines each, eight lines.
		assertEquals(8, lines.size(), lines.toString());
		pairedEvents(lines);
	}

	/** Only calls of the chosen method are logged, whatever the static type of their receiver. */
	@Test
	public void callsOnSubclassesAndSeveralOwnersAreLoggedOnce() throws Exception {
		Path bin = compile("s1",
				"s1.Acct", "package s1; public class Acct { public void m() { } public void other() { } }",
				"s1.Sav", "package s1; public class Sav extends Acct { }",
				"s1.Bank", "package s1; public class Bank { public static void main(String[] a) { Sav s = new Sav(); s.other(); s.m();"
						+ " new Bank().both(new Acct(), s); } void both(Acct p, Sav q) { p.m(); q.m(); } }");
		Path out = instrument(bin, "s1.Acct", "void m()");
		List<String> lines = run(out.toString(), "s1.Bank");
		// Three calls of m are logged (s.m() in main, p.m() and q.m() in both) and other() is not:
		// 3 × 2 = 6 lines.
		assertEquals(6, lines.size(), lines.toString());
		assertEquals("main", fields(lines.get(0))[4]);
		assertEquals("both", fields(lines.get(2))[4]);
		assertEquals("both", fields(lines.get(4))[4]);
		// The last execution is q.m(), reported as s1.Sav.
		assertEquals("s1.Sav", fields(lines.get(5))[3]);
		pairedEvents(lines);
	}

	/** The sender in a static method, and a receiver read from a static field. */
	@Test
	public void staticSendersAndStaticFieldReceiversLoad() throws Exception {
		Path bin = compile("s3",
				"s3.Pump", "package s3; public class Pump { public void m() { } }",
				"s3.Gauge", "package s3; public class Gauge { static Pump sp = new Pump();"
						+ " static void helper(int k, Pump p) { p.m(); } static void helper(Pump p) { p.m(); } void viaField() { sp.m(); }"
						+ " public static void main(String[] a) { helper(1, sp); helper(sp); new Gauge().viaField(); } }");
		Path out = instrument(bin, "s3.Pump", "void m()");
		// Loading Gauge with verification on checks the rewritten static methods and field reads
		// before the run.
		verify(out, "s3.Gauge");
		List<String> lines = run(out.toString(), "s3.Gauge");
		// Three calls: the two helper overloads and viaField.
		assertEquals(6, lines.size(), lines.toString());
		// In a static method there is no sender object, so the sender field holds just the class
		// name; field 3 then gives the class and the Pump receiver.
		assertTrue(lines.get(0).contains("  s3.Gauge  s3.Gauge s3.Pump@"), lines.get(0));
		assertTrue(lines.get(2).contains("  s3.Gauge  s3.Gauge s3.Pump@"), lines.get(2));
		// From the instance method viaField the sender is a Gauge object.
		assertTrue(fields(lines.get(4))[2].startsWith("s3.Gauge@"), lines.get(4));
		pairedEvents(lines);
	}

	/** A native method stays and does not stop the methods after it; constructors are not offered. */
	@Test
	public void nativeMethodsStayAndConstructorsAreNotOffered() throws Exception {
		Path bin = compile("s5",
				"s5.Lamp", "package s5; public class Lamp { public void m() { } }",
				"s5.Switch", "package s5; public class Switch { native void n(); void after(Lamp l) { l.m(); }"
						+ " public static void main(String[] a) { new Switch().after(new Lamp()); } }");
		Instrumenter instrumenter = new InstrumenterImplementer();
		instrumenter.setBinaryDirectory(bin.toString());
		instrumenter.setInstrumentedClassName("s5.Lamp");
		// Names with "<" (constructors, static initializers) must not be offered, and asking for a
		// constructor by signature is refused.
		for (String method : instrumenter.getAllMethodsOfInstrumentedClass())
			assertFalse(method.contains("<"), method);
		assertThrows(MethodNotFoundException.class, () -> instrumenter.addInstrumentedMethod("void <init>()"));
		Path out = instrument(bin, "s5.Lamp", "void m()");
		List<String> names = new ArrayList<String>();
		// BCEL parses the rewritten Switch to check that the native method n is still there.
		for (Method method : new ClassParser(out.resolve("s5/Switch.class").toString()).parse().getMethods())
			names.add(method.getName());
		assertTrue(names.contains("n"), names.toString());
		List<String> lines = run(out.toString(), "s5.Switch");
		assertEquals(2, lines.size(), lines.toString());
		// The only call's sender is after, the method that follows n in Switch.
		assertEquals("after", fields(lines.get(0))[4]);
		pairedEvents(lines);
	}
}
