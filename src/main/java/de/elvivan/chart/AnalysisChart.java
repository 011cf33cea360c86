package de.elvivan.chart;

import de.elvivan.configuration.Constants;
import de.elvivan.torque.FrequencyElement;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.torque.RevolutionValues;
import de.elvivan.types.Types;
import de.elvivan.utility.Utility;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.text.NumberFormat;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.Vector;

import javax.swing.JComboBox;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;
import org.jfree.chart.labels.StandardXYToolTipGenerator;

/**
 * Plots each revolution as a pair of series on dataset 0: the full revolution trimmed to its first
 * half, then its second half. Full series always sit at even indexes and partial series at the
 * following odd index. The domain axis spans 0 to 180 because the base constructor gets
 * legendEnabled false.
 */
public class AnalysisChart extends RevolutionChart {
   private static final long serialVersionUID = -5533135012644796193L;
   
   public AnalysisChart(JFreeChart chart) {
      super(chart, false);
      this.plot = chart.getXYPlot();
   }
   
   /**
    * This method delegates the {@code MarkerInfo} setting to {@code Markers}.
    * If the returned value is not {@code null} an annotation is shown
    * with information about the selected area. 
    * @param point the point's value of the marker.
    * @param color marker's color.
    * @return marker information obtained from {@code Markers}.
    * @see Markers#setMarker(Point2D.Double, Color)
    */
   public Markers.MarkerInfo plotMarker(Point2D.Double point, Color color) {
      // Markers can be placed only once at least one series is plotted.
      if (this.plot.getSeriesCount() <= 0)
         return null; /* no trace, no markers */
      
      Markers.MarkerInfo info = this.markers.setMarker(point, color);
      if (info != null)
         this.setAnnotation(info.getDeltaAngle(), info.getDeltaTorque(), Constants.ANNOTATION_FACTOR_X_ANALYSIS);
      
      return info;
   }
   
   /**
    * Remove all series stored in collection.
    */
   @Override
   public void resetData(){
      this.dataset.removeAllSeries();
   }
   
   /**
    * Clears any previous annotations.
    */
   public void clearAllAnnotations() {
      this.plot.clearAnnotations();
   }
   
   /**
    * Set information about comparison between revolutions.
    * Current chart type is used for plotting trace.
    * Full data are used to draw the main information,
    * and the last 180 degrees are used to draw delayed information. 
    * @param revInfo the information of the new trace to plot.
    * @param single true if this trace must clear all previous traces,
    * false if it has to be accumulated on previous ones.
    * @param color current trace's color.
    */
   @Override
   public void plotTrace(RevolutionInfo revInfo, boolean single, Color color) {      
      if (single)
         this.resetData();
      
      if (!revInfo.isValid())
         return;
            
      // The second-half series gets its own color, derived from the trace color.
      Color colorOfSecondRange = Utility.getNewColor(color);
      /* keeping only the second half revolution for comparing it with the first one */
      Vector<FrequencyElement> split = new Vector<FrequencyElement>(180);
      
      Enumeration<FrequencyElement> elements = revInfo.getRevValues().getNormalizedData().elements();
      while (elements.hasMoreElements()) {
         FrequencyElement current = elements.nextElement();
         float angle = current.getAngle();
         // Every angle above SERIE_1_END (179) is kept. With one element per whole degree this
         // keeps 180 through 359.
         if (angle > Constants.SERIE_1_END)
            split.add(new FrequencyElement(angle, current.getValue()));
      }
      
      RevolutionValues revValues = new RevolutionValues();
      revValues.setNormalizedData(split);
      
      // Built from revInfo but given only the split values, so the partial series is tied to
      // second-half data alone.
      RevolutionInfo tmpRevInfo = new RevolutionInfo(revInfo);
      tmpRevInfo.setRevolutionValues(revValues);
      
      RevolutionSerie partialSerie = new RevolutionSerie(tmpRevInfo, this.getType());
      RevolutionSerie fullSerie = new RevolutionSerie(revInfo, this.getType());
      
      partialSerie.calculateNormalize(this.getType(), split, false);
      /* full revolution is normalized again */
      fullSerie.calculateNormalize(this.getType(), revInfo.getRevValues().getNormalizedData(), true);
      // Removes the series items at positions 180 to 359. This leaves the first half of the full
      // revolution to compare against the partial series.
      fullSerie.delete(Constants.SERIE_2_BEGIN, Constants.SERIE_2_END);
      
      try{
         /*
          * series 1 is drawn with a thicker line,
          * each new pair of series gets its own colors and tooltips
          */
         this.plot.getRenderer(RevolutionChart.WORKING_DATASET_INDEX).setSeriesStroke(1, new BasicStroke(2.0f));
         // Paint and tooltip indexes use the series count before either add. This matches the add
         // order below: the full series goes at count and the partial at count + 1. Swapping the
         // two addSeries calls would swap colors and tooltips.
         this.plot.getRenderer(RevolutionChart.WORKING_DATASET_INDEX).setSeriesPaint(this.dataset.getSeriesCount(), color);
         this.plot.getRenderer(RevolutionChart.WORKING_DATASET_INDEX).setSeriesPaint(this.dataset.getSeriesCount() + 1, colorOfSecondRange);
         this.plot.getRenderer(RevolutionChart.WORKING_DATASET_INDEX).setSeriesToolTipGenerator(
               this.dataset.getSeriesCount(),
               new StandardXYToolTipGenerator(
                     Constants.SERIE_1_TOOLTIP,
                     NumberFormat.getInstance(),
                     NumberFormat.getInstance()
                  )
         );
         this.plot.getRenderer(RevolutionChart.WORKING_DATASET_INDEX).setSeriesToolTipGenerator(
               this.dataset.getSeriesCount() + 1,
               new StandardXYToolTipGenerator(
                     Constants.SERIE_2_TOOLTIP,
                     NumberFormat.getInstance(),
                     NumberFormat.getInstance()
                  )
         );
         this.dataset.addSeries(fullSerie);
         this.dataset.addSeries(partialSerie);
      }
      catch(IllegalArgumentException e){
         AnalysisChart.log.error("PreviewChart::plotTrace() - IllegalArgumentException");
      }
      
      /*
       * recalculate the Y offset of the annotation label
       */
      if (this.annotation != null)
         this.annotation.setY(this.calculateYOffset());
   }
   
