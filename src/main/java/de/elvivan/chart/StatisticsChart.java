/*
 * Builds a chart panel that shows cadence and power statistics as two bar subplots sharing one
 * value axis. The constructor expects the given chart's plot to be a CombinedRangeXYPlot and adds
 * one subplot per series to it. plotData routes each statistic element into the matching series by
 * its type, and resetData empties both. The subplots' datasets wrap these series, so adding or
 * clearing points updates the displayed bars with no further calls.
 */
package de.elvivan.chart;

import de.elvivan.configuration.Constants;
import de.elvivan.torque.StatisticElement;

import java.awt.Color;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.CombinedRangeXYPlot;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYBarPainter;
import org.jfree.chart.renderer.xy.XYBarRenderer;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * An chart panel that allow to modify statistics chart
 * <p>
 */
public class StatisticsChart extends ChartPanel {

    // To avoid warning for serializing
    private static final long serialVersionUID = 1L;
    // Reference to combined plot and to cadence and power series
    CombinedRangeXYPlot plot;
    private XYSeries cadenceSerie;
    private XYSeries powerSerie;

    public StatisticsChart(JFreeChart chart) {
        super(chart);
        // Set chart background
        chart.setBackgroundPaint(Color.WHITE);
        // Remove legend from chart
        chart.getLegend().setVisible(false);
        // The chart passed in must already hold a CombinedRangeXYPlot, or this cast throws
        // ClassCastException.
        this.plot = (CombinedRangeXYPlot) chart.getPlot();

        // Add series
        this.cadenceSerie = new XYSeries("Cadence");
        this.powerSerie = new XYSeries("Power");

        // Bar render
        XYBarRenderer renderer = new XYBarRenderer();
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setShadowVisible(false);
        renderer.setDrawBarOutline(false);
        renderer.setSeriesPaint(0, Color.BLUE);
        // This local variable hides the field, so the subplots are added to this.plot, the
        // combined plot, not to themselves.
        XYPlot plot = new XYPlot(new XYSeriesCollection(this.cadenceSerie),
                new NumberAxis("Cadence"), null, renderer);
        plot.setBackgroundPaint(Color.LIGHT_GRAY);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setNoDataMessage(Constants.CHART_NO_DATA_MSG);
        // Both subplots get weight 1, so they take equal shares of the width, with cadence added
        // first and power second.
        this.plot.add(plot, 1);

        renderer = new XYBarRenderer();
        renderer.setBarPainter(new StandardXYBarPainter());
        renderer.setShadowVisible(false);
        renderer.setDrawBarOutline(false);
        renderer.setSeriesPaint(0, Color.GREEN);
        plot = new XYPlot(new XYSeriesCollection(this.powerSerie),
                new NumberAxis("Power"), null, renderer);
        plot.setBackgroundPaint(Color.LIGHT_GRAY);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setNoDataMessage(Constants.CHART_NO_DATA_MSG);
        this.plot.add(plot, 1);

    }

    /**
     * Manages data to be displayed on chart
     * 
     * @param elem
     *            Statistic element
     */
    public void plotData(StatisticElement elem) {
        // The element's index becomes the x value, so each element is one bar at that position;
        // types other than cadence and power are ignored.
        switch (elem.getType()) {
        case CADENCE:
            this.cadenceSerie.add(elem.getIndex(), elem.getValue());
            break;
        case POWER:
            this.powerSerie.add(elem.getIndex(), elem.getValue());
            break;
        default:
            break;
        }
    }

    /**
     * Reset data
     */
    public void resetData() {
        // With both series empty, each subplot shows the no-data message.
        this.cadenceSerie.clear();
        this.powerSerie.clear();
    }
}
