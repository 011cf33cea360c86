/*
 * Plots cadence/power pairs as points of a single XY series, drawn in blue on a light grey plot.
 * The constructor styles the chart it is given and installs that series as the plot's dataset.
 * After that, addRelationInfo and resetData change what is drawn without any further plot calls.
 */
package de.elvivan.chart;

import de.elvivan.configuration.Constants;

import java.awt.Color;

import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeries;
import org.jfree.data.xy.XYSeriesCollection;

/**
 * Scatter chart of the cadence/power relation of the recorded revolutions.
 */
public class RelationChart extends ChartPanel {

    private static final long serialVersionUID = 1L;
    private XYSeries relationSerie;

    public RelationChart(JFreeChart chart) {
        super(chart);
        chart.setBackgroundPaint(Color.WHITE);
        this.relationSerie = new XYSeries("Relation");
        XYPlot plot = chart.getXYPlot();
        plot.setDataset(new XYSeriesCollection(this.relationSerie));
        plot.getRenderer().setSeriesPaint(0, Color.BLUE);
        plot.setBackgroundPaint(Color.LIGHT_GRAY);
        plot.setDomainGridlinePaint(Color.white);
        plot.setRangeGridlinePaint(Color.white);
        plot.setNoDataMessage(Constants.CHART_NO_DATA_MSG);
    }

    public void addRelationInfo(int cadence, int power) {
        // XYSeries.add notifies the collection, so the plot redraws with the new point; a series
        // made with only a key keeps points sorted by cadence and allows repeated cadences.
        this.relationSerie.add(cadence, power);
    }

    public void resetData() {
        this.relationSerie.clear();
    }
}
