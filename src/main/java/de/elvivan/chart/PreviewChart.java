package de.elvivan.chart;

import de.elvivan.configuration.Constants;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.types.Types;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.awt.geom.Point2D;
import java.util.Iterator;

import javax.swing.JComboBox;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.axis.ValueAxis;

/**
 * Shows whole revolutions, one series per trace on dataset 0, over 0 to 360 degrees with a legend.
 */
public class PreviewChart extends RevolutionChart {
   private static final long serialVersionUID = -5533135012644796193L;
   
   public PreviewChart(JFreeChart chart) {
      super(chart, true);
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
         this.setAnnotation(info.getDeltaAngle(), info.getDeltaTorque(), Constants.ANNOTATION_FACTOR_X_PREVIEW);   
      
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
    * Add the current revolution series to the collection.
    * @param revInfo the information of the new trace to plot.
    * @param single true if this trace must clear all previous traces,
    * false if it has to be accumulated on previous ones.
    * @param color current serie's color.
    */
   @Override
   public void plotTrace(RevolutionInfo revInfo, boolean single, Color color) {
      if (single)
         this.resetData();
      
      if (!revInfo.isValid())
         return;
      
      // Normalized before the series is built, because the series reads the normalized data.
      revInfo.getRevValues().normalize();
      
      RevolutionSerie serie = new RevolutionSerie(revInfo, this.getType());
      serie.calculateNormalize(this.getType(), revInfo.getRevValues().getNormalizedData(), false);
      
      try{
         // The paint index is the count before adding, which is the index the new series receives.
         this.plot.getRenderer(RevolutionChart.WORKING_DATASET_INDEX).setSeriesPaint(this.dataset.getSeriesCount(),color);
         this.dataset.addSeries(serie);
      }
      catch(IllegalArgumentException e){
         PreviewChart.log.error("PreviewChart::plotTrace() - IllegalArgumentException");
      }
      
      /*
       * recalculate the Y offset of the annotation label
       */
      if (this.annotation != null)
         this.annotation.setY(this.calculateYOffset());
   }
   
   @Override
   public void actionPerformed(ActionEvent e) {
      JComboBox source = (JComboBox)e.getSource();
      // Unlike AnalysisChart, markers and annotation are left untouched on a type change.
      this.setType((Types.ChartType)source.getSelectedItem());
            
      ValueAxis s = this.plot.getRangeAxis();
      s.setLabel(this.getType().toString());
      
      Iterator<RevolutionSerie> iterator = this.dataset.getSeries().iterator();
      while(iterator.hasNext()){
         RevolutionSerie temp = iterator.next();
         //Normalizing value to match chart type
         temp.calculateNormalize(this.getType(), temp.getRevInfo().getRevValues().getNormalizedData(), true);
      }
   }

}
