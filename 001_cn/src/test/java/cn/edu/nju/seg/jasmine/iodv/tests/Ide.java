package cn.edu.nju.seg.jasmine.iodv.tests;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;
import java.util.Properties;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

import javax.tools.ToolProvider;

import org.eclipse.core.runtime.adaptor.EclipseStarter;

/**
 * Starts the Eclipse IDE prepared in target/ide (config.ini lists its bundles and the packaged
 * plug-in) in this JVM, adds the test bundle (package tests.bundle), and runs one job of
 * tests.bundle.Jobs or Chain in the workbench; returns the job's answer. One workbench per JVM.
 */
public class Ide {

	static final String BUNDLE = "cn/edu/nju/seg/jasmine/iodv/tests/bundle/";

	/** A fresh workspace folder. */
	public static File workspace() throws Exception {
		return Files.createTempDirectory("uimdriver-ws").toFile();
	}

	/** The tiny model (IOD: login, then withdraw or balance) under test resources. */
	public static String model() {
		return new File("target/test-classes/atm").getAbsolutePath();
	}

	/** The tiny program atm.ATM compiled to a fresh folder: "ATM ok" logs in, then debits; any other mode only debits. */
	public static File program() throws Exception {
		File dir = Files.createTempDirectory("atm").toFile();
		File src = new File(dir, "ATM.java");
		Files.writeString(src.toPath(), "package atm;\n"
				+ "public class ATM {\n"
				+ "	public static void main(String[] args) { new ATM().run(args[0]); }\n"
				+ "	void run(String mode) { Bank bank = new Bank(); if (mode.equals(\"ok\")) bank.verify(\"1234\"); bank.debit(10); }\n"
				+ "}\n"
				+ "class Bank { boolean verify(String pin) { return pin.length() == 4; } void debit(int n) { } int query() { return 0; } int audit() { return 0; } }\n"
				+ "class Clerk { int check(Bank b) { return b.audit(); } }\n");
		File bin = new File(dir, "bin");
		if (ToolProvider.getSystemJavaCompiler().run(null, null, null, "-d", bin.getPath(), src.getPath()) != 0) {
			throw new IllegalStateException("program did not compile");
		}
		return bin;
	}

	/** The one sub-folder of dir (a time-stamped run or verify folder). */
	public static File stamp(File dir) {
		for (File f : dir.listFiles()) {
			if (f.isDirectory()) {
				return f;
			}
		}
		return null;
	}

	/** Runs Chain.<job>() on the program (iodv.bin) and the model (iodv.model), with the further props. */
	public static String chain(String job, File workspace, String... props) throws Exception {
		System.setProperty("iodv.bin", program().getPath());
		System.setProperty("iodv.model", model());
		return run("Chain." + job, workspace, props);
	}

	/** Runs Jobs.<job>() ("Chain.x": Chain.x()) in the workbench; props are handed to it as system properties. */
	public static String run(String job, File workspace, String... props) throws Exception {
		Properties ini = new Properties();
		try (InputStream in = new FileInputStream("target/ide/configuration/config.ini")) {
			ini.load(in);
		}
		for (int i = 0; i < props.length; i += 2) {
			System.setProperty(props[i], props[i + 1]);
		}
		System.setProperty("iodv.job", job);
		Map<String, String> p = new HashMap<String, String>();
		p.put("osgi.configuration.area", Files.createTempDirectory("uimdriver-cfg").toString());
		p.put("osgi.instance.area", workspace.getAbsolutePath());
		p.put("osgi.bundles", ini.getProperty("osgi.bundles") + ",reference:file:" + testBundle().getAbsolutePath());
		p.put("osgi.bundles.defaultStartLevel", "4");
		p.put("eclipse.application", "cn.edu.nju.seg.uimdriver.tests.app");
		p.put("osgi.noShutdown", "true");
		p.put("osgi.clean", "true");
		EclipseStarter.setInitialProperties(p);
		EclipseStarter.startup(new String[] { "-consoleLog" }, null);
		try {
			return String.valueOf(EclipseStarter.run(null));
		} finally {
			EclipseStarter.shutdown();
		}
	}

	/** The test bundle: the compiled classes of tests.bundle, a manifest and a plugin.xml with the test application. */
	static File testBundle() throws Exception {
		File jar = new File("target/uimdriver-tests.jar");
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "cn.edu.nju.seg.uimdriver.tests;singleton:=true");
		a.putValue("Bundle-Version", "1.0.0");
		a.putValue("Require-Bundle", "org.eclipse.ui,org.eclipse.ui.ide,org.eclipse.core.resources,org.eclipse.core.runtime,"
				+ "org.eclipse.equinox.app,org.eclipse.jface,org.eclipse.swt");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar), mf)) {
			out.putNextEntry(new JarEntry("plugin.xml"));
			out.write(("<?xml version=\"1.0\"?><plugin><extension id=\"app\" point=\"org.eclipse.core.runtime.applications\">"
					+ "<application><run class=\"cn.edu.nju.seg.jasmine.iodv.tests.bundle.TestApp\"/></application>"
					+ "</extension></plugin>").getBytes(StandardCharsets.UTF_8));
			for (File f : new File("target/test-classes/" + BUNDLE).listFiles()) {
				out.putNextEntry(new JarEntry(BUNDLE + f.getName()));
				out.write(Files.readAllBytes(f.toPath()));
			}
		}
		return jar;
	}
}
