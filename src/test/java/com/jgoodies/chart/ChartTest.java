/*
 * Tests the bar, pie and ring charts by rendering them offscreen and reading pixels back. Each
 * test places a chart in a ChartView through inView, which sets the model, sizes the view and lays
 * it out so the chart gets its bounds without a window. paint then renders the chart onto a white
 * image, and color, count and find locate elements by their fill, so the fixed colors must stay
 * distinct from each other, from white and from text. Hit testing, tool tips and selection either
 * call getIndexAt and getDataAt directly or dispatch synthetic MouseEvents built by mouse, so all
 * coordinates are in the chart's own space.
 */
package com.jgoodies.chart;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.awt.Color;
import java.awt.Cursor;
import java.awt.Font;
import java.awt.Graphics2D;
import java.awt.Point;
import java.awt.Rectangle;
import java.awt.event.InputEvent;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.image.BufferedImage;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import javax.swing.BorderFactory;
import javax.swing.Icon;
import javax.swing.ImageIcon;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import org.junit.jupiter.api.Test;

/**
 * Paints the charts into images and sends them mouse events,
 * each chart inside a ChartView as a program joins them.
 */
class ChartTest {

    /**
     * Saturated fills far apart in RGB, so find and count can separate the elements exactly; WHITE
     * is the background fill and the color that count and find treat as empty.
     */
    private static final Color RED = new Color(220, 40, 40);
    private static final Color GREEN = new Color(40, 200, 40);
    private static final Color BLUE = new Color(40, 40, 220);
    private static final Color YELLOW = new Color(230, 220, 30);
    private static final Color WHITE = Color.white;

    // Painting ***************************************************************

    @Test
    void barChartDrawsProportionalBarsWithIconsCutLabelsAndSizes() {
        // A 10 by 10 magenta icon; three rows each draw one in the leftmost ten columns, which is
        // why 3 × 100 = 300 magenta pixels are expected there.
        final BufferedImage square = new BufferedImage(10, 10, BufferedImage.TYPE_INT_RGB);
        fill(square, Color.magenta);
        BarChart chart = new BarChart() {
            protected Icon getIcon(Object value) {
                return new ImageIcon(square);
            }
        };
        List data = list(new ChartData[] {
                data("Large element with a very long label text", 400, RED),
                data("Half", 200, GREEN), data("S", 40, BLUE)});
        inView(chart, data, 300, 100);
        BufferedImage image = paint(chart, false);

        Rectangle large = find(image, RED);
        Rectangle half = find(image, GREEN);
        Rectangle small = find(image, BLUE);
        // 200 of 400 gives half the width, with a small tolerance for pixel rounding.
        assertEquals(0.5, (double) half.width / large.width, 0.03);
        assertEquals(300, count(image, new Rectangle(0, 0, 10, 100), Color.magenta));
        // Black pixels inside the red bar mean the size text fits and is drawn on the bar.
        assertTrue(count(image, large, Color.black) > 0, "size on the bar");
        // The bar for 40 is too short for its text, so the size must appear in a 30 pixel window
        // starting 4 pixels after the bar.
        Rectangle behind = new Rectangle(small.x + small.width + 4, small.y, 30, small.height);
        assertTrue(count(image, behind, null) > 0, "size behind the bar");
        // A 7 pixel strip ending 2 pixels before the largest bar must stay blank, so the long
        // label is cut before it reaches the bar.
        Rectangle gap = new Rectangle(large.x - 9, large.y, 7, large.height);
        assertEquals(0, count(image, gap, null), "label cut to fit its column");

        // The label column, from just past the icons to 10 pixels short of the bars, in the row of
        // the short label "S".
        Rectangle labelColumn = new Rectangle(10, small.y, small.x - 20, small.height);
        int leftAligned = find(image, labelColumn, null).x;
        // With right-aligned texts the short label moves more than 20 pixels to the right of its
        // left-aligned position.
        chart.setHasLeftAlignedTexts(false);
        assertTrue(find(paint(chart, false), labelColumn, null).x > leftAligned + 20);
    }


