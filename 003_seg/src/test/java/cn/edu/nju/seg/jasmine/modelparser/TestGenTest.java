/*
 * Loads the bank.mdl test resource into TestGen and checks the diagram list, the project tree,
 * what is left after a model fails to parse, and the painting of each diagram view. The static
 * helpers model and load are shared with ChecksTest and SDReadHeadlessTest in the same package.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import static org.junit.jupiter.api.Assertions.*;

import cn.edu.nju.seg.jasmine.mdlinformation.ActivityDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.ClassDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.Diagram;
import cn.edu.nju.seg.jasmine.mdlinformation.SequenceDiagramNode;
import cn.edu.nju.seg.jasmine.mdlinformation.StateChartNode;

import java.awt.Component;
import java.awt.Graphics2D;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.ArrayList;

import javax.swing.JFrame;

import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.io.TempDir;

/** Opening the sample model in TestGen: diagram list, project tree and the four views. */
class TestGenTest {
	static File model(String name) throws Exception {
		// Resolves the name from the test classpath root; File from a URI works only while the
		// resource lies in a folder, not inside a jar.
		return new File(TestGenTest.class.getResource("/" + name).toURI());
	}

	static TestGen load() throws Exception {
		TestGen tg = new TestGen();
		tg.loadMDLFile(model("bank.mdl"));
		return tg;
	}

	@Test
	void loadingFillsDiagramListAndTree() throws Exception {
		TestGen tg = load();
		ArrayList list = tg.getMdlInformation().getDiagramList();
		// The order class, sequence, activity, statechart is the order the tree checks below
		// depend on.
		assertEquals(4, list.size());
		assertTrue(list.get(0) instanceof ClassDiagramNode);
		assertTrue(list.get(1) instanceof SequenceDiagramNode);
		assertTrue(list.get(2) instanceof ActivityDiagramNode);
		assertTrue(list.get(3) instanceof StateChartNode);
		assertEquals("bank.ATM", ((Diagram) list.get(3)).getName());
		// the tree maker's setVerifyState lands where the nodes read it
		assertEquals("New", ((ActivityDiagramNode) list.get(2)).getVerfiyState());
		assertEquals("New", ((StateChartNode) list.get(3)).getVerfiyState());

		// tree is a field that tests in this package can read.
		TestGenTreeNode root = (TestGenTreeNode) tg.tree.getModel().getRoot();
		assertEquals("工程：bank", root.toString());
		assertEquals(4, root.getChildCount());
		// The node types of the four diagrams, in list order.
		int[] types = { 11, 12, 15, 14 };
		// Each of the four manager nodes repeats all four diagrams, and assertSame shows they
		// share the very Diagram objects of the list.
		for (int m = 0; m < 4; m++) {
			TestGenTreeNode manager = (TestGenTreeNode) root.getChildAt(m);
			assertEquals(4, manager.getChildCount());
			for (int i = 0; i < 4; i++) {
				TestGenTreeNode node = (TestGenTreeNode) manager.getChildAt(i);
				assertEquals(types[i], node.getNodeType());
				assertSame(list.get(i), node.getContent());
			}
		}
		// Child 2 is the activity diagram, shown as its name followed by a type suffix.
		assertEquals("session (活动图)", ((TestGenTreeNode) root.getChildAt(0).getChildAt(2)).toString());

		// a second model replaces the first
		tg.loadMDLFile(model("bank.mdl"));
		// Four and not eight, so a second load replaces the list instead of appending to it.
		assertEquals(4, tg.getMdlInformation().getDiagramList().size());
	}

	@Test
	void failedLoadKeepsTheOpenModel(@TempDir File dir) throws Exception {
		TestGen tg = load();
		File broken = new File(dir, "broken.mdl");
		// Truncated petal text that cannot parse.
		Files.writeString(broken.toPath(), "(object Petal\n    version 42");
		tg.loadMDLFile(broken);
		TestGenTreeNode session = (TestGenTreeNode) ((TestGenTreeNode) tg.tree.getModel().getRoot()).getChildAt(0).getChildAt(2);
		// The tree still shows the earlier model's diagram.
		assertSame(tg.getMdlInformation().getDiagramList().get(2), session.getContent());
		// what a double-click on the diagram under the code manager opens
		JFrame dialog = tg.openCodeDialog((Diagram) session.getContent());
		assertNotNull(dialog);
		dialog.dispose();
	}

	@Test
	void eachViewPaintsItsDiagram() throws Exception {
		TestGen tg = load();
		assertEquals(4, tg.getMdlInformation().getDiagramList().size());
		// System.err goes to a buffer, so anything printed while painting fails the last
		// assertion. The finally block restores the stream even when an assertion inside fails.
		PrintStream err = System.err;
		ByteArrayOutputStream errors = new ByteArrayOutputStream();
		System.setErr(new PrintStream(errors, true, "UTF-8"));
		try {
			for (Object d : tg.getMdlInformation().getDiagramList()) {
				Component view = TestGen.getView((Diagram) d);
				assertNotNull(view, d.toString());
				// The views are given a size by hand, because none is shown in a window.
				view.setSize(1024, 768);
				BufferedImage img = new BufferedImage(1024, 768, BufferedImage.TYPE_INT_RGB);
				Graphics2D g = img.createGraphics();
				view.paint(g);
				g.dispose();
				// Counts pixels exactly equal to Constant.RedLine; more than 200 shows that the
				// diagram's lines were drawn.
				int red = 0;
				for (int x = 0; x < img.getWidth(); x++)
					for (int y = 0; y < img.getHeight(); y++)
						if (img.getRGB(x, y) == Constant.RedLine.getRGB())
							red++;
				assertTrue(red > 200, ((Diagram) d).getName() + " drew " + red + " line pixels");
			}
		} finally {
			System.setErr(err);
		}
		// The buffer must be empty: no view wrote to System.err.
		assertEquals("", errors.toString("UTF-8"));
	}
}
