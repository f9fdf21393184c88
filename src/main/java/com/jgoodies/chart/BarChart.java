package com.jgoodies.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;

import javax.swing.Icon;
import javax.swing.UIManager;

/**
 * Draws a horizontal bar diagram.
 */
public class BarChart extends AbstractChart {

    // Configuration Fields *************************************************

    /**
     * Indicates if the column that contains the labels is left-aligned.
     * If <code>false</code> the column is right-aligned.
     *
     * @see #setHasLeftAlignedTexts(boolean)
     */
    private boolean leftAlignedTexts = true;


    // Cache Fields *********************************************************

    /**
     * The maximum size of all elements -- used to compute
     * the element bars' length in relation to this value.
     */
    private long maxSize;

    /**
     * The width of the icon column.
     */
    private int iconColumnWidth;

    /**
     * An array of the bars' y values.
     */
    private int[] barY;

    /**
     * An array of the bars' width.
     */
    private int[] barWidth;

    /**
     * The number of pixels to reserve for labels and icons. The label strings
     * are clipped to fit within this region.
     */
    private int leftColumnWidth;


    /**
     * The height of one row in pixels.
     */
    private int rowHeight;

    /**
     * The height of a bar in pixels.
     */
    private int barHeight;

    // Hit Testing **********************************************************

    /**
     * Computes and answers the index the located entry at the given
     * component point.
     *
     * @param point the point in terms of the underlying component
     * @return the index of located entry; -1 if no item was found
     */
    public int getIndexAt(Point point) {
        if ((dataModel == null) || !cacheIsValid()) {
            return -1;
        }
        int index = (int) point.getY() / rowHeight;
        return index < dataModel.length ? index : -1;
    }


    // Painting *************************************************************

    /**
     * Renders the bar chart on the canvas.
     *
     * @param g the Graphics2D object to paint on
     */
    protected void render(Graphics2D g) {
        FontMetrics fm = g.getFontMetrics();
        rowHeight = fm.getHeight() + 4;

        leftColumnWidth = computeLeftColumnWidth(fm);
        int chartLeft = leftColumnWidth + 8;
        int chartRight = getWidth() - 1;

        layoutBars(chartLeft, chartRight, 1);
        paintBars(g, chartLeft, chartRight, fm);
    }


    // Configuration ********************************************************

    /**
     * Sets whether the labels in the left column are left-aligned (true) or
     * right-aligned (false).
     *
     * @param b true for Left-aligned text, false for right-aligned text
     */
    public void setHasLeftAlignedTexts(boolean b) {
        leftAlignedTexts = b;
    }


    // Layout Bars **********************************************************


    /**
     * Answers the maximum width of the icons for all elements (incl. pad).
     *
     * @return the maximum width of an icon (incl. pad)
     */
    private int computeIconColumnWidth() {
        int iconWidth;
        int maxIconWidth = 0;
        for (int i = 0; i < dataModel.length; i++) {
            Icon icon = getIcon(dataModel[i].value());
            if (icon != null) {
                iconWidth = icon.getIconWidth();
                if (iconWidth > maxIconWidth) {
                    maxIconWidth = iconWidth;
                }
            }
        }
        return (maxIconWidth == 0) ? maxIconWidth : maxIconWidth + 4;
    }


    /**
     * Answers the maximum width of the labels for all elements.
     *
     * @param fm the FontMetrics that is used to measure the strings
     * @return the maximum width of a label
     */
    private int computeMaxLabelWidth(FontMetrics fm) {
        int labelWidth;
        int maxLabelWidth = 0;
        for (int i = 0; i < dataModel.length; i++) {
            labelWidth = fm.stringWidth(dataModel[i].label());
            if (labelWidth > maxLabelWidth) {
                maxLabelWidth = labelWidth;
            }
        }
        return maxLabelWidth;
    }


    /**
     * Lays out the bars: computes their y values and their width.
     *
     * @param chartLeft   the bar area's left edge
     * @param chartRight  the bar area's right edge
     * @param chartTop    the bar area's top edge
     */
    private void layoutBars(int chartLeft, int chartRight, int chartTop) {
        int chartWidth = chartRight - chartLeft - 3;
        barHeight = Math.round(rowHeight * 0.85f);

        int y = chartTop;

        // Create the arrays for storing the Y values and the bar widths.
        barY = new int[dataModel.length];
        barWidth = new int[dataModel.length];

        // Compute each bar's y position and width.
        for (int i = 0; i < dataModel.length; i++) {
            barY[i] = y + i * rowHeight;
            int width = (0L == maxSize)
                    ? 0
                    : Math.round(chartWidth * (float) dataModel[i].size()
                    / maxSize);
            barWidth[i] = Math.max(1, width);
        }
    }


    /**
     * Answers the column width that can be used to paint labels and icons.
     * The width is at least 40 pixels and leaves room for the chart area
     * where possible.
     *
     * @param fm the FontMetrics that is used for measuring text width
     * @return the available width for icons and labels
     */
    private int computeLeftColumnWidth(FontMetrics fm) {
        int maxWidth = getWidth() - 60 - 8;          // Minimum chart area + margin
        int maxLabelWidth = computeMaxLabelWidth(fm);

        // Guarantee that we don't paint over the chart area.
        return Math.max(40, Math.min(iconColumnWidth + maxLabelWidth, maxWidth));
    }


    // Painting **************************************************************