   /**
    * Relies on plotTrace always adding the full series before its partial series.
    */
   private boolean isFullSerieToPlot(int indexOfSeries) {
      /* Full series are put in even position */
      if (indexOfSeries % 2 == 0)
         return true;
      
      return false;
   }
   
   /**
    * Compares against the type still stored, so it must be called before setType.
    */
   private boolean chartIsChanged(Types.ChartType current) {
      /* If a marker has already been set
       * and the chart is changed
       * all data are updated (markers are not),
       * otherwise don't waste your time to update data.
       */
      if (current != this.getType())
         return true;
      
      return false;
   }
   
   @Override
   public void actionPerformed(ActionEvent e) {
      // The event source must be a JComboBox whose items are Types.ChartType values; anything else
      // throws ClassCastException.
      JComboBox source = (JComboBox)e.getSource();
      Types.ChartType type = (Types.ChartType)source.getSelectedItem();
      
      // Hidden markers, which still have their marker objects, are restored with their annotation
      // only when the type actually changes. Two visible markers are hidden on any selection.
      if (this.markers.areMarkedHidden() && this.chartIsChanged(type))
         this.displayData(true);
      else if (this.markers.count() == 2)
         this.displayData(false);  
      
      /*
       * it's important to set the type before axis.
       */
      this.setType(type);
            
      ValueAxis s = this.plot.getRangeAxis();
      s.setLabel(this.getType().toString());
      
      Iterator<RevolutionSerie> iterator = this.dataset.getSeries().iterator();
      
      int indexOfSeries = 0;
      while(iterator.hasNext()){
         RevolutionSerie temp = iterator.next();
         /* Normalizing value to match chart type */
         if (this.isFullSerieToPlot(indexOfSeries)) {
            temp.calculateNormalize(this.getType(), temp.getRevInfo().getRevValues().getNormalizedData(), true);
            temp.delete(Constants.SERIE_2_BEGIN, Constants.SERIE_2_END);
         }
         else
            temp.calculateNormalize(this.getType(), temp.getRevInfo().getRevValues().getNormalizedData(), false);
         
         indexOfSeries++;
      }
   }
   
   /**
    * When visible, the annotation is rebuilt from the restored marker positions with the same 0.97
    * factor plotMarker uses.
    */
   private void displayData(boolean visible) {
      this.markers.show(visible);
      if (!visible)
         this.plot.clearAnnotations();
      else
         this.setAnnotation(
               this.markers.getDeltaAngle(),
               this.markers.getDeltaTorque(),
               Constants.ANNOTATION_FACTOR_X_ANALYSIS);
   }
}
