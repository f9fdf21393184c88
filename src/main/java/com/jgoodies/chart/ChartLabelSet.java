/*
 * Groups the chart's labels into four quadrant lists by the bisecting angle of each label's span,
 * then lays out and paints them one list at a time. All labels must be added before layout,
 * because each label's layout receives the size of its quadrant list. Layout must run before
 * paint, because each label draws inside the bounds its layout computed. Painting sets the text
 * color from UIManager and draws with default antialiasing, then turns antialiasing on.
 */
package com.jgoodies.chart;

import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.RenderingHints;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;

import javax.swing.UIManager;

/**
 * Knows a set of labels and handles their layout and drawing.
 */
final class ChartLabelSet {

	// Labels grouped by the quadrant of their bisecting angle;
	// 0° points up and angles grow clockwise.
	private final List within90;
	private final List within180;
	private final List within270;
	private final List within360;


	// Instance Creation ******************************************************

	ChartLabelSet() {
		within90  = new LinkedList();
		within180 = new LinkedList();
		within270 = new LinkedList();
		within360 = new LinkedList();
	}


	// Layout and Paintings ***************************************************

	void add(String text, String secondText, int startAngle, int endAngle) {
		// Spans narrower than 10 degrees get no label at all; for example, a sector from 40 to 48
		// is skipped.
		if ((endAngle - startAngle) < 10) {
			/* Not enough place to paint a one line label... */
			return;
		}
		// Integer division truncates, so a span from 10 to 25 has its bisector at 17.
		int bisectingAngle = (startAngle + endAngle) / 2;
		// Bisectors up to 180 lie in the right half, where the label's x grows with the sine. Left
		// alignment there makes the text run outward, away from the ring.
		boolean leftAligned = bisectingAngle <= 180;
		ChartLabel label = new ChartLabel(text, secondText, startAngle, endAngle, leftAligned);
		if (bisectingAngle <= 90) {
			within90.add(label);
		} else if (bisectingAngle <= 180) {
			within180.add(label);
		} else if (bisectingAngle <= 270) {
			within270.add(label);
		} else {
			within360.add(label);
		}
	}

	void layout(FontMetrics fm, int width, int height, int radius) {
		layoutList(within90,  fm, width, height, radius);
		layoutList(within180, fm, width, height, radius);
		layoutList(within270, fm, width, height, radius);
		layoutList(within360, fm, width, height, radius);
	}
	
	private void layoutList(List labels, FontMetrics fm, int width, int height, int radius) {
		// Each label receives the size of its own quadrant list, so a label alone in its quadrant
		// always uses two lines if it has second text.
		int labelCount = labels.size();
		for (Iterator i = labels.iterator(); i.hasNext();) {
			ChartLabel label = (ChartLabel) i.next();
			label.layout(fm, width, height, radius, labelCount);
		}
	}

	void paint(Graphics2D g2) {
		// The UIManager key is built at run time by unscramble.
		g2.setColor(UIManager.getColor(unscramble("")));
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_DEFAULT);
		paintList(within90,  g2);
		paintList(within180, g2);
		paintList(within270, g2);
		paintList(within360, g2);
		// Antialiasing ends up switched on rather than restored to its earlier value.
		g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, RenderingHints.VALUE_ANTIALIAS_ON);
	}
	
	private void paintList(List labels, Graphics2D g2) {
		for (Iterator i = labels.iterator(); i.hasNext();) {
			ChartLabel label = (ChartLabel) i.next();
			label.paint(g2);
		}	
	}

	/**
	 * XORs each character with KEY, reusing its five values cyclically; the same call with the
	 * same key reverses itself.
	 */
	private static String unscramble(String s) {
        char ca[] = s.toCharArray();
        for (int i=0, n = ca.length; i < n; i++)
            ca[i] = (char) (ca[i] ^ KEY[i%5]);
        return new String(ca);
    }
	
    private static final int KEY[] =
        {	 86,	94,	119,	21,	60 };
}
