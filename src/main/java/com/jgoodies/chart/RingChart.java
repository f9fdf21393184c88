/*
 * Draws hierarchical data as nested pie sectors in a fixed 400 by 400 model space, mapped onto the
 * component by the affine transform that setBounds builds. validateCache sums the top-level sizes,
 * finds the tallest tree and recursively gives each node a pie shape. A node's sweep is
 * proportional to its share of its parent, and its radius grows with its depth. render paints
 * children before their parent, so a parent's smaller wedge covers the inner part of its
 * children's wedges. getDataAt inverts the same transform for hit testing, and tooltips show the
 * node's label, size and stored percent.
 */
package com.jgoodies.chart;

import java.awt.Color;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.Shape;
import java.awt.event.MouseEvent;
import java.awt.geom.AffineTransform;
import java.awt.geom.Arc2D;
import java.awt.geom.NoninvertibleTransformException;
import java.awt.geom.Point2D;
import java.text.NumberFormat;

/**
 * Renders a two-dimensional chart of nested ring sectors.
 * The inner ring shows the top level data, each outer ring
 * shows the children of the sectors inside it.
 */
public class RingChart extends AbstractChart {
	
	/**
	 * Formats with exactly one fraction digit, so 0.1234 becomes 12.3 percent in the locale's
	 * style.
	 */
	private static final NumberFormat percentFormat = createPercentFormat();
	
	private boolean showingTotal = false;
	private ChartDisplayData[] displayData;
	private long total;
	private int maxHeight;
	
	private final AffineTransform transform = new AffineTransform();
    
    
    // Overriding Superclass Behavior *****************************************
    
    /**
     * Always returns -1.
     */
    public int getIndexAt(Point point) {
    	return -1;
    }
    
    /**
     * Overrides the superclass behavior and returns the ChartData at the
     * given point. The point passed in is a component coordinate point.
     */
    public ChartData getDataAt(Point point) {
    	Point2D.Float p = new Point2D.Float();
    	try {
			// Maps the component point back into the 400-unit model space where the shapes were
			// built.
			transform.inverseTransform(point, p);
		} catch (NoninvertibleTransformException e) {
			return null;
		}
    	// The first top-level subtree that reports a hit wins.
    	for (int i = 0; i < displayData.length; i++) {
    		ChartDisplayData dd = displayData[i].elementAt(p);
    		if (dd != null) {
    			return dd;
    		}
		}
    	return null;
    }
    
    /**
	 * Overriden to keep the model elements as ChartDisplayData.
	 */
	public void setModel(ChartData[] model) {
		displayData = new ChartDisplayData[model.length];
		for (int i = 0; i < model.length; i++) {
			// Throws ClassCastException if any element is not a ChartDisplayData.
			displayData[i] = (ChartDisplayData) model[i];
		}
		super.setModel(displayData);
	}
    
    // Chart States/Display Mode **********************************************
    
    /**
     * Returns whether the total is shown.
     * 
     * @return true if the total is shown
     */
    public boolean isShowingTotal() {
		return showingTotal;
	}
    
    /**
     * Sets whether the total is shown.
     */
    public void setShowingTotal(boolean newValue) {
    	this.showingTotal = newValue;
    }
    
    // Overriding Superclass Behavior *****************************************
    
    public String getToolTipText(MouseEvent e) {
        // Assumes the event comes from a RingChart.
        RingChart chart = (RingChart) e.getSource();
        ChartDisplayData data = (ChartDisplayData) chart.getDataAt(e.getPoint());
        if (data == null) {
            return null;
        }
        return (new StringBuffer().
            		append(unscramble("")).
            		append(data.label()).
            		append(unscramble("")).
            		append(formatSize(data.size())).
            		append(unscramble("")).
            		append(data.percentString).
            		append(unscramble(""))).toString();
    }
    
    private static NumberFormat createPercentFormat() {
		NumberFormat format = NumberFormat.getPercentInstance();
		format.setMaximumFractionDigits(1);
		format.setMinimumFractionDigits(1);
		format.setMinimumIntegerDigits(1);
		return format;
	}
    
    
    // Rendering **************************************************************
    
