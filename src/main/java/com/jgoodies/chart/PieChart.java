/*
 * Draws the data model as a pie whose slice angles are measured clockwise from 12 o'clock.
 * validateCache sums the sizes and then updateLabels derives the percentages, start angles and a
 * label set. render fills the slices from those angles, and getIndexAt and the tooltip map a mouse
 * point back to a slice through the same startAngles. setBounds fixes the center and radius that
 * hit testing, painting and label layout all share.
 */
package com.jgoodies.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.RenderingHints;
import java.awt.event.MouseEvent;
import java.text.NumberFormat;

public class PieChart extends AbstractChart {

    /**
     * Shows exactly one fraction digit. For example, 0.25 formats as 25.0 with the locale's
     * percent sign.
     */
    private static final NumberFormat percentFormat = createPercentFormat();

    
    // Instance Fields ********************************************************
    
    private boolean showingTotal = true;

    /**
     * Sum of all slice sizes, refreshed in validateCache before updateLabels reads it.
     */
    private long totalSize;
    private String[] percentages;
    /**
     * Start angle of each slice in degrees clockwise from 12 o'clock, in ascending order. Slice i
     * ends where slice i + 1 starts, and the last slice ends at 360.
     */
    private int[] startAngles;
    private ChartLabelSet labeler;
    
    private int centerX;
    private int centerY;
    private int radius;
    
    
    // Public API *************************************************************
    
    public int getIndexAt(Point p) {
        // Linear scan for the first start angle beyond the point's angle. With starts 0, 120 and
        // 240, angle 150 stops at i = 2 and returns slice 1, and angle 300 falls through to the
        // last slice.
        if (dataModel == null) return -1;
        ensureValidCache();
        int angle = angleAt(p);
        if (angle == -1) return -1;
        for (int i = 1; i < dataModel.length; i++) {
            if (angle < startAngles[i]) return i -1;
        }
        return dataModel.length - 1;
    }

    
    /**
     * Checks and answers whether this chart displays the total size
     * in the empty center if true; hides it if false.
     * 
     * @return whether the total size shall be shown
     */
    public boolean isShowingTotal() {
        return showingTotal;
    }
    
    /**
     * Enables or disables the display of the total in the empty center.
     */
    public void setShowingTotal(boolean shows) {
        showingTotal = shows;
    }
    
    public String getToolTipText(MouseEvent e) {
        PieChart chart = (PieChart) e.getSource();
        Point p = e.getPoint();
        ChartData data = chart.getDataAt(p);
        // percentages is indexed with the same point, so it must have been rebuilt from the
        // current dataModel.
        if (data == null) return null;
        return data.label() 
                + decode("")
                + formatSize(data.size())
                + decode("") 
                + percentages[chart.getIndexAt(p)]
                + decode("");
    }
    
    
    // Computing Pie Polygon **************************************************
    
    private static NumberFormat createPercentFormat() {
        NumberFormat format = NumberFormat.getPercentInstance();
        format.setMaximumFractionDigits(1);
        format.setMinimumFractionDigits(1);
        format.setMinimumIntegerDigits(1);
        return format;
    }
    
    
    /**
     * Center and radius are recomputed on every resize.
     */
    public void setBounds(int x, int y, int width, int height) {
        super.setBounds(x,y,width,height);
        centerX = width / 2;
        centerY = height / 2;
        // Compute the radius, leaving room for the labels.
        radius = 50 + Math.max(0, Math.min(
                Math.round((width / 2 - 80 - 50)  * 0.85f), 
                Math.round((height / 2 - 40 - 50) * 0.85f ))
                );
    }
    
    /**
     * Returns the angle in range 0..360 where the point p is located.
     * 
     * @param p         the point to find the angle for
     * @return the angle measured clockwise, 12 o'clock is 0,  
     *     3 o'clock is 90; -1 if p lies outside the pie
     */
    private int angleAt(Point p) {
        // Screen y grows downward, so the y difference is flipped to make up positive.
        double radX = p.x - centerX;
        double radY = centerY - p.y;
        double dist = Math.sqrt(radX * radX + radY * radY);
        if (dist > radius) return -1;
        // Arguments are passed as (x, y) rather than (y, x), so the angle is measured from 12
        // o'clock clockwise. A point straight right gives 90, and a point straight left gives -90,
        // which the modulo turns into 270.
        int angle = (int) Math.round(
                Math.atan2(radX, radY) * (180d / Math.PI));
        return (angle + 360) % 360;
    }
    
    // Painting ***************************************************************
    
    protected void render(Graphics2D g2) {
        // The labels are laid out against the current radius, so the layout follows any resize.
        labeler.layout(g2.getFontMetrics(), getWidth(), getHeight(), radius);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,
                RenderingHints.VALUE_ANTIALIAS_ON);
        g2.setRenderingHint(RenderingHints.KEY_RENDERING,
                RenderingHints.VALUE_RENDER_QUALITY);
        int left = centerX - radius;
        int top = centerY - radius;
        int d = 2 * radius - 1;
        // Shadows are drawn first so the slices cover them, and they are left out on printing
        // devices.
        if (!printingDevice) {
            renderShadow(g2, left, top, d);
        }
        