    @Test
    void pieChartDrawsSlicesLabelsAndTotal() {
        List data = list(new ChartData[] {data("A", 300, RED), data("B", 100, GREEN)});
        // Slices run clockwise from twelve around the center of the 400 by 300 view: A (300 of
        // 400) covers 0 to 270 degrees and B the upper-left quarter.
        PieChart chart = (PieChart) inView(new PieChart(), data, 400, 300);
        BufferedImage image = paint(chart, false);
        assertEquals(RED, color(image, 260, 150));
        assertEquals(GREEN, color(image, 160, 110));
        // The point just off center lies in the box that holds the total.
        assertEquals(WHITE, color(image, 205, 155), "the total's box");

        chart.setShowingTotal(false);
        // Without the total the same point, down and right of center at about 135 degrees, shows
        // slice A.
        assertEquals(RED, color(paint(chart, false), 205, 155));

        PieChart noSizes = new PieChart();
        noSizes.setShowingSize(false);
        inView(noSizes, data, 400, 300);
        Rectangle all = new Rectangle(0, 0, 400, 300);
        // Compares the non-white pixel count of the first image with that of a chart hiding sizes;
        // the second line of text adds ink.
        assertTrue(count(image, all, null) > count(paint(noSizes, false), all, null),
                "sizes on a second line of the labels");
    }


    @Test
    void ringChartDrawsTopLevelInsideAndChildrenAround() {
        ChartView view = new ChartView(new RingChart());
        // The left border leaves the chart 400 by 400, so in the chart's own coordinates the
        // center is (200,200).
        view.setBorder(BorderFactory.createEmptyBorder(0, 100, 0, 0));
        view.setModel(ringData());
        view.setSize(500, 400);
        view.doLayout();
        BufferedImage image = paint(view.getChart(), false);
        // P1 takes 300 of 400, the first three quarters clockwise from twelve; C1 and C2 split
        // that arc 200:100, so C1 runs from 12 to 6 o'clock and C2 from 6 to 9, in the outer ring.
        assertEquals(RED, color(image, 250, 200), "top level, inner ring");
        assertEquals(BLUE, color(image, 350, 200), "first child, outer ring");
        assertEquals(YELLOW, color(image, 94, 306), "second child, outer ring");
        // At 315 degrees and about 50 pixels out the point is in P2's inner segment, and 150
        // pixels out at the same angle nothing is drawn since P2 has no children.
        assertEquals(GREEN, color(image, 165, 165), "top level without children");
        assertEquals(WHITE, color(image, 94, 94), "no ring around it");
    }


    @Test
    void emptyOrReleasedChartPaintsNoData() {
        // inView returns the chart, and its parent is the ChartView.
        ChartView view = (ChartView) inView(new BarChart(),
                list(new ChartData[] {data("A", 10, RED)}), 200, 100).getParent();
        paint(view.getChart(), false);
        // release drops the model, so the next paint draws no bars and hit testing finds nothing.
        view.release();
        BufferedImage image = paint(view.getChart(), false);
        assertEquals(0, count(image, new Rectangle(0, 0, 200, 100), RED));
        assertNull(view.getChart().getDataAt(new Point(100, 5)));

        // An empty model must paint without error and yield no element for pie and ring.
        AbstractChart[] charts = {new PieChart(), new RingChart()};
        for (int i = 0; i < charts.length; i++) {
            inView(charts[i], new ArrayList(), 200, 200);
            paint(charts[i], false);
            assertNull(charts[i].getDataAt(new Point(100, 100)));
        }
    }


    @Test
    void printingUsesPlainFontOfSameSizeAndNoShadow() {
        // A one-element array, since the anonymous subclass can only capture final locals; it
        // records the font that render receives.
        final Font[] used = new Font[1];
        BarChart chart = new BarChart() {
            protected void render(Graphics2D g) {
                used[0] = g.getFont();
                super.render(g);
            }
        };
        inView(chart, list(new ChartData[] {data("A", 10, RED)}), 200, 60);
        chart.setFont(chart.getFont().deriveFont(Font.BOLD));
        Rectangle bar = find(paint(chart, false), RED);
        // The pixel just below the bar; on screen it is not white because a shadow is drawn there.
        Point belowBar = new Point(bar.x + 5, bar.y + bar.height + 1);
        assertTrue(!WHITE.equals(color(paint(chart, false), belowBar.x, belowBar.y)));

        // Printing is expected to switch to the plain style of the same size and to leave the
        // shadow out.
        BufferedImage printed = paint(chart, true);
        assertTrue(used[0].isPlain());
        assertEquals(chart.getFont().getSize(), used[0].getSize());
        assertEquals(WHITE, color(printed, belowBar.x, belowBar.y));
    }

