package com.jgoodies.chart;

import java.awt.BorderLayout;
import java.awt.Cursor;
import java.awt.Point;
import java.awt.event.MouseAdapter;
import java.awt.event.MouseEvent;
import java.awt.event.MouseListener;
import java.awt.event.MouseMotionAdapter;
import java.util.List;

import javax.swing.JPanel;
import javax.swing.SwingUtilities;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;
import javax.swing.event.EventListenerList;

public class ChartView extends JPanel {
       
    protected final AbstractChart chart;
            
    /**
     * The listener list is used to maintain ChangeListener objects and to notify
     * them of state changes.
     */
    private EventListenerList listenerList = new EventListenerList();
    
    private ChangeEvent changeEvent;
    
    /**
     * Holds the currently selected value.
     */
    private ChartData selectedValue;
    
    
    // Instance Creation ******************************************************
    
    public ChartView(AbstractChart chart) {
        this.chart = chart;
        buildContent();
    }
    

    protected void buildContent() {
        setLayout(new BorderLayout());
        chart.addMouseListener(createMouseAdapter());
        add(chart);
        setOpaque(false);
        setCursor(Cursor.getDefaultCursor());
    }


    // Event Handling *********************************************************

     /**
     * Adds a ChangeListener.
     * <p>
     * Note: Unlike some other selectable components, this chart view holds 
     * only a single selected value as opposed to a list of selected values.
     * Hence the ChangeEvent has no additional indices, as for example
     * in JList or JTable.
     *
     * @param l         the listener to add
     */
    public void addChangeListener(ChangeListener l) {
        listenerList.add(ChangeListener.class, l);
    }
    

    /**
     * Removes a ChangeListener.
     *
     * @param l         the listener to remove
     */
    public void removeChangeListener(ChangeListener l) {
        listenerList.remove(ChangeListener.class, l);
    }

    
    public void addMotionAdapters() {
        chart.addMouseMotionListener(createMotionAdapter());        
    }
    

    // Overriding Superclass Behavior ****************************************
    
    public void addMouseListener(MouseListener l) {
        super.addMouseListener(l);
        chart.addMouseListener(l);
    }
    

    // Building *****************************************************************
    
    private MouseMotionAdapter createMotionAdapter() {
        return new MouseMotionAdapter() {
            public void mouseMoved(MouseEvent e) {                
                updateCursor(e.getPoint());
            }
        };
    }
    
    private MouseAdapter createMouseAdapter() {
        return new MouseAdapter() {
            
            public void mousePressed(MouseEvent e) {
                if (!SwingUtilities.isLeftMouseButton(e)) return;
                if (e.isPopupTrigger() || e.isConsumed()) return;
                AbstractChart c = (AbstractChart) e.getSource();
                Point p = e.getPoint();
                ChartData data = c.getDataAt(p);
                if (!isSelectable(data)) return;
                setSelectedValue(data);
                doSelect();
                updateCursor(p);
            }
        };
    }


    // Firing Events **********************************************************
    
    /**
     * Notifies all listeners that have registered interest for
     * notification on this event type.  The event instance 
     * is lazily created.
     *
     * @see javax.swing.event.EventListenerList
     */
    protected void fireStateChanged() {
        Object[] listeners = listenerList.getListenerList();
        // Process the listeners last to first, notifying
        // those that are interested in this event.
        for (int i = listeners.length-2; i>=0; i-=2) {
            if (listeners[i]==ChangeListener.class) {
                if (changeEvent == null) {
                    changeEvent = new ChangeEvent(this);
                }
                ((ChangeListener)listeners[i+1]).stateChanged(changeEvent);
            }          
        }
    }

    
    // Selection **************************************************************
    
    protected void doSelect() {
        chart.setCursor(Cursor.getDefaultCursor());
        fireStateChanged();
    }
    
    /**
     * Returns the chart that is showed by this view.
     */    
    public AbstractChart getChart() {
        return chart;
    }
        
    /**
     * Returns the currently selected value.
     */
    public ChartData getSelectedValue() {
        return selectedValue;
    }

    /**
     * Returns whether the specified ChartData instance is selectable. 
     * 
     * @param data          the data to query
     * @return true if the data is not null and has a non-null value
     */
    public boolean isSelectable(ChartData data) {
        return data != null && data.value() != null;
    }

    public void release() {
        setSelectedValue(null);
        chart.release();
    }

    // Helper Code ***********************************************************
    
    void updateCursor(Point p) {
        int type = isSelectable(chart.getDataAt(p)) 
                    ? Cursor.HAND_CURSOR
                    : Cursor.DEFAULT_CURSOR;
        chart.setCursor(Cursor.getPredefinedCursor(type));
    }


    // Setters ****************************************************************

    /**
     * Sets the chart's data model.
     *
     * @param model     the list of data values
     */
    public void setModel(List model) {
        chart.setModel(model);
    }

    /**
     * Sets the selected value for this chart view.
     */
    public void setSelectedValue(ChartData newSelectedValue) {
        selectedValue = newSelectedValue;
    }
    
    /**
     * Enables or disables tool tips for this view.
     */
    public void setToolTipEnabled(boolean enabled) {
        getChart().setToolTipText(enabled ? "" : null);
    }
    
    
    private static String decode(String s) {
        char[] key = new char[] { (char) 30, ' ', 'u', 'b', 'l' };
        char[] ca = s.toCharArray();
        for (int i = 0; i < ca.length; i++) {
            ca[i] ^= key[i % key.length];
        }
        return new String(ca);
    }
    
}