    public void setBounds(int x, int y, int width, int height) {
    	super.setBounds(x, y, width, height);
    	// Uses the largest centred square. For example, 600 by 400 gives side 400, a translation
    	// of (100, 0) and a scale of 1.
    	int side = Math.min(width, height);
    	transform.setToTranslation((width - side)/2, (height - side)/2);
    	transform.scale(side / 400f, side / 400f);
    }

    /**
     * Renders this RingChart.
     * 
     * @param g2   the Graphics to use
     */
    protected void render(Graphics2D g2) {
    	g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING, 
    			RenderingHints.VALUE_ANTIALIAS_ON);
    	g2.setRenderingHint(RenderingHints.KEY_RENDERING,
    			RenderingHints.VALUE_RENDER_QUALITY);
    	AffineTransform savedTransform = g2.getTransform();
    	
        g2.transform(transform);
        for (int i = 0; i < displayData.length; i++) {
			paint(g2, displayData[i]);
		}
        g2.setTransform(savedTransform);
    }
    
    private void paint(Graphics2D g2, ChartDisplayData data) {
    	ChartDisplayData[] children = data.getChildren();
    	for (int i = 0; i < children.length; i++) {
			paint(g2, children[i]);
		}
        g2.setColor(data.color());
        g2.fill(data.getShape());
        g2.setColor(Color.gray);
        g2.draw(data.getShape());
    }
    
    
    // Layout Maintenance *****************************************************
    
    protected void validateCache() {
		super.validateCache();
		
		total = 0;
		maxHeight = 0;
		for (int i = 0; i < displayData.length; i++) {
			total += displayData[i].size();
			maxHeight = Math.max(maxHeight, displayData[i].getHeight());
		}
		// Arc2D measures angles counterclockwise from three o'clock, so a start of 90 is the top.
		// A sweep of -360 covers the full circle clockwise.
		layout(displayData, 0, 90f, -360f, total);
	}
    
    private void layout(ChartDisplayData[] children, int level, float startAngle, float fullAngle, long sizeOfParent) {
    	float childStartAngle = startAngle;
    	for (int i = 0; i < children.length; i++) {
			ChartDisplayData child = children[i];
			long sizeOfChild = child.size();
			// A child's sweep is the parent's sweep times the child's share; a child of size 30
			// under a parent of size 60 with sweep -180 gets -90.
			float childAngle = fullAngle * fraction(sizeOfParent, sizeOfChild, children.length);
			// Grandchildren are laid out inside this child's own sweep, starting where it starts.
			layout(child.getChildren(), level + 1, childStartAngle, childAngle, child.size());
	    	child.setShape(arcShape(childStartAngle, childAngle, level));
	    	// Percent is relative to the overall total, not to the parent.
	    	child.percentString = percentFormat.format(fraction(total, sizeOfChild, displayData.length));
	    	childStartAngle += childAngle;
		}
    }
    
    private static float fraction(long total, long size, int n) {
    	// A total that is zero or negative falls back to equal shares, for example 0.25 each for
    	// four children.
    	if (total < 1.0e-7) {
    		return 1f / n;
    	}
    	return (float) size / total;
    }
    
    private Shape arcShape(float startAngle, float arcAngle, int level) {
    	float centerX = 200f;
    	float centerY = 200f;
    	// The rings divide the 200-unit radius evenly by tree height; with maxHeight 3, level 0
    	// reaches about 66.7 and level 2 reaches the edge at 200.
    	float radius = (level + 1) * (200f / maxHeight);
    	return new Arc2D.Float(centerX - radius, centerY - radius, 2 * radius, 2 * radius,
    			startAngle, arcAngle, Arc2D.PIE);
    }

	/**
	 * Uses the same cyclic XOR scheme as the label set, but with its own key.
	 */
	private static String unscramble(String s) {
        char[] ca = s.toCharArray();
        for (int i = 0, n = ca.length; i < n; i++) {
            ca[i] = (char) (ca[i] ^ KEY[i % 5]);
        }
        return new String(ca);
    }
    
    private static final int[] KEY = 
    		{	32,	51,	34,	100,	96 };
}
