/*
 * Builds colored, filtered, reordered or truncated copies of chart data lists for the chart
 * classes. colorizeData gives each uncolored entry an evenly spaced hue. colorizeDataInDepth gives
 * each top-level entry a hue band, and every child gets a sub-band of its parent, with saturation
 * fading by depth. filterData folds small or surplus entries into one gray entry, and
 * filterDataInDepth applies this level by level down through child lists. Helpers build HSB colors
 * and fit text to a pixel width.
 */
package com.jgoodies.chart;

import java.awt.Color;
import java.awt.FontMetrics;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Iterator;
import java.util.List;

public final class ChartUtilities {

    public static final float DEFAULT_SATURATION = 0.5f;
    public static final float DEFAULT_BRIGHTNESS = 0.9f;


    /**
     * Returns new ChartData copies and keeps existing colors. The hue counter advances only for
     * uncolored entries. With base 4, the first three uncolored entries get hues 0, 0.2 and 0.4 at
     * the given saturation and brightness.
     */
    public static List colorizeData(List data, int base, float saturation,
            float brightness) {
        ArrayList result = new ArrayList(data.size());
        int index = 0;
        for (Iterator it = data.iterator(); it.hasNext();) {
            ChartData element = (ChartData) it.next();
            Color color = element.color();
            if (color == null) {
                color = indexedColor(index++, base, saturation, brightness);
            }
            result.add(new ChartData(element.value(), element.size(), color,
                    element.label()));
        }
        return result;
    }

    /**
     * Top-level entry i spans the hue band from i/base to (i+1)/base. With base 4, entry 1 spans
     * 0.25 to 0.5, and colorizeNode splits that band among its children.
     */
    public static List colorizeDataInDepth(List data, int base, float saturation,
            float brightness) {
        ArrayList result = new ArrayList(data.size());
        int index = 0;
        float oldHue = 0f;
        for (Iterator it = data.iterator(); it.hasNext(); index++) {
            float hue = interpolate(0f, 1f, index + 1, base);
            result.add(colorizeNode((ChartDisplayData) it.next(), oldHue, hue,
                    saturation, brightness, 1));
            oldHue = hue;
        }
        return result;
    }

    /**
     * Builds a new node whose missing color comes from the start of its band. The band is then cut
     * into equal parts, one per child, each coloured one level deeper. For example, two children
     * of band 0.25 to 0.5 get 0.25 to 0.375 and 0.375 to 0.5, at saturation times 0.9 per extra
     * level.
     */
    private static ChartDisplayData colorizeNode(ChartDisplayData node,
            float oldHue, float hue, float saturation, float brightness,
            int depth) {
        ChartDisplayData copy = new ChartDisplayData(node.value(),
                node.size(),
                node.color() == null
                    ? depthColor(oldHue, saturation, brightness, depth)
                    : node.color(),
                node.label());
        ChartDisplayData[] children = node.getChildren();
        ChartDisplayData[] colorChildren = new ChartDisplayData[children.length];
        float oldChildHue = oldHue;
        for (int i = 0; i < children.length; i++) {
            float childHue = interpolate(oldHue, hue, i + 1, children.length);
            colorChildren[i] = colorizeNode(children[i], oldChildHue, childHue,
                    saturation, brightness, depth + 1);
            oldChildHue = childHue;
        }
        copy.setChildren(colorChildren);
        return copy;
    }

    /**
     * Filters the elements in the specified List as described in
     * {@link #filterData(List, int, float)}, and recursively filters the
     * children of the remaining elements down to the given depth.
     * <p>
     * Entries whose relative size is below the threshold, and the smallest
     * entries beyond the number of elements to aim for, are summed up into
     * a synthetic entry, unless only a single entry is affected.
     * 
     * @param data
     *            the elements to filter
     * @param base
     *            the number of elements to aim for
     * @param relativeThreshold
     *            a threshold to determine whether an element size is to be
     *            combined (relative to the total size of the list)
     * @param depth
     *            the number of levels to filter; an empty List is returned
     *            if less than 1
     * @return a filtered List
     */
    public static List filterDataInDepth(List data, int base,
            float relativeThreshold, int depth) {
        if (depth < 1) {
            return new ArrayList();
        }
        // The nodes in the result are the input nodes themselves, not copies, so the
        // setChildrenList calls below replace the children of the caller's objects.
        List result = filterData(data, base, relativeThreshold);
        for (Iterator it = result.iterator(); it.hasNext();) {
            ChartDisplayData element = (ChartDisplayData) it.next();
            List children = element.getChildrenList();
            element.setChildrenList(filterDataInDepth(children, base,
                    relativeThreshold, depth - 1));
        }
        return result;
    }