    // Hit Testing and Tool Tips **********************************************

    @Test
    void findsElementAtPointOnBarAndRingCharts() {
        List bars = list(new ChartData[] {data("A", 10, RED), data("B", 5, GREEN)});
        BarChart bar = (BarChart) inView(new BarChart(), bars, 200, 100);
        // Painting first lays out the bars, which find needs to locate the second one.
        Rectangle second = find(paint(bar, false), GREEN);
        Point inSecond = new Point(second.x + 1, second.y + 1);
        assertEquals(1, bar.getIndexAt(inSecond));
        assertSame(bars.get(1), bar.getDataAt(inSecond));
        // Below both bars nothing is hit: index -1 and no data.
        assertEquals(-1, bar.getIndexAt(new Point(50, 95)));
        assertNull(bar.getDataAt(new Point(50, 95)));

        List rings = ringData();
        RingChart ring = (RingChart) inView(new RingChart(), rings, 400, 400);
        // Ring hit testing follows a paint, as in the ring painting test.
        paint(ring, false);
        ChartDisplayData top = (ChartDisplayData) rings.get(0);
        ChartDisplayData child = top.getChildren()[0];
        assertSame(top, ring.getDataAt(new Point(250, 200)));
        assertSame(child, ring.getDataAt(new Point(350, 200)));
        assertNull(ring.getDataAt(new Point(5, 5)));
        // With true the parent's own inner ring counts; with false the point is matched against
        // the children by angle instead, and 90 degrees lies in C1's half.
        assertSame(top, top.elementAt(new Point(250, 200), true));
        assertSame(child, top.elementAt(new Point(250, 200), false));
        assertSame(child, top.elementAt(new Point(350, 200), true));
    }


    @Test
    void pieIndexFollowsStartAnglesClockwiseFromTwelve() {
        // Quarter, quarter, half: A covers 0 to 90 degrees clockwise from twelve, B 90 to 180 and
        // C the whole left half.
        List data = list(new ChartData[] {
                data("A", 25, RED), data("B", 25, GREEN), data("C", 50, BLUE)});
        PieChart chart = (PieChart) inView(new PieChart(), data, 400, 300);
        assertEquals(0, chart.getIndexAt(new Point(230, 110)));
        assertEquals(1, chart.getIndexAt(new Point(230, 190)));
        assertEquals(2, chart.getIndexAt(new Point(170, 190)));
        assertEquals(2, chart.getIndexAt(new Point(170, 110)));
        // A corner outside the circle hits no slice.
        assertEquals(-1, chart.getIndexAt(new Point(395, 5)));

        // Seven equal slices of 360/7 ≈ 51.43 degrees each, so slice 5 runs from 257.1 to 308.6
        // degrees.
        List sevenths = new ArrayList();
        for (int i = 0; i < 7; i++) {
            sevenths.add(data("S" + i, 1, RED));
        }
        // The point lies 40 left of and 30 above the center (200,150), which is 360 - atan(40/30)
        // ≈ 306.9 degrees clockwise from twelve.
        chart = (PieChart) inView(new PieChart(), sevenths, 400, 300);
        // 307 degrees lies in slice 5 (308.6 - 360 is slice 6), with no rounding drift
        assertEquals(5, chart.getIndexAt(new Point(160, 120)));
    }


