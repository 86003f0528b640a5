package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/** In the IDE: Finish waits for a diagram kind, then makes "UML Models/m1" in the UIMDRIVER project. */
class NewModelWizardTest {

	@Test
	void makesModelFolder() throws Exception {
		File ws = Ide.workspace();
		assertEquals("noKindFinish=false finish=true", Ide.run("newModel", ws));
		assertTrue(new File(ws, "p/UML Models/m1").isDirectory());
	}
}
