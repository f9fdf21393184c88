package com.jgoodies.chart;

import java.awt.Color;
import java.awt.Shape;
import java.awt.geom.Point2D;
import java.util.ArrayList;
import java.util.List;

/**
 * ChartDisplayData supplies a Shape that represents a chart element.
 * The chart element and its shape can also have a hierarchical structure.
 */
public final class ChartDisplayData extends ChartData {

    // Instance Variables ***************************************************

    private ChartDisplayData[] children;  // the direct child elements
    private Shape shape;                  // the geometric representation of the item

    private int cachedHeight = -1; // cached height, -1 if not yet computed

    public String percentString;

    // Instance Creation ****************************************************

    /**
     * Constructs a ChartDisplayData object for the given value. The chart
     * shall use the specified color for drawing the element.
     *
     * @param value the object whose drawing is represented by this object
     * @param size  the size or value of the represented element
     * @param color the tone for the object to draw
     * @param label the text to display for the represented value
     */
    public ChartDisplayData(Object value, long size, Color color, String label) {
        super(value, size, color, label);
        children = new ChartDisplayData[0];
    }


    /**
     * Constructs a ChartDisplayData object for the given value. Also supports
     * hierarchical structures by accepting an array containing all direct child
     * elements of this ChartDisplayData in the hierarchy.<p>
     * <p/>
     * The chart shall use the given tone for drawing.
     *
     * @param value    the object whose drawing is represented by this object
     * @param size     the size or value of the represented element
     * @param color    the tone for the object to draw
     * @param label    the text to display for the represented value
     * @param children the array that contains all direct children of this element
     * @param shape    describes the chart element's shape
     */
    private ChartDisplayData(Object value, long size, Color color, String label,
                             ChartDisplayData[] children, Shape shape) {
        super(value, size, color, label);
        this.children = children;
        this.shape = shape;
        this.percentString = "";
    }

    // Accessors ************************************************************

    /**
     * Sets the list of direct children for the represented element.
     *
     * @param list a List of all direct children
     */
    public void setChildrenList(List list) {
        children = (ChartDisplayData[]) list.toArray(new ChartDisplayData[list.size()]);
        cachedHeight = -1;
    }


    /**
     * Sets the array of all direct children for the represented element.
     *
     * @param array an array of all direct children
     */
    public void setChildren(ChartDisplayData[] array) {
        this.children = array;
        cachedHeight = -1;
    }


    /**
     * Creates and answers a List of all direct children for the represented
     * element.
     *
     * @return a List of all direct children, null if there are no children set
     */
    public List getChildrenList() {
        if (children == null) {
            return null;
        }
        List list = new ArrayList(children.length);
        for (int i = 0; i < children.length; i++) {
            list.add(children[i]);
        }
        return list;
    }


    /**
     * Returns all direct children for the represented element.
     *
     * @return an array of all direct children
     */
    public ChartDisplayData[] getChildren() {
        return children;
    }


    /**
     * Returns the geometric representation of the item this data
     * describes.
     *
     * @return the shape that represents the item this data describes
     */
    public Shape getShape() {
        return shape;
    }


    /**
     * Sets the shape of this data.
     *
     * @param shape the shape the item represented by this data shall use
     */
    public void setShape(Shape shape) {
        this.shape = shape;
    }

    // Color Mappings *******************************************************

    /**
     * Returns a copy of this data that uses the given color.
     */
    public ChartData withColor(Color newColor) {
        return new ChartDisplayData(value(), size(), newColor, label(),
                children, shape);
    }


    // Navigation ***********************************************************

    /**
     * Returns the element that covers the given point.
     * Traverse all children to locate the element.
     *
     * @param point the point in terms of the underlying chart
     * @return the located ChartDisplayData, null if not found
     */
    public ChartDisplayData elementAt(Point2D point) {
        if (shape == null) {
            return null;
        } else if (shape.contains(point)) {
            return this;
        } else {
            return elementAtChildren(point);
        }
    }


    /**
     * Traverse and test all children for a containing shape.
     *
     * @param p the point to travers and test all children for containment
     * @return the found element or null if not found
     */
    private ChartDisplayData elementAtChildren(Point2D p) {
        ChartDisplayData chartData;
        for (int i = 0; i < children.length; i++) {
            chartData = children[i].elementAt(p);
            if (chartData != null) {
                return chartData;
            }
        }
        return null;
    }


    /**
     * Returns the element that covers the given point.
     * Traverse all children to locate the element.
     *
     * @param p        the point in terms of the underlying canvas
     * @param maxDepth indicates whether to traverse the whole hierarchy
     * @return the element found at the provided point, null if not found
     */
    public ChartDisplayData elementAt(Point2D p, boolean maxDepth) {
        if (shape == null) {
            return null;
        } else if (shape.contains(p)) {
            if (maxDepth) {
                return this;
            } else {
                ChartDisplayData element = elementAtChildren(p, maxDepth);
                return (element == null)
                        ? this
                        : element;
            }
        } else if (maxDepth) {
            return elementAtChildren(p, maxDepth);
        } else {
            return null;
        }
    }


    /**
     * Traverse and test all children for a containing shape.
     *
     * @param p        the point to find the child at
     * @param maxDepth indicates whether to traverse the whole hierarchy
     * @return the elment found; null if not found
     */
    private ChartDisplayData elementAtChildren(Point2D p, boolean maxDepth) {
        ChartDisplayData chartData;
        for (int i = 0; i < children.length; i++) {
            chartData = children[i].elementAt(p, maxDepth);
            if (chartData != null) {
                return chartData;
            }
        }
        return null;
    }


    /**
     * Returns the height of this element, which is the maximum
     * number of nesting levels. The value is cached until the children are set.
     */
    public int getHeight() {
        if (cachedHeight > -1) {
            return cachedHeight;
        }
        cachedHeight = 0;
        for (int i = 0; i < children.length; i++) {
            cachedHeight = Math.max(cachedHeight, children[i].getHeight());
        }
        return ++cachedHeight;
    }

}
