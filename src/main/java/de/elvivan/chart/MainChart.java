/*
 * Draws each revolution as its own dataset slot on the plot, each with its own one-colour
 * renderer, rather than adding to the shared collection. Revolution numbers wrap onto the
 * configured revolution count, so new revolutions overwrite old slots in a ring, and datasetIndex
 * marks the highest slot in use for resetData and the trimming loop. In automatic scale mode,
 * maxTorque holds the highest peak and its slot, and the range axis top follows it.
 */
package de.elvivan.chart;

import de.elvivan.configuration.Constants;
import de.elvivan.exceptions.ItemValueNotPresent;
import de.elvivan.models.SettingsModel;
import de.elvivan.models.SuperModel;
import de.elvivan.torque.RevolutionInfo;

import java.awt.Color;
import java.awt.event.ActionEvent;
import java.beans.PropertyChangeListener;

import org.jfree.chart.JFreeChart;
import org.jfree.chart.renderer.xy.StandardXYItemRenderer;
import org.jfree.data.xy.XYSeriesCollection;

public class MainChart extends RevolutionChart {   
   private static final long serialVersionUID = -6802235981630403658L;
   /**
    * Value of datasetIndex when no slot is used, so loops bounded by it run zero times.
    */
   private static final int EMPTY_DATASET = -1;
   /**
    * Headroom in range-axis units above the highest peak: a peak of 85 gives an upper bound of
    * 105.
    */
   private static final int TORQUE_OFFSET = 20;
   private int datasetIndex;
   private int torqueScale;
   private MaxValue maxTorque;

   public MainChart(JFreeChart chart, PropertyChangeListener listener) {
      super(chart, true);
      this.setTorqueScale(Constants.TORQUE_SCALE_AUTOMATIC);
      this.maxTorque = new MaxValue();
      chart.setBackgroundPaint(Color.WHITE);
      this.datasetIndex = EMPTY_DATASET;
   }
   
   public int getTorqueScale() {
      return this.torqueScale;
   }
   
   /**
    * TORQUE_SCALE_AUTOMATIC (zero) means automatic scaling. Any other value fixes the range axis
    * to 0..value.
    */
   public void setTorqueScale(int value) {
      this.torqueScale = value;
      if ((this.plot != null) && (this.torqueScale != Constants.TORQUE_SCALE_AUTOMATIC)) {
         this.plot.getRangeAxis().setLowerBound(0.0);
         this.plot.getRangeAxis().setUpperBound(this.torqueScale);
      }
   }
   
   /**
    * Scans slots 0 to datasetIndex, reading the first series of each non-null slot. A larger peak
    * replaces maxTorque along with its slot, so callers reset it first. Peaks are cut to int, so
    * 84.9 counts as 84.
    */
   private void searchForNewMaxTorque() {
      for (int i = 0; i <= this.datasetIndex; i++) {
         if (this.plot.getDataset(i) != null) {
            int tmpMax = (int)((XYSeriesCollection) this.plot.getDataset(i)).getSeries(0).getMaxY();
            if (tmpMax > this.maxTorque.getValue()) {
               this.maxTorque.setValue(tmpMax);
               this.maxTorque.setIndex(i);
            }
         }
      }
   }
   
   @Override
   public void resetData(){
      // Slot 0 is not nulled; it gets an empty collection below, so the plot keeps a dataset at
      // the working index.
      for (int i = this.datasetIndex; i > RevolutionChart.WORKING_DATASET_INDEX; i--) {
         this.plot.setDataset(i, null);
         this.plot.setRenderer(i, null);
      }

      this.plot.setDataset(RevolutionChart.WORKING_DATASET_INDEX, new XYSeriesCollection((RevolutionSerie)null));
      this.datasetIndex = MainChart.EMPTY_DATASET;
      // The maximum of the removed traces goes with them.
      this.maxTorque.reset();
   }
   
   @Override
   public void plotTrace(RevolutionInfo revInfo, boolean single, Color color) {
      try {

         SettingsModel sm = (SettingsModel) SuperModel.getModel(SuperModel.HASHKEY_SETTING_MODEL);
         int maxRevolution = sm.getRevolutionsSize();
         // Revolution numbers start at one and map onto slots 0 to maxRevolution-1: with 5
         // revolutions, revolution 7 lands in slot 1.
         int index = (revInfo.getIndex() - 1) % maxRevolution;
         
         // If the revolution count was lowered, slots beyond it are dropped first: with
         // datasetIndex 7 and 5 revolutions, slots 7, 6 and 5 go and datasetIndex ends at 4.
         while (this.datasetIndex >= maxRevolution) {
            this.plot.setDataset(this.datasetIndex, null);
            this.plot.setRenderer(this.datasetIndex, null);
            this.datasetIndex--;
         }
         
         if (index > this.datasetIndex)
            this.datasetIndex = index;

         StandardXYItemRenderer render = new StandardXYItemRenderer();
         render.setSeriesPaint(0, color);
         render.setLegendTextPaint(0, color);
         this.plot.setRenderer(index, render);
         
         // Normalizes the values held by revInfo itself before the series is built from them.
         revInfo.getRevValues().normalize();

         RevolutionSerie serie = new RevolutionSerie(revInfo, this.getType());
         serie.calculateNormalize(this.getType(), revInfo.getRevValues().getNormalizedData(), false);
         this.plot.setDataset(index, new XYSeriesCollection(serie));               
         
         /*
          * if there isn't a fix torque scale set,
          * I have to keep up to date the vertical axis.
          */
         if (this.getTorqueScale() == Constants.TORQUE_SCALE_AUTOMATIC) {
            // The replaced slot held the peak and its new trace may be lower, so the peak is
            // searched again over all slots, which already include the new series.
            if (index == this.maxTorque.getIndex()) {
               this.maxTorque.reset();
               this.searchForNewMaxTorque();
            }
            if (serie.getMaxY() >= this.maxTorque.getValue())
               this.maxTorque.setValues(index, (int) serie.getMaxY());
            
            this.plot.getRangeAxis().setUpperBound(this.maxTorque.getValue() + MainChart.TORQUE_OFFSET);
         }
      }
      catch (ItemValueNotPresent e) {
         MainChart.log.warn(e.getStackTrace());
      }
   }

   @Override
   public void actionPerformed(ActionEvent e) {
      MainChart.log.debug("MainChart::actionPerformed() - " + e.getActionCommand());
   }

}