    @Test
    void toolTipsShowLabelSizeAndPercentage() {
        BarChart bar = (BarChart) inView(new BarChart(),
                list(new ChartData[] {data("A", 10, RED)}), 200, 100);
        paint(bar, false);
        assertTrue(bar.getToolTipText(mouse(bar, MouseEvent.MOUSE_MOVED, 100, 5, 0)).matches(".*A.*10.*"));
        assertNull(bar.getToolTipText(mouse(bar, MouseEvent.MOUSE_MOVED, 100, 95, 0)));

        PieChart pie = (PieChart) inView(new PieChart(),
                list(new ChartData[] {data("A", 300, RED), data("B", 100, GREEN)}), 400, 300);
        // The percentage is 300 of 400, 75.
        assertTrue(pie.getToolTipText(mouse(pie, MouseEvent.MOUSE_MOVED, 260, 150, 0)).matches(".*A.*300.*75.*"));

        ChartView view = (ChartView) inView(new RingChart(), ringData(), 400, 400).getParent();
        RingChart ring = (RingChart) view.getChart();
        paint(ring, false);
        // C1's 200 is shown as 50 percent of the whole total of 400, not as 67 percent of its
        // parent's 300.
        assertTrue(ring.getToolTipText(mouse(ring, MouseEvent.MOUSE_MOVED, 350, 200, 0)).matches(".*C1.*200.*50.*"));
        assertNull(ring.getToolTipText(mouse(ring, MouseEvent.MOUSE_MOVED, 5, 5, 0)));

        // The view's setting decides whether the chart yields any tool tip text without an event.
        view.setToolTipEnabled(true);
        assertNotNull(ring.getToolTipText());
        view.setToolTipEnabled(false);
        assertNull(ring.getToolTipText());
    }

    // Selection **************************************************************

