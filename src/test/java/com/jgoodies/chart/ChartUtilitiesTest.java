/*
 * Tests the data preparation in ChartUtilities: colorizing flat lists and trees, filtering small
 * entries into a summed element, cutting a list to a base count, sorting by size and reversing.
 * Elements are built without colors so the utilities assign them, and colors are checked in HSB
 * form through hsb. Several assertions check identity, so whether a method returns its input or a
 * new list or element is part of what is tested.
 */
package com.jgoodies.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotEquals;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.jupiter.api.Test;

/**
 * Colors, filters and sorts chart data as a program prepares it for a chart.
 */
class ChartUtilitiesTest {

    private static final float SAT = ChartUtilities.DEFAULT_SATURATION;
    private static final float BRIGHT = ChartUtilities.DEFAULT_BRIGHTNESS;

    // Coloring ***************************************************************

    @Test
    void colorizeGivesDistinctHuesAndKeepsGivenColors() {
        // b brings its own black, which must survive; a and c get hues at least 0.1 apart.
        List colored = ChartUtilities.colorizeData(list(new ChartData[] {
                data("a", 1), new ChartData("b", 2, Color.black, "b"), data("c", 3)}),
                3, SAT, BRIGHT);
        assertEquals(Color.black, color(colored, 1));
        assertNotEquals(hsb(color(colored, 0))[0], hsb(color(colored, 2))[0], 0.1f);

        ChartDisplayData first = node("first", 3);
        first.setChildrenList(list(new ChartData[] {node("x", 2), node("y", 1)}));
        ChartDisplayData second = node("second", 1);
        second.setChildren(new ChartDisplayData[] {node("z", 1)});
        // A count of 2 spaces top-level hues by 0.5, so second gets hue 0.5 and first's children
        // spread over first's half: x keeps hue 0 and y gets 0.25.
        List tree = ChartUtilities.colorizeDataInDepth(list(new ChartData[] {first, second}),
                2, SAT, BRIGHT);
        ChartDisplayData[] firstChildren = ((ChartDisplayData) tree.get(0)).getChildren();
        float[] top = hsb(color(tree, 0));
        float[] child = hsb(firstChildren[0].color());
        assertEquals(top[0], child[0], 0.01f);
        // The child keeps its parent's hue but is less saturated by more than 0.03.
        assertTrue(child[1] < top[1] - 0.03f, "fades with depth");
        assertEquals(0.25f, hsb(firstChildren[1].color())[0], 0.01f);
        assertEquals(0.5f, hsb(color(tree, 1))[0], 0.01f);

        // The copy shares the value and the same children array, and only the color differs.
        ChartData copy = first.withColor(Color.blue);
        assertEquals(Color.blue, copy.color());
        assertSame(first.value(), copy.value());
        assertSame(first.getChildren(), ((ChartDisplayData) copy).getChildren());
    }

    // Filtering and Sorting **************************************************

    @Test
    void prepareHierarchyFilteredPerLevelAndSortedBySize() {
        ChartDisplayData big = node("big", 92);
        big.setChildrenList(list(new ChartData[] {node("x", 92), node("y", 4), node("z", 4)}));
        ChartDisplayData small = node("small", 2);
        // At the top level 5% of 94 is 4.7 and only small (2) is below, so it is kept; among big's
        // children 5% of 100 is 5 and y and z (4 each) are merged into one element of 8 without a
        // value, replacing big's children in place.
        List filtered = ChartUtilities.filterDataInDepth(
                list(new ChartData[] {big, small}), 5, 0.05f, 2);
        assertEquals(Arrays.asList(new Object[] {big, small}), filtered);
        ChartDisplayData[] children = big.getChildren();
        assertEquals(2, children.length);
        assertEquals(8, children[1].size());
        assertNull(children[1].value());

        List sorted = ChartUtilities.sortDataBySize(list(new ChartData[] {small, big}));
        assertSame(big, sorted.get(0));
        assertSame(big, ChartUtilities.reverseData(sorted).get(1));
        // compareTo puts larger sizes first and reports equal sizes as equal regardless of label.
        assertTrue(big.compareTo(small) < 0 && small.compareTo(big) > 0);
        assertEquals(0, big.compareTo(node("same", 92)));
    }


    @Test
    void filterDataSumsSmallEntriesKeepsOrderAndCutsToBase() {
        List nothingToFilter = list(new ChartData[] {data("a", 5), data("b", 5)});
        // With no entry to merge the same list object is returned.
        assertSame(nothingToFilter, ChartUtilities.filterData(nothingToFilter, 2, 0.1f));

        ChartData a = data("a", 10), b = data("b", 50), c = data("c", 2), d = data("d", 30);
        ChartData e = data("e", 3), f = data("f", 5);
        // The total is 95, so 10% is 9.5: c (2) and e (3) are summed into one light gray element
        // of 5, while a, b and d keep their order.
        List result = ChartUtilities.filterData(list(new ChartData[] {a, c, b, e, d}), 5, 0.1f);
        assertEquals(Arrays.asList(new Object[] {a, b, d}), result.subList(0, 3));
        ChartData more = (ChartData) result.get(3);
        assertEquals(5, more.size());
        assertNull(more.value());
        assertEquals(Color.lightGray, more.color());

        List single = list(new ChartData[] {c, a, b});
        // The total is 62 and only c falls below 6.2, and a single small entry is left as it is.
        assertEquals(single, ChartUtilities.filterData(single, 5, 0.1f));

        // A base of 3 with no percentage keeps the two largest, b and d, in list order and sums
        // the rest: 3 + 5 + 10 = 18.
        List cut = ChartUtilities.filterData(list(new ChartData[] {a, b, d, f, e}), 3, 0.0f);
        assertEquals(3, cut.size());
        assertEquals(Arrays.asList(new Object[] {b, d}), cut.subList(0, 2));
        assertEquals(3 + 5 + 10, ((ChartData) cut.get(2)).size());

        // A depth of 0 yields an empty list.
        assertTrue(ChartUtilities.filterDataInDepth(single, 5, 0.1f, 0).isEmpty());
    }

    // Helper Code ************************************************************

    private static ChartData data(String label, long size) {
        return new ChartData(label, size, null, label);
    }

    private static ChartDisplayData node(String label, long size) {
        return new ChartDisplayData(label, size, null, label);
    }

    private static List list(Object[] elements) {
        return new ArrayList(Arrays.asList(elements));
    }

    private static Color color(List data, int index) {
        return ((ChartData) data.get(index)).color();
    }

    private static float[] hsb(Color color) {
        // Returns hue, saturation and brightness in that order, each between 0 and 1.
        return Color.RGBtoHSB(color.getRed(), color.getGreen(), color.getBlue(), null);
    }

}
