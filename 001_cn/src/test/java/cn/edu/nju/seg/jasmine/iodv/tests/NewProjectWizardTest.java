package cn.edu.nju.seg.jasmine.iodv.tests;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;

import org.junit.jupiter.api.Test;

/**
 * In the IDE: the new-project wizard makes a project with the UIMDRIVER nature and its four
 * folders; given the name of a closed project that already exists, it opens that project and does
 * the same (it used to end in a NullPointerException).
 */
class NewProjectWizardTest {

	@Test
	void projectHasNatureAndFolders() throws Exception {
		File ws = Ide.workspace();
		assertEquals("nature=true q=true,true,true", Ide.run("newProject", ws));
		for (String f : new String[] { "Byte Codes", "UML Models", "TestCases", "Run Session" }) {
			assertTrue(new File(ws, "p/" + f).isDirectory(), f);
			assertTrue(new File(ws, "q/" + f).isDirectory(), f);
		}
	}
}