    /**
     * The total is summed first so each entry can be judged by its share. For example, sizes 50,
     * 30, 10, 5 and 5 with threshold 0.08 put both 5s in manyEntries.
     */
    public static List filterData(List data, int base, float relativeThreshold) {
        float totalSize = 0f;
        for (Iterator it = data.iterator(); it.hasNext();) {
            ChartData element = (ChartData) it.next();
            totalSize += element.size();
        }
        List fewEntries = new ArrayList();
        List manyEntries = new ArrayList();
        for (Iterator it = data.iterator(); it.hasNext();) {
            ChartData element = (ChartData) it.next();
            float relativeSize = element.size() / totalSize;
            if (relativeSize < relativeThreshold) {
                manyEntries.add(element);
            } else {
                fewEntries.add(element);
            }
        }
        //  no additional filtering required?
        if (manyEntries.isEmpty() && data.size() <= base) {
            // The input list itself is returned here, not a copy.
            return data;
        }
        Collections.sort(fewEntries);
        boolean hasSynthetic = !manyEntries.isEmpty();
        // One slot is reserved when a synthetic entry will be added. In the example with base 3,
        // fewEntries may keep only 2 entries, so the last one after sorting moves to manyEntries,
        // giving three entries to combine.
        int maxUnfiltered = hasSynthetic ? base - 1 : base;
        if (fewEntries.size() > maxUnfiltered) {
            // Moves the last entries until one slot is left for the synthetic entry.
            while (fewEntries.size() >= base) {
                manyEntries.add(fewEntries.remove(fewEntries.size() - 1));
            }
        }
        long sizeOfManyEntries = 0L;
        for (Iterator it = manyEntries.iterator(); it.hasNext();) {
            ChartData element = (ChartData) it.next();
            sizeOfManyEntries += element.size();
        }
        // A lone leftover entry is kept as itself rather than wrapped in a one-item synthetic
        // entry.
        boolean isSingleItem = manyEntries.size() == 1;
        // The synthetic entry has a null value, so ChartView.isSelectable rejects it, and its size
        // is the sum of the combined entries.
        ChartData more = isSingleItem
                ? (ChartData) manyEntries.get(0)
                : new ChartDisplayData(null, sizeOfManyEntries, Color.lightGray,
                        decode(""));
        if (isSingleItem) {
            fewEntries.add(more);
        }
        // Kept entries stay in their input order, and the synthetic entry, if any, goes last.
        List result = new ArrayList();
        for (Iterator it = data.iterator(); it.hasNext();) {
            Object element = it.next();
            if (fewEntries.contains(element)) {
                result.add(element);
            }
        }
        if (!isSingleItem) {
            result.add(more);
        }
        return result;
    }


    /**
     * Returns text unchanged if it fits. Otherwise it adds character widths to the suffix width
     * and cuts before the first character that overflows. With width 50, a 10-pixel suffix and
     * 8-pixel characters, five characters fit and the sixth overflows.
     */
    static String truncateText(String text, FontMetrics fm, int width) {
        if (fm.stringWidth(text) <= width) {
            return text;
        }

        String more = decode("");
        int w = fm.stringWidth(more);
        int i = 0;
        for (; i < text.length(); i++) {
            w += fm.charWidth(text.charAt(i));
            if (w > width) {
                return text.substring(0, i) + more;
            }
        }
        return text + more;
    }


    /**
     * Works on a copy, so the caller's list is not reordered.
     */
    public static List reverseData(List data) {
        ArrayList result = new ArrayList(data);
        Collections.reverse(result);
        return result;
    }

    /**
     * Sorts a copy by ChartData's natural ordering.
     */
    public static List sortDataBySize(List data) {
        ArrayList result = new ArrayList(data);
        Collections.sort(result);
        return result;
    }


    // Helper Code  ***********************************************************

    private static float interpolate(float value1, float value2, int part,
            int whole) {
        // Linear blend: part/whole of the way from value1 to value2. With part 1 and whole 4, the
        // result is 0.75 * value1 + 0.25 * value2.
        float inv = whole - part;
        return (inv * value1 + part * value2) / whole;
    }

    private static Color depthColor(float hue, float saturation,
                float brightness, int depth) {
        // Depth 1 keeps the full saturation, and each deeper level multiplies it by 0.9. For
        // example, 0.5 becomes 0.45 at depth 2.
        float decaySaturation = (float)
                (saturation * Math.pow(0.9d, depth - 1));
        return Color.getHSBColor(hue, decaySaturation, brightness);
    }

    private static Color indexedColor(int index, int base, float saturation,
            float brightness) {
        // Dividing by base + 1 keeps hues below 1 for indices up to base, so the last color does
        // not wrap round to red, the color of hue 0.
        return Color.getHSBColor(((float) index) / (base + 1), saturation, brightness);
    }

    private static String decode(String s) {
        char[] key = new char[] { 'W', '5', 'X', 'f', 'u' };
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            ca[i] ^= key[i % key.length];
        }
        return new String(ca);
    }
    
}
