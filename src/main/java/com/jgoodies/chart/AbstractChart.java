package com.jgoodies.chart;

import java.awt.Color;
import java.awt.Font;
import java.awt.FontMetrics;
import java.awt.Graphics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.util.ArrayList;
import java.util.List;

import javax.swing.Icon;
import javax.swing.JComponent;
import javax.swing.UIManager;

/**
 * Draws colored graphics the size of the located contents in an visually
 * appealing way.
 *
 * @see BarChart
 */
public abstract class AbstractChart extends JComponent {

    // Fields ***************************************************************

    /**
     * The color used for the outer shadow.
     */
    protected static final Color OUTER_SHADOW_COLOR = new Color(0, 0, 0, 25);

    /**
     * The color used for the inner shadow.
     */
    protected static final Color INNER_SHADOW_COLOR = new Color(0, 0, 0, 42);

    /**
     * Indicates whether the chart's internal state is valid.
     */
    private boolean cacheValid = false;

    /**
     * Indicates whether the chart shows the sizes of the elements.
     */
    private boolean showingSize = true;

    /**
     * Indicates whether we are painting on a printing device like the printer
     * or a printer preview.
     */
    protected boolean printingDevice = false;

    /**
     * Holds the data that is rendered in this component.
     * Each data object contains all required information for one chart
     * element, namely the item the chart element represents, the element's
     * size, its color, and the label.
     */
    protected ChartData[] dataModel;

    /**
     * A flag that PieChart's rendering flips while ChartData.e is set.
     */
    static boolean c;

    // Abstract Methods *****************************************************

    /**
     * Checks and answers the element which is located at the
     * given point.
     *
     * @param coord the point in terms of the underlying component
     * @return the index of located element or -1 if no element was found
     */
    public abstract int getIndexAt(Point coord);


    /**
     * To be overridden by subclasses. Invoked to paint the chart's data.
     *
     * @param g the Graphics2D object used for rendering
     */
    protected abstract void render(Graphics2D g);

    // Accessors ************************************************************

    /**
     * Answers whether this chart has no data object.
     *
     * @return true if this chart is empty, false if it contains data
     */
    private boolean hasNoData() {
        return dataModel == null || dataModel.length == 0;
    }


    /**
     * Sets the given data array as data model of this chart.
     *
     * @param data an array that contains the data to render
     */
    public void setModel(ChartData[] data) {
        dataModel = data;
        invalidateCache();
        repaint();
    }


    /**
     * Sets the given model as data model of this chart.
     *
     * @param data a List of the data to render
     */
    public void setModel(List data) {
        setModel((ChartData[]) data.toArray(new ChartData[data.size()]));
    }


    /**
     * Removes all data from the chart.
     */
    public void release() {
        setModel(new ArrayList());
    }


    /**
     * Returns the Icon to be used as an icon for the given object.
     * Returns null in this implementation.<p>
     *
     * Subclasses may override to provide an icon for a given value.
     *
     * @param value the object for which to obtain an icon
     * @return the chart's icon or null if none
     */
    protected Icon getIcon(Object value) {
        return null;
    }


    /**
     * Formats the given size for rendering.
     * This implementation uses the system's default format conversions.
     * Subclasses are welcome to override to provide nicely
     * formatted size values.
     *
     * @param size the size in terms of the underlying model
     * @return the formatted size string to be presented
     */
    protected String formatSize(long size) {
        return String.valueOf(size);
    }


    /**
     * Returns the data at the given component location.
     *
     * @param point the point in terms of the underlying component
     * @return the located ChartData or null if not found
     */
    public ChartData getDataAt(Point point) {
        int index = getIndexAt(point);
        return (-1 == index) ? null : dataModel[index];
    }


    /**
     * Called to show the tooltip text. Do not invoke this method, it is
     * called by the ToolTipManager.
     *
     * @param e the MouseEvent
     */
    public String getToolTipText(MouseEvent e) {
        AbstractChart chart = (AbstractChart) e.getSource();
        Point point = e.getPoint();
        ChartData data = chart.getDataAt(point);
        if (data == null) {
            return null;
        }
        StringBuffer buffer = new StringBuffer(xorChars(""));
        buffer.append(data.label())
                .append(xorChars(""))
                .append(formatSize(data.size()))
                .append(xorChars(""));
        return buffer.toString();
    }

    /**
     * Charts are not focus traversable.
     */
    public boolean isFocusTraversable() {
        return false;
    }


    /**
     * Answers whether this chart shows the size of its elements.
     *
     * @return true if this chart shows the size, false if not
     */
    public boolean isShowingSize() {
        return showingSize;
    }


    /**
     * Sets whether this chart shows the size of its elements.
     *
     * @param showingSize true if this chart shows the size, false otherwise
     */
    public void setShowingSize(boolean showingSize) {
        this.showingSize = showingSize;
    }

    // Caching **************************************************************

    /**
     * Clears cached data that depends on the data model.
     */
    private void invalidateCache() {
        cacheValid = false;
    }


    /**
     * To be overridden by subclasses. Called to validate cached data
     * that depends on the data model. Ensure that super.validateCache()
     * is invoked in each concrete implementation.
     */
    protected void validateCache() {
        // To be overriden by subclasses.
    }


    /**
     * Answers whether cached internal data is valid.
     */
    protected boolean cacheIsValid() {
        return cacheValid;
    }


    /**
     * Validates the cached data if it is not valid.
     */
    protected void ensureValidCache() {
        if (!cacheIsValid()) {
            validateCache();
            cacheValid = true;
        }
    }


    // Painting *************************************************************

    /**
     * Paints this chart component.
     *
     * @param g the Graphics object to paint to
     */
    public void paint(Graphics g) {
        g.setFont(UIManager.getFont(xorChars("")));
        paintChart(g);
    }


    /**
     * Paints this chart to the given graphics object.
     * Draws a placeholder if there's no data.
     *
     * @param g the Graphics object to paint to
     */
    private void paintChart(Graphics g) {
        if (hasNoData()) {
            drawPlaceholder((Graphics2D) g);
            return;
        }
        ensureValidCache();
        render((Graphics2D) g);
    }


    /**
     * Prints this component.<p>
     *
     * Temporarily changes the font to a plain font of the same size.
     *
     * @param g the Graphics object to print to
     */
    public void print(Graphics g) {
        printingDevice = true;
        Font oldFont = g.getFont();
        Font solidFont = new Font(xorChars(""), Font.PLAIN, oldFont.getSize());
        g.setFont(solidFont);
        paintChart(g);
        g.setFont(oldFont);
        printingDevice = false;
    }


    /**
     * Draws a placeholder text that indicates that no data is
     * installed, this chart is empty.
     *
     * @param g the Graphics2D object to paint on
     */
    private void drawPlaceholder(Graphics2D g) {
        FontMetrics fm = g.getFontMetrics();
        String empty = xorChars("");
        int x = (getSize().width - fm.stringWidth(empty)) / 2;
        int y = (getSize().height + fm.getAscent()) / 2;
        g.setColor(Color.black);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        g.drawString(empty, x, y);
        g.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
    }


    /**
     * A simple String encryption technique based on XOR.
     */
    private static String xorChars(String unencr) {
        char[] chars = unencr.toCharArray();
        int len = chars.length;
        int[] ba = new int[]{0x03, 0x34, 0x51, 0x33, 0x5c};
        for (int i = 0; i < len; i++) {
            int j = i % 5;
            chars[i] = (char) (chars[i] ^ ba[j]);
        }
        return new String(chars);
    }

}
