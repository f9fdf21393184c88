/*
 * Builds three charts from two data sets and shows them side by side in one window. A flat list of
 * six labeled sizes is colorized once and shared by the bar chart and, after filterData, the pie
 * chart. A two-level tree of ChartDisplayData nodes is colorized in depth for the ring chart.
 * createView wraps each chart in a ChartView with tool tips, the motion adapters and a change
 * listener that prints the label and size of whatever element a click selects.
 */
import java.awt.GridLayout;
import java.util.ArrayList;
import java.util.List;

import javax.swing.JFrame;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

import com.jgoodies.chart.AbstractChart;
import com.jgoodies.chart.BarChart;
import com.jgoodies.chart.ChartData;
import com.jgoodies.chart.ChartDisplayData;
import com.jgoodies.chart.ChartUtilities;
import com.jgoodies.chart.ChartView;
import com.jgoodies.chart.PieChart;
import com.jgoodies.chart.RingChart;

/**
 * Shows a bar, a pie and a ring chart, each in a ChartView, and prints
 * the element that is selected by a click.
 */
public final class ChartExample {

    /**
     * Shared by every colorize call below, so all three charts use the same saturation and
     * brightness and differ only in hue.
     */
    private static final float SAT = ChartUtilities.DEFAULT_SATURATION;
    private static final float BRIGHT = ChartUtilities.DEFAULT_BRIGHTNESS;

    public static void main(String[] args) {
        String[] labels = {"Documents", "Images", "Music", "Video", "Mail", "Notes"};
        long[] sizes = {420, 310, 150, 90, 12, 8};
        List data = new ArrayList();
        for (int i = 0; i < labels.length; i++) {
            // The color is null so colorizeData assigns one, and the label doubles as the value;
            // the tests expect an element without a value to be unselectable.
            data.add(new ChartData(labels[i], sizes[i], null, labels[i]));
        }
        // The count is the number of hues to spread, here one per element, so the six entries get
        // distinct hues.
        List colored = ChartUtilities.colorizeData(data, data.size(), SAT, BRIGHT);

        List rings = new ArrayList();
        rings.add(node("Work", new String[] {"Reports", "Slides"}, new long[] {300, 120}));
        rings.add(node("Home", new String[] {"Photos", "Music", "Games"}, new long[] {250, 150, 60}));

        JFrame frame = new JFrame("Charts");
        frame.setDefaultCloseOperation(JFrame.EXIT_ON_CLOSE);
        frame.getContentPane().setLayout(new GridLayout(1, 3, 8, 8));
        frame.getContentPane().add(createView(new BarChart(), colored));
        // Sizes total 990, so 5% is 49.5: Mail (12) and Notes (8) fall below it and are summed
        // into one light gray element of 20 without a value, leaving five slices, which also meets
        // the base of 5.
        frame.getContentPane().add(createView(new PieChart(),
                ChartUtilities.filterData(colored, 5, 0.05f)));
        // Two top-level nodes share the hues, and the tests expect each child to keep its parent's
        // hue with less saturation.
        frame.getContentPane().add(createView(new RingChart(),
                ChartUtilities.colorizeDataInDepth(rings, rings.size(), SAT, BRIGHT)));
        frame.setSize(960, 340);
        frame.setVisible(true);
    }

    /**
     * The parent's size is the sum of its children, so "Work" becomes 300 + 120 = 420 and "Home"
     * 250 + 150 + 60 = 460.
     */
    private static ChartDisplayData node(String label, String[] labels, long[] sizes) {
        List children = new ArrayList();
        long total = 0;
        for (int i = 0; i < labels.length; i++) {
            children.add(new ChartDisplayData(labels[i], sizes[i], null, labels[i]));
            total += sizes[i];
        }
        ChartDisplayData parent = new ChartDisplayData(label, total, null, label);
        parent.setChildrenList(children);
        return parent;
    }

    /**
     * The tests install the motion adapters before they check the hand cursor over an element and
     * selection by clicks; the listener runs after a click changes the selection.
     */
    private static ChartView createView(AbstractChart chart, List model) {
        final ChartView view = new ChartView(chart);
        view.setModel(model);
        view.setToolTipEnabled(true);
        view.addMotionAdapters();
        view.addChangeListener(new ChangeListener() {
            public void stateChanged(ChangeEvent e) {
                ChartData selected = view.getSelectedValue();
                System.out.println(selected.label() + " " + selected.size());
            }
        });
        return view;
    }

}
