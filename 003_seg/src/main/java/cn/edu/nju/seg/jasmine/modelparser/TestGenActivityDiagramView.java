/*
 * Renders a parsed activity diagram onto a Swing panel, dividing every model coordinate and size
 * by 3. update walks the diagram's items twice. The first pass draws swimlanes, states, activity
 * states, decisions, labels and synchronization bars, and on the first paint records each shape's
 * bounding rectangle under its tag in recActivityStates. The second pass draws transitions, which
 * read those rectangles to place their end points. Shapes are pushed down by lineHeight*1.5, the
 * height of the swimlane header band, and a state whose scaled location passes maxWidth or
 * maxHeight doubles both limits and the preferred size.
 */
package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.ActivityDiagram;
import cb.petal.ActivityStateView;
import cb.petal.ClassCategory;
import cb.petal.DecisionView;
import cb.petal.ItemLabel;
import cb.petal.Label;
import cb.petal.List;
import cb.petal.Location;
import cb.petal.PetalNode;
import cb.petal.State;
import cb.petal.StateView;
import cb.petal.Swimlane;
import cb.petal.SynchronizationView;
import cb.petal.Tag;
import cb.petal.TransView;
import cb.petal.View;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.geom.Ellipse2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Line2D;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

import javax.swing.JPanel;

public class TestGenActivityDiagramView extends JPanel {
	private ClassCategory pack = null;
	private ActivityDiagram diagram = null;
	/**
	 * Maps a view tag to the Rectangle2D.Double bounding the shape drawn for it; filled only while
	 * bFirstDraw is true, and read by drawTransView for transitions without vertices.
	 */
	private Map recActivityStates = new HashMap();
	/**
	 * True until the first update finishes; after that no rectangles are recorded, so later paints
	 * reuse the ones from the first paint.
	 */
	private boolean bFirstDraw = true;
	/**
	 * Preferred-size limits that start at the constructor's 1024x768 and are doubled together
	 * whenever a state's scaled location exceeds either one.
	 */
	int maxWidth = 1024;
	int maxHeight = 768;
	private TestGen mainFrame;

	public TestGenActivityDiagramView(ActivityDiagram activityDiagram,
			TestGen frame) {
		diagram = activityDiagram;
		setPreferredSize(new Dimension(1024, 768));
		setBackground(Color.white);
		mainFrame = frame;
	}

	@Override
	public void paintComponent(Graphics g) {
		super.paintComponent(g);
		// The drawing itself lives in update, called here after super has painted the white
		// background.
		update(g);
	}