    @Test
    void viewSelectsClickedElementAndNotifiesListeners() {
        List data = list(new ChartData[] {data("A", 10, RED), data("B", 5, GREEN)});
        ChartView view = (ChartView) inView(new BarChart(), data, 200, 100).getParent();
        view.addMotionAdapters();
        final List events = new ArrayList();
        ChangeListener listener = new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                events.add(e);
            }
        };
        view.addChangeListener(listener);
        final List clicks = new ArrayList();
        view.addMouseListener(new MouseAdapter() {
            public void mousePressed(MouseEvent e) {
                clicks.add(e);
            }
        });
        AbstractChart chart = view.getChart();
        Rectangle second = find(paint(chart, false), GREEN);

        // Moving over an element shows the hand cursor and moving over empty space restores the
        // default.
        chart.dispatchEvent(mouse(chart, MouseEvent.MOUSE_MOVED, second.x + 1, second.y + 1, 0));
        assertEquals(Cursor.HAND_CURSOR, chart.getCursor().getType());
        chart.dispatchEvent(mouse(chart, MouseEvent.MOUSE_MOVED, 50, 95, 0));
        assertEquals(Cursor.DEFAULT_CURSOR, chart.getCursor().getType());

        // One left click selects B and fires one change event; the press also reaches a mouse
        // listener registered on the view.
        press(chart, second.x + 1, second.y + 1, MouseEvent.BUTTON1);
        assertSame(data.get(1), view.getSelectedValue());
        assertEquals(1, events.size());
        assertEquals(1, clicks.size());

        // A click on empty space keeps the selection and fires nothing.
        press(chart, 50, 95, MouseEvent.BUTTON1);
        assertSame(data.get(1), view.getSelectedValue());
        assertEquals(1, events.size());

        view.removeChangeListener(listener);
        // Selecting A still works after the listener is removed, but no further event is counted.
        press(chart, 50, 2, MouseEvent.BUTTON1);
        assertSame(data.get(0), view.getSelectedValue());
        assertEquals(1, events.size());

        // release clears both the selection and the model behind hit testing.
        view.release();
        assertNull(view.getSelectedValue());
        assertNull(chart.getDataAt(new Point(50, 2)));
    }


    @Test
    void rightClickAndElementWithoutValueSelectNothing() {
        // An element whose value is null is drawn but has nothing to select.
        List data = list(new ChartData[] {data("A", 10, RED),
                new ChartData(null, 5, GREEN, "no value")});
        ChartView view = (ChartView) inView(new BarChart(), data, 200, 100).getParent();
        final List events = new ArrayList();
        view.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                events.add(e);
            }
        });
        AbstractChart chart = view.getChart();
        BufferedImage image = paint(chart, false);
        Rectangle first = find(image, RED);
        Rectangle second = find(image, GREEN);
        // A right click on A and a left click on the value-less element both leave the selection
        // empty without events.
        press(chart, first.x + 1, first.y + 1, MouseEvent.BUTTON3);
        press(chart, second.x + 1, second.y + 1, MouseEvent.BUTTON1);
        assertNull(view.getSelectedValue());
        assertEquals(0, events.size());
    }

    // Helper Code ************************************************************

    private static ChartData data(String label, long size, Color color) {
        // The label doubles as the value, so every element built here can be selected.
        return new ChartData(label, size, color, label);
    }

    private static List list(Object[] elements) {
        // A resizable copy, not the fixed-size list from Arrays.asList.
        return new ArrayList(Arrays.asList(elements));
    }

    /**
     * Two top-level elements: the first with two children, the second without.
     */
    private static List ringData() {
        // P1's 300 equals C1's 200 plus C2's 100, and with P2's 100 the total is 400.
        ChartDisplayData first = new ChartDisplayData("P1", 300, RED, "P1");
        first.setChildren(new ChartDisplayData[] {
                new ChartDisplayData("C1", 200, BLUE, "C1"),
                new ChartDisplayData("C2", 100, YELLOW, "C2")});
        return list(new Object[] {first, new ChartDisplayData("P2", 100, GREEN, "P2")});
    }

    private static AbstractChart inView(AbstractChart chart, List data, int width, int height) {
        ChartView view = new ChartView(chart);
        view.setModel(data);
        view.setSize(width, height);
        // Laying out the view gives the chart its bounds, which paint and hit testing depend on.
        view.doLayout();
        return chart;
    }

    private static BufferedImage paint(AbstractChart chart, boolean printing) {
        BufferedImage image = new BufferedImage(chart.getWidth(), chart.getHeight(),
                BufferedImage.TYPE_INT_RGB);
        // Starts from white so any pixel the chart leaves untouched counts as empty in count and
        // find.
        fill(image, WHITE);
        Graphics2D g = image.createGraphics();
        g.setColor(chart.getForeground());   // as a Swing parent prepares it
        g.setFont(chart.getFont());
        if (printing) {
            chart.print(g);
        } else {
            chart.paint(g);
        }
        g.dispose();
        return image;
    }

    private static void fill(BufferedImage image, Color color) {
        Graphics2D g = image.createGraphics();
        g.setColor(color);
        g.fillRect(0, 0, image.getWidth(), image.getHeight());
        g.dispose();
    }

    private static Color color(BufferedImage image, int x, int y) {
        // The image type has no alpha, so the result compares equal to the opaque color constants.
        return new Color(image.getRGB(x, y));
    }

    /**
     * Counts the pixels of the given color in the area, or those not white if color is null.
     */
    private static int count(BufferedImage image, Rectangle area, Color color) {
        int n = 0;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                // With a null color every pixel that is not white counts.
                boolean white = image.getRGB(x, y) == WHITE.getRGB();
                if (color == null ? !white : image.getRGB(x, y) == color.getRGB()) {
                    n++;
                }
            }
        }
        return n;
    }

    /**
     * Returns the bounds of all pixels of the given color.
     */
    private static Rectangle find(BufferedImage image, Color color) {
        return find(image, new Rectangle(0, 0, image.getWidth(), image.getHeight()), color);
    }

    /**
     * Returns the bounds of the pixels of the given color in the area, or of those not white.
     */
    private static Rectangle find(BufferedImage image, Rectangle area, Color color) {
        // Stays null when no pixel matches; each pixel is tested through count on a 1 by 1 area,
        // so null means any non-white pixel.
        Rectangle bounds = null;
        for (int x = area.x; x < area.x + area.width; x++) {
            for (int y = area.y; y < area.y + area.height; y++) {
                if (count(image, new Rectangle(x, y, 1, 1), color) == 1) {
                    if (bounds == null) {
                        bounds = new Rectangle(x, y, 1, 1);
                    } else {
                        bounds.add(new Rectangle(x, y, 1, 1));
                    }
                }
            }
        }
        return bounds;
    }

    private static MouseEvent mouse(AbstractChart chart, int id, int x, int y, int button) {
        // The modifier mask matches the button, so handlers that read either the button or the
        // modifiers agree; any other button, as used for moves, gets no mask.
        int modifiers = button == MouseEvent.BUTTON1 ? InputEvent.BUTTON1_DOWN_MASK
                : button == MouseEvent.BUTTON3 ? InputEvent.BUTTON3_DOWN_MASK : 0;
        return new MouseEvent(chart, id, 0L, modifiers, x, y, 1, false, button);
    }

    private static void press(AbstractChart chart, int x, int y, int button) {
        // dispatchEvent delivers the press synchronously, so assertions right after it see the new
        // selection.
        chart.dispatchEvent(mouse(chart, MouseEvent.MOUSE_PRESSED, x, y, button));
    }

}
