package com.jgoodies.chart;

import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Rectangle;

/**
 * Knows a label's text, angle and layout.
 */
final class ChartLabel {
	
    private final String text, secondText;
    private final int startAngle, endAngle;
    private final boolean leftAligned;
    
	private Rectangle bounds;
	private boolean twoLines;
	
	
	// Instance Creation ******************************************************
	
    ChartLabel(String text, String secondText, int startAngle, int endAngle, boolean leftAligned) {
        this.text = text;
        this.secondText = secondText;
        this.startAngle = startAngle;
        this.endAngle = endAngle;
        this.leftAligned = leftAligned;
    }
    
    
    // Layout and Drawing *****************************************************
    
    private boolean needsTwoLines(int labelCount, int radius, int lineHeight) {
    	if (secondText == null) {
    		return false;
    	}
        if (labelCount == 1) {
        	return true;
        }
        if ((endAngle - startAngle) > 30) {
        	return true;
        }
        double radFirst = Math.PI / 180 * startAngle;
        double radLast = Math.PI / 180 * endAngle;
        int firstDiff = lineHeight + 8;
        float secondDiff = Math.abs((float) Math.cos(radFirst) * radius - (float) Math.cos(radLast) * radius);
        if (firstDiff < secondDiff) {
        	return true;
        }
        return false;
    }
    
    void layout(FontMetrics metrics, int componentWidth, int componentHeight, int radius, int labelCount) {
		int halfWidth = componentWidth / 2;
		int halfHeight = componentHeight / 2;
		int x, y, width, height;
		
		double middleAngle = Math.PI / 180 * ((startAngle + endAngle) / 2);
		float sinAngle = (float) Math.sin(middleAngle);
		float cosAngle = (float) Math.cos(middleAngle);
		
		// Compute the unclipped top-left corner x position of the bounds
		double radiusOffset = 5;
		x = halfWidth + (int) (sinAngle * (radius + radiusOffset));
		// Compute the unclipped top-left corner y position of the bounds
		y = halfHeight - (int) (cosAngle * (radius + radiusOffset));
		
		// Get a two line flag and height
		int oneLineHeight = metrics.getHeight();
		int ascent = metrics.getAscent();
		twoLines = needsTwoLines(labelCount, radius, 2 * ascent);
		height = twoLines ? 2 * ascent : oneLineHeight;
		
		// Clip bounds in left and right direction
		int availableWidth;
		if (x < halfWidth) {
			// We are in the left half of the display area:
	    	availableWidth = x;
	    	x = Math.max(0, x - halfWidth);
		} else {
			// We are in the right half of the display area:
	    	availableWidth = componentWidth - x - 1;
		}
		
		if ((y < halfHeight - 0.9f * radius)) {
			// We are near the top of the display area:
			y -= height;
		} else if (y < halfHeight + 0.9f * radius) {
			// We are in the horizontal center of the display area:
			y -= height / 2;
			int diff = Math.round(Math.abs(cosAngle) * height / 2.0f);
			availableWidth -= diff;
			if (x > halfWidth) {
				x += diff;
			}
		}
		width = availableWidth;
		
		bounds = new Rectangle(x, y, width, height);
    }
    
	/**
	 * Paints this label within its bounds. 
	 *
	 * @param g the Graphics to use
	 */
	void paint(Graphics g) {
		FontMetrics fm = g.getFontMetrics();
		String t1 = ChartUtilities.truncateText(text, fm, bounds.width);
		int x1 = leftAligned
				? 0
				: bounds.width - fm.stringWidth(t1);
		int y = fm.getAscent();
		g.translate(bounds.x, bounds.y);
		g.drawString(t1, x1, y);
		if (twoLines) {
			String t2 = ChartUtilities.truncateText(secondText, fm, bounds.width);
			int x2 = leftAligned
					? 0
					: bounds.width - fm.stringWidth(t2);
			int y2 = y + 1 + y;
			g.drawString(t2, x2, y2);
		}
		g.translate(-bounds.x, -bounds.y);
	}
	
}
