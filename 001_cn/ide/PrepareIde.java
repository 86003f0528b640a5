/*
 * Builds an Eclipse plugins folder and its config.ini from a folder of jars and a plug-in jar
 * given on the command line. main wipes plugins/, walks jars/ in sorted name order and copies each
 * jar that has a Bundle-SymbolicName under a name made of that name and its version. The
 * commons-jxpath manifest is first rewritten by optionalImports. Matching jars without that header
 * are gathered for mergeBatik, which folds them into one bundle. writeConfig then lists what ended
 * up in plugins/, plus the plug-in, in configuration/config.ini.
 */
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.PrintWriter;
import java.nio.file.Files;
import java.nio.file.StandardCopyOption;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Enumeration;
import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.TreeSet;
import java.util.jar.Attributes;
import java.util.jar.JarEntry;
import java.util.jar.JarFile;
import java.util.jar.JarOutputStream;
import java.util.jar.Manifest;

/**
 * Turns the jars Maven copied from Maven Central into the plugins folder of the Eclipse IDE:
 * each bundle is named <Bundle-SymbolicName>_<Bundle-Version>.jar, the plain batik, xmlgraphics,
 * xml-apis-ext and commons-logging jars become one bundle org.apache.batik.css, commons-jxpath's
 * servlet/jdom/beanutils imports become optional; then writes configuration/config.ini, which
 * also installs the UIMDRIVER plug-in.
 * Usage: java PrepareIde.java <ide folder holding jars/> <plug-in jar>
 */
public class PrepareIde {

