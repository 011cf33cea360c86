/*
 * Base panel for the revolution charts: it styles the plot and axes, installs one shared
 * collection and renderer at the working index, creates the Markers helper on the same plot and
 * draws the single delta annotation. The legendEnabled flag picks the layout. It is either a 0 to
 * 360 domain with legend and the default type, or a 0 to 180 domain with the overlap type and no
 * legend. Subclasses fill the plot through plotTrace and resetData and react to type changes
 * through actionPerformed.
 */
package de.elvivan.chart;

import de.elvivan.configuration.Constants;
import de.elvivan.controls.RevolutionTable;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.types.Types;

import java.awt.Color;
import java.awt.Font;
import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.ChartPanel;
import org.jfree.chart.JFreeChart;
import org.jfree.chart.annotations.XYTextAnnotation;
import org.jfree.chart.axis.NumberAxis;
import org.jfree.chart.plot.XYPlot;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.chart.title.LegendTitle;
import org.jfree.data.xy.XYSeriesCollection;
import org.jfree.ui.HorizontalAlignment;
import org.jfree.ui.RectangleEdge;

public abstract class RevolutionChart extends ChartPanel implements ActionListener {
   private static final long serialVersionUID = -8286490991482626568L;
   protected static Log log = LogFactory.getLog(RevolutionTable.class);
   private static final int MIN_X_VALUE = 0;
   private static final int MAX_X_VALUE = 360;
   private static final int ANALYSIS_MAX_X_VALUE = 180;
   /**
    * Index of the shared collection and its renderer; the main chart also uses it as its lowest
    * per-revolution slot.
    */
   protected static final int WORKING_DATASET_INDEX = 0;
   protected XYPlot plot;
   protected XYSeriesCollection dataset;
   private Types.ChartType type;
   /**
    * The one delta label on the plot, or null when none is shown; subclasses move its Y after new
    * data.
    */
   protected XYTextAnnotation annotation;
   protected Markers markers;
   
   public RevolutionChart(JFreeChart chart, boolean legendEnabled) {     
      super(chart);
      
      if (legendEnabled)
         this.setType(Constants.DEFAULT_CHART_TYPE);
      else
         this.setType(Types.ChartType.TYPE_CHART_OVERLAP);

      this.setMouseWheelEnabled(true);
      this.setPopupMenu(null);
      
      this.plot = (XYPlot)chart.getPlot();
      this.plot.setBackgroundPaint(Constants.CHART_BACKGROUND_PAINT_COLOR);
      this.plot.setDomainGridlinePaint(Color.white);
      this.plot.setRangeGridlinePaint(Color.white);
      this.plot.setDomainTickBandPaint(Constants.CHART_BACKGROUND_ALTERNATE_COLOR);
      
      /*
       * Create a dataset to collect series and set it in plot.
       */
      this.dataset = new XYSeriesCollection();
      // setDataset without an index fills index 0, the same slot as WORKING_DATASET_INDEX.
      this.plot.setDataset(this.dataset);
      /* Set the current renderer type */
      StandardXYItemRenderer render = new StandardXYItemRenderer();
      this.plot.setRenderer(RevolutionChart.WORKING_DATASET_INDEX, render);
      
      chart.setBackgroundPaint(Constants.CHART_BACKGROUND_COLOR); /* set bkg around plot area. */
      this.plot.setNoDataMessage(Constants.CHART_NO_DATA_MSG);
      
      /* setting domain axis */
      NumberAxis domainAxis = (NumberAxis)plot.getDomainAxis();
      domainAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
      domainAxis.setLowerBound(RevolutionChart.MIN_X_VALUE);

      if (legendEnabled)
         domainAxis.setUpperBound(RevolutionChart.MAX_X_VALUE);
      else
         domainAxis.setUpperBound(RevolutionChart.ANALYSIS_MAX_X_VALUE);
      
      /* setting range axis */
      NumberAxis rangeAxis = (NumberAxis)this.plot.getRangeAxis();
      rangeAxis.setStandardTickUnits(NumberAxis.createIntegerTickUnits());
      
      this.markers = new Markers(this.plot);
      
      if (legendEnabled) {
         LegendTitle legend = chart.getLegend();
         legend.setPosition(RectangleEdge.BOTTOM);
         legend.setItemFont(new Font("SansSerif", Font.PLAIN, 14));
         legend.setBackgroundPaint(Constants.CHART_BACKGROUND_PAINT_COLOR);
         legend.setHorizontalAlignment(HorizontalAlignment.CENTER);
      }
   }
   
   public Markers getMarkers() {
      return this.markers;
   }
   
   public Types.ChartType getType() {
      return this.type;
   }
   
   public void setType(Types.ChartType type) {
      this.type = type;
   }
   
   /**
    * clearAnnotations removes every annotation on the plot, not only the delta label.
    */
   public void clearMarkers() {
      this.markers.clear();
      
      if (this.annotation != null) {
         this.plot.clearAnnotations();
         this.annotation = null;
      }
   }
   
   /**
    * Preview and analysis charts add series to the shared collection, while the main chart gives
    * each revolution its own dataset slot.
    */
   public abstract void resetData();
   
   
   public abstract void plotTrace(RevolutionInfo revInfo, boolean single, Color color) ;
   
   
   @Override
   public abstract void actionPerformed(ActionEvent e);
   
   public void setAnnotation(double deltaAngle, double deltaTorque, float factor) {
      // Clearing first keeps at most one label on the plot.
      this.plot.clearAnnotations();
      // X is in data units, ANNOTATION_X_FACTOR times the chart's factor; both deltas print with
      // two decimals, so 5.5 shows as 5.50.
      this.annotation = new XYTextAnnotation("Delta Angle:" +
            String.format("%3.2f", deltaAngle) +
            " Delta Torque:" +
            String.format("%3.2f", deltaTorque),
            Constants.ANNOTATION_X_FACTOR * factor,
            this.calculateYOffset());
      this.plot.addAnnotation(this.annotation);
   }
   
   /**
    * Turns the fixed pixel offset into range-axis units so the label keeps its on-screen height
    * whatever the zoom: a range of 0 to 200, an offset of 15 and a panel 300 pixels high give 10.
    */
   protected double calculateYOffset() {
      NumberAxis domainAxis = (NumberAxis)this.plot.getRangeAxis();
      double fontHeight = Constants.ANNOTATION_Y_OFFSET;
      return (domainAxis.getUpperBound() - domainAxis.getLowerBound()) * fontHeight / this.getHeight();
   }
}
