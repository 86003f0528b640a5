/*
 * Draws a parsed class diagram again from its item list on every repaint and stores nothing
 * between paints. The first pass draws a box for each view that has a location, has no client and
 * is not a label, and maps the view's tag to its rectangle. The second pass takes each view that
 * has both a client and a supplier and joins the two rectangles found under their values, so a
 * relation depends on both ends having been boxed.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.ClassDiagram;
import cb.petal.Label;
import cb.petal.Location;
import cb.petal.PetalNode;
import cb.petal.View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel that paints a class diagram: a box per class or package view, a line with an arrow at the
 * supplier per relation view. Model coordinates are divided by 3, as in the activity view.
 */
public class TestGenClassDiagramView extends JPanel {
	private ClassDiagram diagram = null;

	public TestGenClassDiagramView(ClassDiagram classDiagram, TestGen frame) {
		diagram = classDiagram;
		setPreferredSize(new Dimension(1024, 768));
		setBackground(Color.white);
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		Graphics2D g2 = (Graphics2D) g;
		// A diagram without items shows a notice in place of a drawing.
		if (diagram == null || diagram.getItems() == null) {
			g2.drawString("Sorry, model load error!", 100, 100);
			return;
		}
		ArrayList itemS = diagram.getItems().getElements();
		Map boxes = new HashMap();
		// boxes first, so the relations find both ends
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof View && !(node instanceof Label) && ((View) node).getClient() == null
					&& ((View) node).getLocation() != null) {
				View v = (View) node;
				Location loc = v.getLocation();
				// A width or height that is not positive falls back to 300 by 150 model units,
				// which is 100 by 50 on screen. A width of 450 becomes 150.
				int w = (v.getWidth() > 0 ? v.getWidth() : 300) / 3;
				int h = (v.getHeight() > 0 ? v.getHeight() : 150) / 3;
				// The location is the box centre. A centre of (900, 600) with a 100 by 50 box
				// gives a top-left corner of (250, 175).
				Rectangle2D.Double r = new Rectangle2D.Double(loc.getFirstValue() / 3 - w / 2, loc.getSecondValue() / 3 - h / 2, w, h);
				// Relations refer to boxes by this tag, through their client and supplier values.
				boxes.put(v.getTag(), r);
				g2.setPaint(Constant.Fill);
				g2.fill(r);
				g2.setPaint(Constant.RedLine);
				g2.draw(r);
				// The line under the name row sits 1.5 line heights below the box top.
				g2.draw(new Line2D.Double(r.x, r.y + Constant.lineHeight * 1.5, r.x + w, r.y + Constant.lineHeight * 1.5));
				g2.setPaint(Color.black);
				String text = labelOf(v);
				// The text width is estimated as its length times charPixes, so the name is
				// centred horizontally.
				g2.drawString(text, (float) (r.getCenterX() - text.length() * Constant.charPixes / 2.0), (float) (r.y + Constant.lineHeight));
			}
		}
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof View && ((View) node).getClient() != null && ((View) node).getSupplier() != null) {
				View v = (View) node;
				Rectangle2D.Double r1 = (Rectangle2D.Double) boxes.get(v.getClient().getValue());
				Rectangle2D.Double r2 = (Rectangle2D.Double) boxes.get(v.getSupplier().getValue());
				// A relation whose end was never boxed, such as a label or a view without a
				// location, is reported and skipped. The remaining relations are still drawn.
				if (r1 == null || r2 == null) {
					Constant.printError("relation " + v.getTag() + " joins no box, check the petal file");
					continue;
				}
				// The segment runs from the point for index 1 to the point for index 2, and
				// drawArrow gets the same order.
				Point2D.Double p1 = Constant.findPointBetween(r1, r2, 1);
				Point2D.Double p2 = Constant.findPointBetween(r1, r2, 2);
				g2.setPaint(Constant.RedLine);
				g2.draw(new Line2D.Double(p1, p2));
				Constant.drawArrow(g2, new Location((int) p1.x, (int) p1.y), new Location((int) p2.x, (int) p2.y));
				g2.setPaint(Color.black);
			}
		}
	}

	/** The view's label text, else the last part of its name ("Logical View::ATM" gives ATM). */
	static String labelOf(View v) {
		PetalNode l = v.getProperty("label");
		if (l instanceof Label && ((Label) l).getLabel() != null)
			return ((Label) l).getLabel();
		String id = v.getIDParameter();
		// A name with no colon gives lastIndexOf -1, so the substring starts at 0 and the whole
		// name is kept.
		return id == null ? "" : id.substring(id.lastIndexOf(':') + 1);
	}
}