	@Override
	public void update(Graphics g) {
		Graphics2D g2 = (Graphics2D) g;
		Dimension dim = this.getSize();
		int w = dim.width;
		int h = dim.height;
		if (diagram == null) {
			g2.drawString("Sorry, model load error!", 100, 100);
			return;
		}
		List items = diagram.getItems();
		ArrayList itemS = (ArrayList) items.getElements();
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof Swimlane) {
				drawSwimlane((Swimlane) node, g2);
			} else if (node instanceof StateView) {
				drawStateView((StateView) node, g2);
			} else if (node instanceof ActivityStateView) {
				drawActivityStateView((ActivityStateView) node, g2);
			} else if (node instanceof DecisionView) {
				drawDecisionView((DecisionView) node, g2);
			} else if (node instanceof Label) {
				drawLabel((Label) node, g2);
			} else if (node instanceof SynchronizationView) {
				drawSynchronizationView((SynchronizationView) node, g2);
			}
		}
		// Transitions must come after every shape, because on the first paint their rectangles
		// only exist once the loop above has run; drawing them last also puts the lines on top of
		// the shapes.
		for (int i = 0; i < itemS.size(); i++) {
			PetalNode node = (PetalNode) itemS.get(i);
			if (node instanceof TransView) {
				drawTransView((TransView) node, g2);
			}
		}

		// Cleared only after both passes, so the first paint records every shape before any
		// transition needs it.
		bFirstDraw = false;
	}

	private void drawSynchronizationView(SynchronizationView view, Graphics2D g2) {
		PetalNode horizonal = view.getProperty("sync_is_horizontal");
		if (horizonal == null) {
			Constant.printError("horizonal option lost, syn view error!");
			return;
		}
		// The sync_is_horizontal property must read exactly TRUE or FALSE; a missing property or
		// any other value logs an error and draws nothing.
		boolean b_horizon = false;
		if (horizonal.toString().compareTo("FALSE") == 0) {
			b_horizon = false;
		} else if (horizonal.toString().compareTo("TRUE") == 0) {
			b_horizon = true;
		} else {
			Constant.printError("horizonal option lost, syn view error!");
			return;
		}
		Location orgLoc = view.getLocation();
		Location loc = new Location(orgLoc.getFirstValue() / 3, orgLoc
				.getSecondValue()
				/ 3 + (int) (Constant.lineHeight * 1.5));
		
		// A horizontal bar is 120 wide and 6 tall with its top at the scaled y. A vertical bar is
		// 6 wide and 120 tall and starts 60 higher, so it is centred on y. Both are centred on the
		// scaled x: a location x of 900 scales to 300, and a horizontal bar then starts at 300 -
		// 60 = 240.
		int Height, Width;
		if (b_horizon) {
			Height = 6;
			Width = 120;
		} else {
			Height = 120;
			Width = 6;
		}
		int leftStart = loc.getFirstValue() - Width / 2;
		int upStart = loc.getSecondValue();
		if (!b_horizon) {
			upStart = loc.getSecondValue() - 60;
		}
		g2.setPaint(Constant.RedLine);
		g2.fill(new Rectangle2D.Double(leftStart, upStart, Width, Height));
		g2.setPaint(Color.black);

		if (bFirstDraw) {
			// we got to find the location of the transition
			recActivityStates.put(view.getTag(), new Rectangle2D.Double(
					leftStart, upStart, Width, Height));
		}
	}

	private void drawLabel(Label label, Graphics2D g2) {
		// Centres the text on the scaled x by shifting it left by half its estimated width (length
		// times Constant.charPixes), and puts the baseline one lineHeight below the scaled y.
		int sLength = label.getLabel().length();
		float xDisplacement = (sLength * Constant.charPixes) / 2.0F;
		g2.drawString(label.getLabel(), label.getLocation()
				.getFirstValue()
				/ 3 - xDisplacement, label.getLocation()
				.getSecondValue()
				/ 3
				+ Constant.lineHeight);
	}

	/**
	 * Draws a 54 by 30 diamond. Its left and right corners sit at upStart, and its top and bottom
	 * corners lie 15 above and below. A location of (600, 300) scales to (200, 100), so leftStart
	 * is 200 - 27 = 173 and the recorded rectangle spans x 173 to 227.
	 */
	private void drawDecisionView(DecisionView view, Graphics2D g2) {
		int height = 30;
		int width = 54;
		Location orgLoc = view.getLocation();
		Location loc = new Location(orgLoc.getFirstValue() / 3, orgLoc
				.getSecondValue()
				/ 3);
		int leftStart = loc.getFirstValue() - width / 2;
		int upStart = loc.getSecondValue() + (int) (Constant.lineHeight * 1.5);
		if (bFirstDraw) {
			// we got to find the location of the transition
			recActivityStates.put(view.getTag(), new Rectangle2D.Double(
					leftStart, upStart - height / 2, width, height));
		}
		GeneralPath shape = new GeneralPath();
		shape.moveTo(leftStart, upStart);
		shape.lineTo(leftStart + width / 2, upStart + height / 2);
		shape.lineTo(leftStart + width, upStart);
		shape.lineTo(leftStart + width / 2, upStart - height / 2);
		shape.closePath();
		g2.setPaint(Constant.Fill);
		g2.fill(shape);
		g2.setPaint(Constant.RedLine);
		g2.draw(shape);
		g2.setPaint(Color.black);
	}

	private void drawTransView(TransView view, Graphics2D g2) {
		// Client and supplier are looked up by tag among the parent diagram's items; if either is
		// missing, the transition is skipped with an error.
		Tag clientTag = view.getClient();
		Tag supplierTag = view.getSupplier();
		View client = getViewByTag((ActivityDiagram) view.getParent(),
				clientTag.getValue());
		View supplier = getViewByTag((ActivityDiagram) view.getParent(),
				supplierTag.getValue());
		if (client == null || supplier == null) {
			Constant.printError("error getting View for TransView, "
					+ "check the petal file" + "");
			return;
		}
		// make a line between activity1 and activity2
		List vertices = view.getVertices();
		// With no vertices, the line joins the two recorded rectangles: Constant.findPointBetween
		// with 1 and 2 gives the start and end points, and the arrow head goes at the second. This
		// relies on the first paint having recorded both shapes.
		if (vertices == null || vertices.getElements().size() == 0) {
			// no vertic inside
			Rectangle2D.Double doub1 = (Rectangle2D.Double) recActivityStates
					.get(client.getTag());
			Rectangle2D.Double doub2 = (Rectangle2D.Double) recActivityStates
					.get(supplier.getTag());
			if (doub1 == null || doub2 == null) {
				Constant
						.printError("One of the role does not have supplier, "
								+ "error from petal file"
								+ (doub1 == null ? client.getTag() : supplier
										.getTag()));
				return;
			}

			Point2D.Double point1 = Constant.findPointBetween(doub1, doub2, 1);
			Point2D.Double point2 = Constant.findPointBetween(doub1, doub2, 2);
			if (point1 == null || point2 == null) {
				Constant.printError("One of the point finding error");
				return;
			}

			g2.setPaint(Constant.RedLine);
			g2
					.draw(new Line2D.Double(point1.x, point1.y, point2.x,
							point2.y));
			// draw the arrow at the end
			Constant.drawArrow(g2, new Location((int) point1.x,
					(int) point1.y), new Location((int) point2.x, (int)
					point2.y));
			g2.setPaint(Color.black);
		} else {
			// A single vertex cannot form a segment, so it is rejected. Two or more vertices are
			// joined as a polyline with the same /3 scaling and header offset as the shapes.
			if (vertices.getElements().size() == 1) {
				Constant.printError("should not contain only 1 vertic");
				return;
			}
			ArrayList elemS = (ArrayList) vertices.getElements();
			Location p1 = (Location) elemS.get(0);
			GeneralPath shape = new GeneralPath();
			shape.moveTo(p1.getFirstValue() / 3.0F, p1.getSecondValue() / 3
					+ (int) (Constant.lineHeight * 1.5));
			for (int i = 1; i < vertices.size(); i++) {
				Location elem = (Location) elemS.get(i);
				shape.lineTo(elem.getFirstValue() / 3, elem.getSecondValue()
						/ 3
						+ (int) (Constant.lineHeight * 1.5));
			}
			g2.setPaint(Constant.RedLine);
			g2.draw(shape);
			g2.setPaint(Color.black);
			// The arrow head follows the direction of the last segment, from the second-to-last
			// vertex to the last.
			Location lastP = (Location) elemS.get(elemS.size() - 1);
			Location last2P = (Location) elemS.get(elemS.size() - 2);
			if (lastP == null || last2P == null) {
				Constant.printError("One of the point finding error");
				return;
			}
			g2.setPaint(Constant.RedLine);
			Constant.drawArrow(g2, new Location(last2P.getFirstValue() / 3,
					last2P.getSecondValue() / 3
							+ (int) (Constant.lineHeight * 1.5)), new Location(
					lastP.getFirstValue() / 3, lastP.getSecondValue() / 3
							+ (int) (Constant.lineHeight * 1.5)));
			g2.setPaint(Color.black);
		}
	}

	/**
	 * Linear scan that returns the first View whose tag matches, or null when the diagram has no
	 * items or no view carries that tag.
	 */
	private View getViewByTag(ActivityDiagram parent, int tag) {
		List items = parent.getItems();
		if (items == null)
			return null;
		ArrayList elemS = (ArrayList) items.getElements();
		for (int i = 0; i < elemS.size(); i++) {
			PetalNode node = (PetalNode) elemS.get(i);
			if (node instanceof View) {
				if (((View) node).getTag() == tag) {
					return (View) node;
				}
			}
		}
		return null;
	}

	private void drawActivityStateView(ActivityStateView view, Graphics2D g2) {
		// Width and height are scaled by 3 like the location, so a view 300 wide becomes 100
		// pixels; the scaled location is the centre of the shape.
		int Height = view.getHeight() / 3;
		int Width = view.getWidth() / 3;
		Location orgLoc = view.getLocation();
		Location loc = new Location(orgLoc.getFirstValue() / 3, orgLoc
				.getSecondValue()
				/ 3);
		int leftStart = loc.getFirstValue() - Width / 2;
		int upStart = loc.getSecondValue() - Height / 2;
		if (bFirstDraw) {
			// we got to find the location of the transition
			recActivityStates.put(view.getTag(), new Rectangle2D.Double(
					leftStart, upStart, Width, Height));
		}
		// grow the panel when the state lies outside the current size
		if ((loc.getFirstValue()) > maxWidth
				|| (loc.getSecondValue()) > maxHeight) {
			// Only the scaled centre is compared, and the limits double at most once per call.
			maxWidth *= 2;
			maxHeight *= 2;
			setPreferredSize(new Dimension(maxWidth, maxHeight));
			System.out.print("OK");
		}
		g2.setPaint(Constant.Fill);
		// Builds a capsule. Straight top and bottom edges are inset 25 from each side and joined
		// by Bezier ends whose control points sit 12.5 in, at a quarter and three quarters of the
		// height, so each end bows outward but stays inside the recorded box.
		GeneralPath shape = new GeneralPath();
		shape.moveTo(leftStart + 25,
				upStart);
		shape.curveTo((float) (leftStart + 12.5
				), upStart + Height / 4,
				(float) (leftStart + 12.5
				), upStart + Height * 3 / 4,
				leftStart + 25,
				upStart + Height);
		shape.lineTo(leftStart + Width - 25, upStart + Height);
		shape.curveTo((float) (leftStart + Width - 12.5
				), upStart + Height * 3 / 4,
				(float) (leftStart + Width - 12.5
				), upStart + Height / 4,
				leftStart + Width - 25,
				upStart);
		shape.closePath();
		g2.fill(shape);
		g2.setPaint(Constant.RedLine);
		g2.draw(shape);
		g2.setPaint(Color.black);
		// Both labels are optional properties. Each is centred on its own scaled location, and the
		// stereotype is drawn 7 pixels lower than its location.
		ItemLabel m_stereotype = (ItemLabel) view.getProperty("stereotype");
		ItemLabel m_cLabel = (ItemLabel) view.getProperty("label");
		if (m_stereotype != null) {
			int sLength = m_stereotype.getLabel().length();
			float xDisplacement = (sLength * Constant.charPixes) / 2.0F;
			g2.drawString(m_stereotype.getLabel(), m_stereotype.getLocation()
					.getFirstValue() / 3 - xDisplacement, m_stereotype
					.getLocation().getSecondValue()
					/ 3 + 7);
		}
		if (m_cLabel != null) {
			int sLength = m_cLabel.getLabel().length();
			float xDisplacement = (sLength * Constant.charPixes) / 2.0F;
			g2.drawString(m_cLabel.getLabel(), m_cLabel.getLocation()
					.getFirstValue() / 3 - xDisplacement, m_cLabel.getLocation()
					.getSecondValue()
					/ 3);
		}
	}

	private void drawStateView(StateView view, Graphics2D g2) {
		Location orgLoc = view.getLocation();
		Location loc = new Location(orgLoc.getFirstValue() / 3, orgLoc
				.getSecondValue()
				/ 3);
		// The model State behind the view is found through the main frame's petal file by the
		// view's quidu, and its type picks which shape is drawn.
		State state = (State) this.mainFrame.getPetalFile().getQuidObject(view
				.getQuidu());
		// A start state is a filled circle Constant.stateCircleWidth across, outlined in red. The
		// top-left corner of its bounding box is the scaled location plus the header offset.
		if (state.getType().compareTo("StartState") == 0) {
			g2.setPaint(Color.black);
			g2.fill(new Ellipse2D.Double(loc.getFirstValue(), loc
					.getSecondValue()
					+ Constant.lineHeight * 1.5, Constant.stateCircleWidth,
					Constant.stateCircleWidth));
			g2.setPaint(Constant.RedLine);
			g2.draw(new Ellipse2D.Double(loc.getFirstValue(), loc
					.getSecondValue()
					+ Constant.lineHeight * 1.5, Constant.stateCircleWidth,
					Constant.stateCircleWidth));
			if (bFirstDraw) {
				// we got to find the location of the transition
				recActivityStates.put(view.getTag(), new Rectangle2D.Double(
						loc.getFirstValue(), loc.getSecondValue()
								+ Constant.lineHeight * 1.5,
						Constant.stateCircleWidth, Constant.stateCircleWidth));
			}
		} else if (state.getType().compareTo("EndState") == 0) {
			g2.setPaint(Color.black);
			// fill the inner circle
			g2.fill(new Ellipse2D.Double(loc.getFirstValue(), loc
					.getSecondValue()
					+ Constant.lineHeight * 1.5, Constant.stateCircleWidth,
					Constant.stateCircleWidth));
			// draw the outer circle
			g2.setPaint(Constant.RedLine);
			// The outer ring is Constant.stateOutCircleWidth across and is shifted up and left by
			// half the difference of the two widths, so it shares the inner circle's centre. The
			// recorded rectangle is this outer box.
			g2.draw(new Ellipse2D.Double(loc.getFirstValue()
					- (Constant.stateOutCircleWidth - Constant.stateCircleWidth)
					/ 2, loc.getSecondValue()
					- (Constant.stateOutCircleWidth - Constant.stateCircleWidth)
					/ 2 + Constant.lineHeight * 1.5,
					Constant.stateOutCircleWidth, Constant.stateOutCircleWidth));
			if (bFirstDraw) {
				// we got to find the location of the transition
				recActivityStates.put(view.getTag(), new Rectangle2D.Double(
						loc.getFirstValue()
								- (Constant.stateOutCircleWidth - Constant.stateCircleWidth)
								/ 2,
						loc.getSecondValue()
								- (Constant.stateOutCircleWidth - Constant.stateCircleWidth)
								/ 2 + Constant.lineHeight * 1.5,
						Constant.stateOutCircleWidth,
						Constant.stateOutCircleWidth));
			}
		} else {
			// Any other type is drawn as a rounded rectangle centred on the scaled location plus
			// the header offset, with the view's ID parameter as its text.
			int height = view.getHeight() / 3;
			int width = view.getWidth() / 3;
			// grow the panel when the state lies outside the current size
			if ((loc.getFirstValue()) > maxWidth
					|| (loc.getSecondValue()) > maxHeight) {
				maxWidth *= 2;
				maxHeight *= 2;
				setPreferredSize(new Dimension(maxWidth, maxHeight));
				System.out.print("OK");
			}
			g2.setPaint(Constant.Fill);
			g2.fill(new Rectangle2D.Double(loc.getFirstValue() - width / 2,
					loc.getSecondValue() - height / 2 + Constant.lineHeight
							* 1.5, width, height));
			g2.setPaint(Constant.RedLine);
			g2.drawRoundRect(loc.getFirstValue() - width / 2, loc
					.getSecondValue()
					- height / 2 + Constant.lineHeight * 3 / 2, width, height,
					8, 8);
			String text = view.getIDParameter();
			g2.setPaint(Color.black);
			// The font is saved and restored so the 15-point font does not carry over into later
			// drawing.
			Font f = g2.getFont();
			g2.setFont(new Font("", Font.PLAIN, 15));
			float xDisplacement = (text.length() * Constant.charPixes) / 2.0F;
			// The baseline sits 1.5 line heights below the top edge of the box, and the text is
			// centred on the scaled x by its estimated width.
			g2.drawString(text, loc.getFirstValue() - xDisplacement, loc
					.getSecondValue()
					+ 3
					* Constant.lineHeight
					/ 2
					- height / 2 + Constant.lineHeight * 3 / 2);
			g2.setFont(f);
			if (bFirstDraw) {
				// we got to find the location of the transition
				recActivityStates.put(view.getTag(), new Rectangle2D.Double(
						loc.getFirstValue() - width / 2,
						loc.getSecondValue() - height / 2 + Constant.lineHeight
								* 1.5, width, height));
			}
		}
	}

	private void drawSwimlane(Swimlane swimlane, Graphics2D g2) {
		// Swimlanes without a quidu property are not drawn, and a missing location puts the lane
		// at the origin.
		PetalNode node = swimlane.getProperty("quidu");
		if (node == null) {
			return;
		}
		Location orgLoc = swimlane.getLocation();
		Location loc = null;
		if (orgLoc == null)
			loc = new Location(0, 0);
		else
			loc = new Location(orgLoc.getFirstValue() / 3, orgLoc
					.getSecondValue()
					/ 3);

		int Width = swimlane.getWidth() / 3;
		g2.setPaint(Color.black);
		// The header box is as wide as the lane and lineHeight*1.5 tall, which is the band the
		// other shapes are offset below. A vertical divider runs down the lane's right edge over
		// the full panel height.
		g2.draw(new Rectangle2D.Double(loc.getFirstValue(), loc
				.getSecondValue(), Width, Constant.lineHeight * 1.5));
		g2
				.drawLine(loc.getFirstValue() + Width, 0, loc
						.getFirstValue()
						+ Width, getHeight());
		// Save the current font
		Font f = g2.getFont();
		g2.setPaint(Color.black);
		g2.setFont(new Font("", Font.BOLD, 15));
		String text = swimlane.getNameParameter();
		// Centres the name within the lane width: in a lane 200 wide, a name estimated at 80
		// pixels starts (200 - 80) / 2 = 60 in.
		float xDisplacement = (Width - text.length() * Constant.charPixes) / 2f;
		g2.drawString(text, loc.getFirstValue() + xDisplacement, loc
				.getSecondValue()
				+ Constant.lineHeight);
		// Set the font back
		g2.setFont(f);
	}
}