    /**
     * Draws the bars in the chart area.
     *
     * @param g          the Graphics2D object to paint on
     * @param chartLeft  the left bound of the chart area
     * @param chartRight the right bound of the chart area
     * @param fm         the FontMetrics in use
     */
    private void paintBars(Graphics2D g, int chartLeft, int chartRight,
                           FontMetrics fm) {

        int labelOffsetY = (barHeight + fm.getAscent()) / 2 - 1;
        Color baseColor = UIManager.getColor(xorChars(""));

        for (int i = 0; i < dataModel.length; i++) {
            int y = barY[i];
            int labelY = y + labelOffsetY;
            int width = barWidth[i];
            drawIcon(g, getIcon(dataModel[i].value()), 0, y - 1);
            drawLabel(g, fm, baseColor, dataModel[i].label(), chartLeft, labelY);
            drawBar(g, dataModel[i].color(), chartLeft, y, width, barHeight);
            if (isShowingSize()) {
                drawSize(g, fm, baseColor, dataModel[i].size(), chartLeft,
                        labelY, width, chartRight - chartLeft);
            }
        }
    }


    /**
     * Draw the icon for the element at the given y value.
     *
     * @see #getIcon(Object)
     */
    private void drawIcon(Graphics2D g, Icon icon, int x, int y) {
        if (icon != null) {
            icon.paintIcon(this, g, x, y + (rowHeight - icon.getIconHeight()) / 2);
        }
    }


    /**
     * Draw the element's label at the given y value.
     *
     * @see #setHasLeftAlignedTexts(boolean)
     */
    private void drawLabel(Graphics2D g, FontMetrics fm, Color labelColor,
                           String label, int chartLeft, int y) {

        int labelRight = chartLeft - 8;
        label = ChartUtilities.truncateText(label, fm, labelRight - iconColumnWidth);
        g.setColor(labelColor);
        g.drawString(label, leftAlignedTexts ? iconColumnWidth
                : labelRight - fm.stringWidth(label),
                y);
    }


    /**
     * Draws a bar with the given background color, passed x and y position, and
     * specified width and height. Also draws a drop shadow unless the receiving
     * chart is drawn on a printing device.
     *
     * @param g           the Graphics2D on which we draw
     * @param background  the bar's background color
     */
    private void drawBar(Graphics2D g, Color background, int x, int y,
                         int barWidth, int barHeight) {
        if (!printingDevice) {
            drawBarShadow(g, x, y, barWidth, barHeight);
        }
        g.setColor(background);
        g.fillRect(x, y, barWidth, barHeight);
        g.setColor(Color.darkGray);
        g.drawRect(x, y, barWidth, barHeight);
    }


    /**
     * Draw a drop shadow, it gives the bars in the diagram a nice look.
     */
    private void drawBarShadow(Graphics2D g, int x, int y, int w, int h) {
        g.setColor(OUTER_SHADOW_COLOR);
        g.fillRoundRect(x + 3, y + 3, w, h, 2, 2);
        g.setColor(INNER_SHADOW_COLOR);
        g.fillRoundRect(x + 2, y + 2, w, h, 2, 2);
    }


    /**
     * Draws the element's size at the given x, y, and bar position.
     * If the bar for the element can host the size text it is drawn
     * on the bar. However, if the text doesn't fit on the bar and
     * there's enough room behind it, the text is drawn there. Otherwise,
     * no size text is drawn.
     * <p/>
     * The size text is obtained from {@link #formatSize(long)}.
     *
     * @param g           the Graphics2D on which we paint
     * @param baseColor   the color used for text drawn behind the bar
     * @param chartLeft   the x value at the bars' start position
     * @param barWidth    the bar width as calculated by the layout
     * @param compWidth   the width of the chart area
     */
    private void drawSize(Graphics2D g, FontMetrics fm, Color baseColor,
                          long size, int chartLeft,
                          int y, int barWidth, int compWidth) {
        String label = formatSize(size);
        int labelVisualWidth = fm.stringWidth(label);
        int labelWidth = labelVisualWidth + 4;
        int remaining = compWidth - barWidth;

        // Draw the label centered on the bar if it fits there.
        if (barWidth > labelWidth) {
            int n = (barWidth - labelVisualWidth) / 2;
            g.setColor(Color.black);
            g.drawString(label, chartLeft + n, y);
            return;
        }
        // Otherwise draw it behind the bar if there's enough room.
        if (remaining > labelWidth) {
            int n = barWidth + 4;     // the gap between bar and string
            g.setColor(baseColor);
            g.drawString(label, chartLeft + n, y);
        }
    }


    // Miscellaneous ********************************************************

    /**
     * To be overridden by subclasses. Called to validate cached data
     * that depends on the data model.
     */
    protected void validateCache() {
        super.validateCache();
        maxSize = 0L;
        for (int i = 0; i < dataModel.length; i++) {
            long size = dataModel[i].size();
            if (size > maxSize) {
                maxSize = size;
            }
        }
        iconColumnWidth = computeIconColumnWidth();
    }


    /**
     * A simple String encryption technique based on XOR.
     */
    private static String xorChars(String unencr) {
        char[] chars = unencr.toCharArray();
        int len = chars.length;
        int[] ba = new int[]{0x71, 0x6e, 0x6b, 0x48, 0x48};
        for (int i = 0; i < len; i++) {
            int j = i % 5;
            chars[i] = (char) (chars[i] ^ ba[j]);
        }
        return new String(chars);
    }

}
