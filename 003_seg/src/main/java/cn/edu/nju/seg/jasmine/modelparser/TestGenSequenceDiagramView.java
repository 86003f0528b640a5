/*
 * Draws a parsed sequence diagram in three passes over its items. The first pass counts the
 * messages so every lifeline is long enough. The second draws each object and maps its tag to its
 * lifeline x. The third draws each message whose client and supplier both have a lifeline, one row
 * per message.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.InterMessView;
import cb.petal.InterObjView;
import cb.petal.InteractionDiagram;
import cb.petal.Location;
import cb.petal.PetalNode;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Stroke;
import java.awt.geom.Line2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel that paints a sequence diagram: a box and a dashed lifeline per object, then one arrow per
 * message, top down in the order of the items. Model x is divided by 3, as in the activity view.
 */
public class TestGenSequenceDiagramView extends JPanel {
	private InteractionDiagram diagram = null;
	/**
	 * top is the y of the object boxes, and step is the vertical gap between message rows.
	 */
	static final int top = 20, boxHeight = 30, step = 40;

	public TestGenSequenceDiagramView(InteractionDiagram interactionDiagram, TestGen frame) {
		diagram = interactionDiagram;
		setPreferredSize(new Dimension(1024, 768));
		setBackground(Color.white);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		if (diagram == null || diagram.getItems() == null) {
			g2.drawString("Sorry, model load error!", 100, 100);
			return;
		}
		ArrayList itemS = diagram.getItems().getElements();
		int messages = 0;
		for (int i = 0; i < itemS.size(); i++)
			if (itemS.get(i) instanceof InterMessView)
				messages++;
		// With 3 messages, bottom = 20 + 30 + 40 * 4 = 210. The rows sit at 90, 130 and 170, so
		// the lifelines run one step past the last row.
		int bottom = top + boxHeight + step * (messages + 1);
		Map lifelines = new HashMap();
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof InterObjView) {
				InterObjView v = (InterObjView) node;
				Location loc = v.getLocation();
				// An object without a location is placed 150 pixels right of the previous one,
				// starting at 100: first 100, then 250.
				int x = loc == null ? 100 + 150 * lifelines.size() : loc.getFirstValue() / 3;
				String text = v.getLabel() == null ? "" : v.getLabel().getLabel();
				// Boxes are at least 80 wide. A longer label gets its estimated text width plus
				// 20.
				int w = Math.max(80, text.length() * Constant.charPixes + 20);
				Rectangle2D.Double r = new Rectangle2D.Double(x - w / 2, top, w, boxHeight);
				g2.setPaint(Constant.Fill);
				g2.fill(r);
				g2.setPaint(Constant.RedLine);
				g2.draw(r);
				// The current stroke is saved and restored afterwards, so only the lifeline is
				// dashed (5 on, 5 off). Boxes and arrows stay solid.
				Stroke s = g2.getStroke();
				g2.setStroke(new BasicStroke(1, BasicStroke.CAP_BUTT, BasicStroke.JOIN_MITER, 10, new float[] { 5, 5 }, 0));
				g2.draw(new Line2D.Double(x, top + boxHeight, x, bottom));
				g2.setStroke(s);
				g2.setPaint(Color.black);
				// The baseline at top + 15 + 5 = 40 puts the text roughly in the middle of the
				// box.
				g2.drawString(text, x - text.length() * Constant.charPixes / 2.0F, top + boxHeight / 2 + 5);
				lifelines.put(v.getTag(), x);
			}
		}
		int y = top + boxHeight + step;
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof InterMessView) {
				InterMessView m = (InterMessView) node;
				Integer x1 = m.getClient() == null ? null : (Integer) lifelines.get(m.getClient().getValue());
				Integer x2 = m.getSupplier() == null ? null : (Integer) lifelines.get(m.getSupplier().getValue());
				// A skipped message does not advance y, so it leaves no empty row. The lifelines
				// still count it in bottom.
				if (x1 == null || x2 == null) {
					Constant.printError("message " + m.getTag() + " joins no object, check the petal file");
					continue;
				}
				g2.setPaint(Constant.RedLine);
				g2.draw(new Line2D.Double(x1, y, x2, y));
				Constant.drawArrow(g2, new Location(x1, y), new Location(x2, y));
				g2.setPaint(Color.black);
				String text = m.getLabel() == null ? "" : m.getLabel().getLabel();
				// The label starts 5 pixels right of the left end of the arrow and 4 pixels above
				// it, whichever way the arrow points.
				g2.drawString(text, Math.min(x1, x2) + 5, y - 4);
				y += step;
			}
		}
	}
}
