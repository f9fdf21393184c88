package com.jgoodies.chart;

import java.awt.Color;

/**
 * Describes the data of a chart component.<p>
 *
 * The color of the data is the color the chart shall use to draw the
 * element. In addition, a label can be used to print a label for the
 * element.
 * <p/>
 * <strong>Note:</strong> this class has a natural ordering
 * that is inconsistent with equals.
 */
public class ChartData implements Comparable {

    private final Object value;   // the value this object wraps
    private final long size;      // the size of the wrapped value
    private final Color color;    // the color to use for drawing
    private final String label;   // the label to display close to the drawn shape

    /**
     * A flag read by PieChart's rendering; nothing in this library sets it.
     */
    static boolean e;


    /**
     * Constructs a chart data object that wraps the given value object and takes
     * the given color for its drawing and the given label.
     *
     * @param value the object whose drawing is represented by this object
     * @param size  the size or value of the represented element
     * @param color the tone for the object to draw
     * @param label the text to display for the represented value
     */
    public ChartData(Object value, long size, Color color, String label) {
        this.value = value;
        this.size = size;
        this.color = color;
        this.label = label;
    }


    /**
     * Returns the color the receiver shall use for drawing.
     *
     * @return the drawing color
     */
    public Color color() {
        return color;
    }


    /**
     * Returns the label for this object.
     *
     * @return the label
     */
    public String label() {
        return label;
    }


    /**
     * Returns the size in terms of the underlying model.
     *
     * @return the element's size
     */
    public long size() {
        return size;
    }


    /**
     * Returns the object whose drawing is represented by this data.
     *
     * @return the value as represented by this data object
     */
    public Object value() {
        return value;
    }


    /**
     * Compares this data with the specified object for order.
     * Elements are ordered by descending size: returns a negative integer,
     * zero, or a positive integer as this element's size is greater than,
     * equal to, or less than the specified object's size.
     *
     * @param o the ChartData to be compared
     * @return a negative integer, zero, or a positive integer as this element
     *         is larger than, equal to, or smaller than the specified object
     */
    public int compareTo(Object o) {
        long thisSize = size();
        long thatSize = ((ChartData) o).size();
        return (thisSize < thatSize) ? 1
                : (thisSize == thatSize) ? 0 : -1;
    }

}
