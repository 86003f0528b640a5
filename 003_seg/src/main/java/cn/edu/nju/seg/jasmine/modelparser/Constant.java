package cn.edu.nju.seg.jasmine.modelparser;

import cb.petal.Location;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.geom.GeneralPath;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;

/**
 * Drawing constants and helpers shared by the diagram views.
 */
public class Constant {
	public static int lineHeight = 16;
	public static int charPixes = 7;
	public static int stateCircleWidth = 16;
	public static int stateOutCircleWidth = 22;
	public static Color RedLine = new Color(153, 0, 0);
	public static Color Fill = new Color(255, 255, 204);

	public static void printError(String s) {
		System.err.println(s);
	}

	/**
	 * The point where the line joining the centres of r1 and r2 leaves r1 (which 1) or enters r2
	 * (which 2); null for another which.
	 */
	public static Point2D.Double findPointBetween(Rectangle2D.Double r1, Rectangle2D.Double r2, int which) {
		Rectangle2D.Double r = which == 1 ? r1 : which == 2 ? r2 : null;
		if (r == null)
			return null;
		double x1 = r.getCenterX(), y1 = r.getCenterY();
		Rectangle2D.Double o = which == 1 ? r2 : r1;
		double dx = o.getCenterX() - x1, dy = o.getCenterY() - y1;
		if (dx == 0 && dy == 0)
			return new Point2D.Double(x1, y1);
		// scale the direction until it meets the nearer border
		double tx = dx == 0 ? Double.MAX_VALUE : (r.width / 2) / Math.abs(dx);
		double ty = dy == 0 ? Double.MAX_VALUE : (r.height / 2) / Math.abs(dy);
		double t = Math.min(tx, ty);
		return new Point2D.Double(x1 + dx * t, y1 + dy * t);
	}

	/** An arrow head at to, pointing away from from. */
	public static void drawArrow(Graphics2D g2, Location from, Location to) {
		double angle = Math.atan2(to.getSecondValue() - from.getSecondValue(), to.getFirstValue() - from.getFirstValue());
		double len = 10, spread = Math.PI / 7;
		GeneralPath head = new GeneralPath();
		head.moveTo(to.getFirstValue(), to.getSecondValue());
		head.lineTo((float) (to.getFirstValue() - len * Math.cos(angle - spread)), (float) (to.getSecondValue() - len * Math.sin(angle - spread)));
		head.lineTo((float) (to.getFirstValue() - len * Math.cos(angle + spread)), (float) (to.getSecondValue() - len * Math.sin(angle + spread)));
		head.closePath();
		g2.fill(head);
	}
}
