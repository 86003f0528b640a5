/*
 * Puts a jar with one entry and a bin folder with one class file in a temporary folder. It runs
 * the addByteCode job in the IDE with their paths as the iodv.jar and iodv.data properties. It
 * then checks the job's answer and that the jar was copied into project p.
 */
package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.jar.JarEntry;
import java.util.jar.JarOutputStream;

import org.junit.jupiter.api.Test;

/** In the IDE: a jar is copied into "Byte Codes"; a class folder becomes the linked folder "Byte Codes/bin". */
class AddByteCodeWizardTest {

	@Test
	void copiesJarAndLinksFolder() throws Exception {
		File data = Files.createTempDirectory("bytecode").toFile();
		File jar = new File(data, "app.jar");
		try (JarOutputStream out = new JarOutputStream(new FileOutputStream(jar))) {
			// The entry holds no bytes; closing the stream ends the entry and the jar.
			out.putNextEntry(new JarEntry("a/A.class"));
		}
		File bin = new File(data, "bin");
		bin.mkdir();
		Files.write(new File(bin, "A.class").toPath(), new byte[] { (byte) 0xCA, (byte) 0xFE });
		File ws = Ide.workspace();
		assertEquals("jar=true dir=true linked=true members=1",
				Ide.run("addByteCode", ws, "iodv.jar", jar.getAbsolutePath(), "iodv.data", bin.getAbsolutePath()));
		assertTrue(new File(ws, "p/Byte Codes/app.jar").isFile());
	}
}
