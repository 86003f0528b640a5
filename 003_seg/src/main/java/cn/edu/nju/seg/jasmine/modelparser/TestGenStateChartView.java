/*
 * Draws a parsed statechart in two passes over its items. The first pass draws each state view
 * that has a location and maps its tag to a bounding rectangle. To do this it looks up the state's
 * model object by quid in the petal file of the TestGen frame and reads its type and name. The
 * second pass joins the rectangles of each transition's client and supplier and writes its event.
 * The quid lookup needs the frame to hold a loaded petal file.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.Location;
import cb.petal.PetalNode;
import cb.petal.QuidObject;
import cb.petal.StateDiagram;
import cb.petal.StateView;
import cb.petal.TransView;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.awt.geom.RoundRectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

/**
 * Panel that paints a statechart: start and end circles, rounded state boxes, and the transitions
 * with their event labels. Model coordinates are divided by 3, as in the activity view.
 */
public class TestGenStateChartView extends JPanel {
	private StateDiagram diagram = null;
	/**
	 * Kept only to reach the loaded petal file when resolving a state view's quid.
	 */
	private TestGen mainFrame;

	public TestGenStateChartView(StateDiagram stateDiagram, TestGen frame) {
		diagram = stateDiagram;
		mainFrame = frame;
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
		Map boxes = new HashMap();
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof StateView && ((StateView) node).getLocation() != null) {
				StateView v = (StateView) node;
				Location loc = v.getLocation();
				// Integer division, so a location of (451, 300) is drawn at (150, 100).
				int x = loc.getFirstValue() / 3, y = loc.getSecondValue() / 3;
				QuidObject q = v.getQuidu() == null ? null : mainFrame.getPetalFile().getQuidObject(v.getQuidu());
				// A view without a quid, or whose quid is not found, has a null type and is drawn
				// as an ordinary state.
				String type = q == null ? null : q.getPropertyAsString("type");
				int c = Constant.stateCircleWidth, o = Constant.stateOutCircleWidth;
				// Start and end states are filled circles of stateCircleWidth. An end state also
				// gets a ring of stateOutCircleWidth.
				if ("StartState".equals(type) || "EndState".equals(type)) {
					g2.setPaint(Color.black);
					g2.fill(new Ellipse2D.Double(x - c / 2, y - c / 2, c, c));
					if ("EndState".equals(type)) {
						g2.setPaint(Constant.RedLine);
						g2.draw(new Ellipse2D.Double(x - o / 2, y - o / 2, o, o));
					}
					// Both kinds register a square as wide as the outer ring, so a transition
					// stops at the same distance from a start state as from an end state.
					boxes.put(v.getTag(), new Rectangle2D.Double(x - o / 2, y - o / 2, o, o));
					continue;
				}
				// The name comes from the model object if it has one, otherwise from the view's ID
				// parameter, otherwise it is empty.
				String text = q != null && q.getNameParameter() != null ? q.getNameParameter() : v.getIDParameter();
				text = text == null ? "" : text;
				// A view width of 600 gives a box 200 wide. Without a width the box is the
				// estimated text width plus 30, and without a height it is two line heights.
				int w = (v.getWidth() > 0 ? v.getWidth() / 3 : text.length() * Constant.charPixes + 30);
				int h = (v.getHeight() > 0 ? v.getHeight() / 3 : 2 * Constant.lineHeight);
				RoundRectangle2D.Double r = new RoundRectangle2D.Double(x - w / 2, y - h / 2, w, h, 12, 12);
				g2.setPaint(Constant.Fill);
				g2.fill(r);
				g2.setPaint(Constant.RedLine);
				g2.draw(r);
				g2.setPaint(Color.black);
				g2.drawString(text, x - text.length() * Constant.charPixes / 2.0F, y + 5);
				// The rounded box is stored by its plain bounds, because transitions are joined
				// using Rectangle2D.Double.
				boxes.put(v.getTag(), new Rectangle2D.Double(x - w / 2, y - h / 2, w, h));
			}
		}
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof TransView) {
				TransView t = (TransView) node;
				Rectangle2D.Double r1 = (Rectangle2D.Double) boxes.get(t.getClient().getValue());
				Rectangle2D.Double r2 = (Rectangle2D.Double) boxes.get(t.getSupplier().getValue());
				// A transition with an end that was not drawn, such as a state without a location,
				// is reported and skipped.
				if (r1 == null || r2 == null) {
					Constant.printError("transition " + t.getTag() + " joins no state, check the petal file");
					continue;
				}
				Point2D.Double p1 = Constant.findPointBetween(r1, r2, 1);
				Point2D.Double p2 = Constant.findPointBetween(r1, r2, 2);
				g2.setPaint(Constant.RedLine);
				g2.draw(new Line2D.Double(p1, p2));
				Constant.drawArrow(g2, new Location((int) p1.x, (int) p1.y), new Location((int) p2.x, (int) p2.y));
				g2.setPaint(Color.black);
				// the event at its label's place, else beside the middle of the line
				Location l = t.getLabel() == null ? null : t.getLabel().getLocation();
				// A transition whose label has no text shows no event at all.
				if (t.getLabel() != null && t.getLabel().getLabel() != null)
					g2.drawString(t.getLabel().getLabel(), l != null ? l.getFirstValue() / 3 : (float) (p1.x + p2.x) / 2 + 4,
							l != null ? l.getSecondValue() / 3 : (float) (p1.y + p2.y) / 2 - 4);
			}
		}
	}
}
