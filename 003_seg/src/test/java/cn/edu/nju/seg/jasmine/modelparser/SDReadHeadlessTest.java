/*
 * Loads bank.mdl into a TestGen without a display and walks the deposit diagram's items. Object
 * views are recorded as tag:label:class and message views as tag:client->supplier:label. The
 * expected string fixes the tags and labels that a reader matching messages to objects by tag
 * depends on.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import static org.junit.jupiter.api.Assertions.*;

import cb.petal.InterMessView;
import cb.petal.InterObjView;
import cb.petal.PetalNode;

import cn.edu.nju.seg.jasmine.mdlinformation.SequenceDiagramNode;

import java.awt.GraphicsEnvironment;
import java.util.ArrayList;

import org.junit.jupiter.api.Test;

/**
 * Runs without a display (own surefire run): reads the sequence diagram the way 004_basis's
 * SDReader does.
 */
class SDReadHeadlessTest {
	@Test
	void sequenceDiagramNodesWithoutDisplay() throws Exception {
		// Stops at once if a display is present, since the test is about loading without one.
		assertTrue(GraphicsEnvironment.isHeadless());
		TestGen tg = new TestGen();
		tg.loadMDLFile(TestGenTest.model("bank.mdl"));
		SequenceDiagramNode sd = null;
		// The last sequence diagram found wins; bank.mdl has one.
		for (Object d : tg.getMdlInformation().getDiagramList())
			if (d instanceof SequenceDiagramNode)
				sd = (SequenceDiagramNode) d;
		assertEquals("deposit", sd.getId().getTitle());
		ArrayList<PetalNode> items = (ArrayList<PetalNode>) sd.getId().getItems().getElements();
		StringBuffer read = new StringBuffer();
		for (PetalNode node : items) {
			if (node instanceof InterObjView) {
				InterObjView o = (InterObjView) node;
				// The class property is split on "::" and its second part is kept, here Session,
				// ATM and Balances.
				read.append(o.getTag() + ":" + o.getLabel().getLabel() + ":"
						+ tg.getPetalFile().getQuidObject(o.getQuidu()).getPropertyAsString("class").split("::")[1] + " ");
			} else if (node instanceof InterMessView) {
				InterMessView m = (InterMessView) node;
				read.append(m.getTag() + ":" + m.getClient().getValue() + "->" + m.getSupplier().getValue() + ":"
						+ m.getLabel().getLabel() + " ");
			}
		}
		// Message 13 runs from tag 10 (session) to tag 11 (atm), and message 15 from tag 11 to tag
		// 12 (bal).
		assertEquals("10:session:Session 11:atm:ATM 12:bal:Balances 13:10->11:1.addMoney() 15:11->12:2.readMoney() ",
				read.toString());
	}
}
