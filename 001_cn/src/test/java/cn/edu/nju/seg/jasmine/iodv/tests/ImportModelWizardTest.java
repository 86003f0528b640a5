package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;

import org.junit.jupiter.api.Test;

/**
 * In the IDE: Finish stays disabled while name and model are empty; with both filled, the
 * .uml/.umldi files of the folder tree land flat in "UML Models/atm".
 */
class ImportModelWizardTest {

	@Test
	void importsUmlFilesFlat() throws Exception {
		File model = Files.createTempDirectory("model").toFile();
		new File(model, "sd").mkdir();
		Files.writeString(new File(model, "IOD.uml").toPath(), "<iod/>");
		Files.writeString(new File(model, "sd/login.uml").toPath(), "<sd/>");
		Files.writeString(new File(model, "sd/login.umldi").toPath(), "<di/>");
		Files.writeString(new File(model, "readme.txt").toPath(), "no model");
		File ws = Ide.workspace();
		assertEquals("emptyFinish=false finish=true", Ide.run("importModel", ws, "iodv.data", model.getAbsolutePath()));
		File atm = new File(ws, "p/UML Models/atm");
		assertEquals("<iod/>", Files.readString(new File(atm, "IOD.uml").toPath()));
		assertTrue(new File(atm, "login.uml").isFile());
		assertTrue(new File(atm, "login.umldi").isFile());
		assertFalse(new File(atm, "readme.txt").exists());
	}
}