	public static void main(String[] args) throws Exception {
		File ide = new File(args[0]);
		File plugins = new File(ide, "plugins");
		delete(plugins);
		plugins.mkdirs();
		// jars/ must exist, or listFiles gives null and the sort throws; sorting fixes the copy
		// order, so a later jar with the same target name replaces an earlier one.
		File[] jars = new File(ide, "jars").listFiles();
		Arrays.sort(jars);
		List<File> plain = new ArrayList<File>();
		String batikVersion = null;
		for (File jar : jars) {
			Manifest mf;
			try (JarFile jf = new JarFile(jar)) {
				mf = jf.getManifest();
			}
			// A jar with no manifest, or no symbolic name in it, takes the plain path.
			Attributes a = mf == null ? null : mf.getMainAttributes();
			String name = a == null ? null : a.getValue("Bundle-SymbolicName");
			if (name == null) {
				String n = jar.getName();
				if (n.startsWith("batik-") || n.startsWith("xmlgraphics-commons") || n.startsWith("xml-apis-ext")
						|| n.startsWith("commons-logging")) {
					plain.add(jar);
					if (n.startsWith("batik-css-")) {
						// Cuts the prefix and the four characters of ".jar": "batik-css-1.14.jar"
						// gives "1.14", which becomes the bundle version "1.14.0" below.
						batikVersion = n.substring("batik-css-".length(), n.length() - 4);
					}
				}
				continue;
			}
			// Drops directives after the first ';', so "foo;singleton:=true" becomes "foo".
			name = name.split(";")[0].trim();
			File target = new File(plugins, name + "_" + a.getValue("Bundle-Version") + ".jar");
			if (name.equals("org.apache.commons.jxpath")) {
				optionalImports(jar, target, mf);
			} else {
				Files.copy(jar.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
			}
		}
		mergeBatik(plain, new File(plugins, "org.apache.batik.css_" + batikVersion + ".0.jar"), batikVersion + ".0");
		writeConfig(ide, plugins, new File(args[1]));
	}

	/** Copies commons-jxpath with its servlet, jdom and beanutils imports marked optional. */
	static void optionalImports(File jar, File target, Manifest mf) throws Exception {
		StringBuilder b = new StringBuilder();
		// Splits only at commas followed by a letter, so a quoted range such as
		// version="[1.0,2.0)" stays in one clause.
		for (String imp : mf.getMainAttributes().getValue("Import-Package").split(",(?=[a-zA-Z])")) {
			// startsWith also matches sub-packages of these names.
			if (imp.startsWith("javax.servlet") || imp.startsWith("org.jdom") || imp.startsWith("org.apache.commons.beanutils")) {
				imp += ";resolution:=optional";
			}
			b.append(b.length() == 0 ? "" : ",").append(imp);
		}
		mf.getMainAttributes().putValue("Import-Package", b.toString());
		copyJar(jar, target, mf);
	}

	static void copyJar(File jar, File target, Manifest mf) throws Exception {
		// The stream writes the given manifest as its first entry, so the old one is skipped
		// below; writing it twice would throw a duplicate-entry error.
		try (JarFile in = new JarFile(jar); JarOutputStream out = new JarOutputStream(new FileOutputStream(target), mf)) {
			Enumeration<JarEntry> en = in.entries();
			while (en.hasMoreElements()) {
				JarEntry e = en.nextElement();
				if (!e.getName().equalsIgnoreCase("META-INF/MANIFEST.MF")) {
					copyEntry(in, e, out);
				}
			}
		}
	}

	static void copyEntry(JarFile in, JarEntry e, JarOutputStream out) throws Exception {
		// A fresh entry with only the name lets the stream work out sizes and compression again
		// instead of taking them from the source jar.
		out.putNextEntry(new JarEntry(e.getName()));
		try (InputStream is = in.getInputStream(e)) {
			is.transferTo(out);
		}
		out.closeEntry();
	}

	/** One bundle org.apache.batik.css exporting every package of the plain jars. */
	static void mergeBatik(List<File> jars, File target, String version) throws Exception {
		Set<String> names = new HashSet<String>();
		Set<String> packages = new TreeSet<String>();
		File tmp = new File(target.getPath() + ".tmp");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(tmp))) {
			for (File jar : jars) {
				try (JarFile in = new JarFile(jar)) {
					Enumeration<JarEntry> en = in.entries();
					while (en.hasMoreElements()) {
						JarEntry e = en.nextElement();
						String n = e.getName();
						// names.add fails on a path already written, so for duplicate paths the
						// first jar in sorted order wins; META-INF content of the plain jars is
						// dropped.
						if (e.isDirectory() || n.startsWith("META-INF/") || !names.add(n)) {
							continue;
						}
						// "a/b/C.class" adds package "a.b"; classes in the default package, with
						// no '/', export nothing.
						if (n.endsWith(".class") && n.indexOf('/') > 0) {
							packages.add(n.substring(0, n.lastIndexOf('/')).replace('/', '.'));
						}
						copyEntry(in, e, out);
					}
				}
			}
		}
		StringBuilder exports = new StringBuilder();
		for (String p : packages) {
			exports.append(exports.length() == 0 ? "" : ",").append(p)
					.append(";version=\"").append(p.equals("org.w3c.css.sac") ? "1.3.0" : version).append('"');
		}
		Manifest mf = new Manifest();
		Attributes a = mf.getMainAttributes();
		a.putValue("Manifest-Version", "1.0");
		a.putValue("Bundle-ManifestVersion", "2");
		a.putValue("Bundle-SymbolicName", "org.apache.batik.css");
		a.putValue("Bundle-Version", version);
		a.putValue("Export-Package", exports.toString());
		a.putValue("DynamicImport-Package", "*");
		// The entries go to a temporary jar first because the manifest needs the package list,
		// which is only known once every entry has been read.
		copyJar(tmp, target, mf);
		tmp.delete();
	}

	/** configuration/config.ini: every bundle of plugins/ but the framework and the launcher, then the plug-in. */
	static void writeConfig(File ide, File plugins, File plugin) throws Exception {
		File[] jars = plugins.listFiles();
		Arrays.sort(jars);
		StringBuilder b = new StringBuilder();
		for (File jar : jars) {
			String n = jar.getName();
			// The framework and the launcher are not listed in osgi.bundles.
			if (n.startsWith("org.eclipse.osgi_") || n.startsWith("org.eclipse.equinox.launcher_")) {
				continue;
			}
			b.append(b.length() == 0 ? "" : ",").append("reference:file:").append(jar.getAbsolutePath());
			if (n.startsWith("org.eclipse.equinox.common_") || n.startsWith("org.apache.felix.scr_")
					|| n.startsWith("org.eclipse.equinox.event_")) {
				// These three start at level 2, ahead of the default level 4 set below;
				// core.runtime starts at the default level.
				b.append("@2:start");
			} else if (n.startsWith("org.eclipse.core.runtime_")) {
				b.append("@start");
			}
		}
		b.append(",reference:file:").append(plugin.getAbsolutePath());
		File conf = new File(ide, "configuration");
		delete(conf);
		conf.mkdirs();
		try (PrintWriter w = new PrintWriter(new File(conf, "config.ini"), "UTF-8")) {
			// Backslashes are escapes in a properties file, so Windows paths are written with '/'
			// to be read back as written.
			w.println("osgi.bundles=" + b.toString().replace("\\", "/"));
			w.println("osgi.bundles.defaultStartLevel=4");
			w.println("eclipse.application=org.eclipse.ui.ide.workbench");
			w.println("osgi.configuration.cascaded=false");
		}
	}

	/**
	 * Deletes children first because File.delete removes only empty folders; a missing path is
	 * ignored.
	 */
	static void delete(File f) {
		File[] fs = f.listFiles();
		if (fs != null) {
			for (File c : fs) {
				delete(c);
			}
		}
		f.delete();
	}
}