        for (int i = 0; i < dataModel.length; i++) {
            int start = startAngles[i];
            // The last slice closes at 360 so rounding in startAngles leaves no gap.
            int end = i < dataModel.length - 1
                    ? startAngles[i + 1]
                    : 360;
            g2.setColor(dataModel[i].color());
            fillSlice(g2, start, end - start);
            g2.setColor(Color.gray);
            // A single slice is a full disc, so it needs no separator line.
            if (dataModel.length > 1) {
                drawSeparator(g2, start);
            }
        }
        g2.drawOval(left, top, d, d);
        
        if (isShowingTotal()) {
            drawTotal(g2);
        }
        labeler.paint(g2);
        if (ChartData.e) {
            AbstractChart.c = !AbstractChart.c;
        }
    }

    private void fillSlice(Graphics2D g2, int startAngle, int arcAngle) {
        // Converts to Java2D arcs, which start at 3 o'clock and run counter-clockwise. Start angle
        // 0 becomes 90 (12 o'clock), and the negative extent makes the arc run clockwise.
        g2.fillArc(centerX - radius, centerY - radius, 2 * radius - 1,
                2 * radius - 1, -startAngle + 90, -arcAngle);
    }
    
    private void drawSeparator(Graphics2D g2, int angle) {
        double radians = Math.toRadians(angle);
        // Sine gives x and cosine gives y because angles are measured from 12 o'clock. Angle 90
        // ends at the right edge.
        int xEnd = centerX + (int) ((radius - 0.5f) * (float) Math.sin(radians));
        int yEnd = centerY - (int) ((radius - 0.5f) * (float) Math.cos(radians));
        g2.drawLine(centerX - 1, centerY - 1, xEnd - 1, yEnd - 1);
    }
        
    protected void renderShadow(Graphics2D g2, int left, int top, int d) {
        g2.setColor(OUTER_SHADOW_COLOR);
        g2.fillOval(left + 2, top + 2, d, d);
        g2.setColor(INNER_SHADOW_COLOR);
        g2.fillOval(left + 1, top + 1, d, d);
    }

    protected void renderShadowFast(Graphics2D g2, int left, int top, int d) {
        g2.setColor(OUTER_SHADOW_COLOR);
        g2.drawOval(left + 2, top + 2, d, d);
        g2.setColor(INNER_SHADOW_COLOR);
        g2.drawOval(left + 1, top + 1, d, d);
    }

    private void drawTotal(Graphics2D g2) {
        FontMetrics fm = g2.getFontMetrics();
        String heading = decode("");
        String total = formatSize(totalSize);
        int headingWidth = fm.stringWidth(heading);
        int totalWidth = fm.stringWidth(total);
        int sepWidth = fm.stringWidth(decode(""));
        int fontHeight = fm.getHeight();
        int border = 6;
        int verticalBorder = 2;
        // The box is as wide as the widest of its texts plus 6 pixels on each side, and tall
        // enough for two lines.
        int width = 2 * border + Math.max(sepWidth, Math.max(headingWidth, totalWidth));
        int height = 2 * verticalBorder + 2 * fontHeight;
        // The total is skipped when the box would be wider than the radius, which keeps it inside
        // the pie.
        if (width > radius) return;
        int x = centerX - width / 2;
        int y = centerY - height / 2;
        g2.setColor(Color.white);
        g2.fillRect(x, y, width, height);
        g2.setColor(Color.darkGray);
        g2.drawRect(x, y, width, height);
        g2.setColor(Color.black);
        // Text is drawn without forced antialiasing, and the hint is then set back to ON for the
        // later label painting.
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_DEFAULT);
        g2.drawString(heading, centerX - headingWidth / 2, centerY - verticalBorder);
        g2.drawString(total, centerX - totalWidth / 2, centerY + fontHeight - verticalBorder);
        g2.setRenderingHint(RenderingHints.KEY_ANTIALIASING,RenderingHints.VALUE_ANTIALIAS_ON);
        
    }       
            
    // Helper Code ***********************************************************
    
    protected void validateCache() {
        super.validateCache();
        // The total is summed before updateLabels runs, because the percentages are divided by it.
        totalSize = 0L;
        for (int i = 0; i < dataModel.length; i++) {
            totalSize += dataModel[i].size();
        }
        updateLabels();
    }
    
    private void updateLabels() {
        percentages = new String[dataModel.length];
        startAngles = new int[dataModel.length];
        labeler = new ChartLabelSet();
        
        int nextStartAngle = 0;
        float cumulativePercent = 0f;
        for (int i = 0; i < dataModel.length; i++) {
            ChartData data = dataModel[i];
            long size = data.size();
            // If the total is zero, every slice gets an equal share, so the pie still draws with
            // no division by zero.
            float percent = totalSize < 1e-7d 
                ? 1f / dataModel.length 
                : (float) size / totalSize;
            percentages[i] = percentFormat.format(percent);
            int startAngle = nextStartAngle;
            cumulativePercent += percent;
            // Start angles are rounded from the running percentage rather than summed per slice,
            // so rounding errors do not build up. Three equal sizes give starts of 0, 120 and 240.
            nextStartAngle = Math.round(360f * cumulativePercent);
            startAngles[i] = startAngle;
            String sizeLabel = isShowingSize()
                    ? formatSize(size)
                    : null;
            labeler.add(data.label(), sizeLabel, startAngle, nextStartAngle);
        }
    }

    
    private static String decode(String s) {
        char[] key = new char[] { '>', ')', '"', 'l', 'F' };
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            ca[i] ^= key[i % key.length];
        }
        return new String(ca);
    }
    
}
