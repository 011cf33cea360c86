/*
 * Keeps up to two picked points on a plot, each drawn as a dashed vertical and horizontal line,
 * plus two translucent background bands spanning the points' X and Y ranges. setMarker takes the
 * picks. The first pick waits, the second completes a pair and returns its deltas, and each later
 * pick drops the older point so the pair slides along. show(false) takes everything off the plot
 * and forgets the points but keeps the marker objects, so show(true) can restore them and rebuild
 * the points from the marker values.
 */
package de.elvivan.chart;

import de.elvivan.configuration.Constants;

import java.awt.BasicStroke;
import java.awt.Color;
import java.awt.geom.Point2D;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;
import org.jfree.chart.plot.IntervalMarker;
import org.jfree.chart.plot.Marker;
import org.jfree.chart.plot.ValueMarker;
import org.jfree.chart.plot.XYPlot;
import org.jfree.ui.Layer;
import org.jfree.ui.LengthAdjustmentType;

public class Markers {
   private static Log log = LogFactory.getLog(Markers.class);
   private XYPlot plot;
   private Point2D.Double first;
   private Point2D.Double second;
   private Marker firstX;
   private Marker secondX;
   private Marker firstY;
   private Marker secondY;
   private IntervalMarker start;
   private IntervalMarker end;
   
   public Markers(XYPlot plot) {
      this.plot = plot;
      this.initialize();
      this.first = null;
      this.second = null;
   }
   
   private void initialize() {
      this.firstX = null;
      this.secondX = null;
      this.firstY = null;
      this.secondY = null;
   }
   
   /**
    * Absolute X and Y distances between the two picked points, shown as delta angle and delta
    * torque; both are zero when built without arguments.
    */
   public class MarkerInfo {
      private double deltaAngle;
      private double deltaTorque;
      
      public MarkerInfo() {
         this.deltaAngle = 0.0;
         this.deltaTorque = 0.0;
      }
      
      public MarkerInfo(double deltaAngle, double deltaTorque) {
         this.deltaAngle = deltaAngle;
         this.deltaTorque = deltaTorque;
      }
      
      public double getDeltaAngle() {
         return this.deltaAngle;
      }
      
      public double getDeltaTorque() {
         return this.deltaTorque;
      }
      
      public void setDeltaAngle(double deltaAngle) {
         this.deltaAngle = deltaAngle;
      }
      
      public void setDeltaTorque(double deltaTorque) {
         this.deltaTorque = deltaTorque;
      }
   }
   
   /**
    * The marker argument is replaced by a new ValueMarker, so callers assign the result back. A
    * dash array of a single 10 gives equal 10-unit dashes and gaps.
    */
   private Marker createMarker(Marker marker, double value, Color color) {
      marker = new ValueMarker(value);
      float[] dash = {10.0f};
      BasicStroke stroke = new BasicStroke(1.0f,
            BasicStroke.CAP_BUTT,
            BasicStroke.JOIN_MITER,
            10.0f,
            dash,
            0.0f);
      marker.setStroke(stroke);
      marker.setPaint(color);
            
      return marker;
   }
   
   /**
    * Returns null on the first pick of a pair and the pair's deltas otherwise: picking (30, 10)
    * then (90, 25) returns 60 and 15.
    */
   public MarkerInfo setMarker(Point2D.Double point, Color color) {
      // The points, not the marker objects, decide: a pick while the markers are hidden starts a
      // new pair.
      if (this.first == null) {
         this.first = point;
         this.firstX = this.createMarker(this.firstX, point.getX(), color);
         this.plot.addDomainMarker(this.firstX);
         this.firstY = this.createMarker(this.firstY, point.getY(), color);
         this.plot.addRangeMarker(this.firstY);
         return null;
      }
      else if (this.second == null) {
         this.second = point;
         this.secondX = this.createMarker(this.secondX, point.getX(), color);
         this.plot.addDomainMarker(this.secondX);
         this.secondY = this.createMarker(this.secondY, point.getY(), color);
         this.plot.addRangeMarker(this.secondY);
         this.drawArea(this.first, point, color);
         return new MarkerInfo(Math.abs(this.second.x - this.first.x),
                               Math.abs(this.second.y - this.first.y));
      }
      else {
         // Before sliding, the old first point's lines and the old bands come off the plot; the
         // bands are removed from the background layer they were added to.
         this.plot.removeDomainMarker(this.firstX);
         this.plot.removeRangeMarker(this.firstY);
         this.plot.removeDomainMarker(this.start, Layer.BACKGROUND);
         this.plot.removeRangeMarker(this.end, Layer.BACKGROUND);

         // The second point becomes the first and keeps its marker objects, recoloured to the new
         // pick's colour, so after picks A, B and C the pair is B and C.
         this.first = this.second;
         this.firstX = this.secondX;
         this.firstY = this.secondY;
         this.firstX.setPaint(color);
         this.firstY.setPaint(color);
         
         this.second = point;
         this.secondX = this.createMarker(this.secondX, point.getX(), color); 
         this.plot.addDomainMarker(this.secondX);
         this.secondY = this.createMarker(this.secondY, point.getY(), color); 
         this.plot.addRangeMarker(this.secondY);
         this.drawArea(this.first, this.second, color);
         return new MarkerInfo(Math.abs(this.second.x - this.first.x),
               Math.abs(this.second.y - this.first.y));
      }
   }
   
   /**
    * Both points must be set, as after a second pick; otherwise the subtraction meets a null
    * point.
    */
   public double getDeltaAngle() {
      return Math.abs(this.second.x - this.first.x);
   }
   
   public double getDeltaTorque() {
      return Math.abs(this.second.y - this.first.y);
   }
   
   private void drawArea(Point2D.Double first, Point2D.Double last, Color color) {
      // Min and max order the bounds whatever the pick order: X picks of 120 then 40 give a band
      // from 40 to 120.
      this.start = new IntervalMarker(Math.min(first.getX(), last.getX()), Math.max(first.getX(), last.getX()));  
      this.start.setLabelOffsetType(LengthAdjustmentType.EXPAND);
      this.start.setPaint(color);
      this.start.setAlpha(Constants.DEFAULT_MARKER_BG_ALPHA);
      // The background layer puts the band behind the traces.
      this.plot.addDomainMarker(this.start, Layer.BACKGROUND);
      
      this.end = new IntervalMarker(Math.min(first.getY(), last.getY()), Math.max(first.getY(), last.getY()));  
      this.end.setLabelOffsetType(LengthAdjustmentType.EXPAND);
      this.end.setPaint(color);
      this.end.setAlpha(Constants.DEFAULT_MARKER_BG_ALPHA);
      this.plot.addRangeMarker(this.end, Layer.BACKGROUND);
   }
   
   public void clear() {
      this.show(false);
      // Nulling the line markers after hiding makes areMarkedHidden false, so a cleared pair is
      // not treated as restorable.
      this.initialize();
   }
   
   public int count() {
      if (this.second != null)
         return 2;
      else if (this.first != null)
         return 1;
      else
         return 0;
   }
   
   /**
    * True only when the points are gone but a second line marker remains, the state show(false)
    * leaves after a pair was set.
    */
   public boolean areMarkedHidden() {
      if ((this.count() == 0) && (this.secondX != null))
         return true;
      
      return false;
   }
   
   public void show(boolean visible) {
      if (visible) { /* restore markers on chart */
         if (this.firstX != null)
            this.plot.addDomainMarker(this.firstX);
         if (this.firstY != null)
            this.plot.addRangeMarker(this.firstY);
         if (this.secondX != null)
            this.plot.addDomainMarker(this.secondX);
         if (this.secondY != null)
            this.plot.addRangeMarker(this.secondY);
         if (this.start != null)
            this.plot.addDomainMarker(this.start, Layer.BACKGROUND);
         if (this.end != null)
            this.plot.addRangeMarker(this.end, Layer.BACKGROUND);
         // Rebuilding the points reads all four line markers, so restoring needs a complete stored
         // pair.
         this.first = new Point2D.Double(((ValueMarker) this.firstX).getValue(), ((ValueMarker) this.firstY).getValue());
         this.second = new Point2D.Double(((ValueMarker)this.secondX).getValue(), ((ValueMarker)this.secondY).getValue());
      }
      else { /* hide markers from chart */
         if (this.firstX != null)
            this.plot.removeDomainMarker(this.firstX);
         if (this.firstY != null)
            this.plot.removeRangeMarker(this.firstY);
         if (this.secondX != null)
            this.plot.removeDomainMarker(this.secondX);
         if (this.secondY != null)
            this.plot.removeRangeMarker(this.secondY);
         if (this.start != null)
            this.plot.removeDomainMarker(this.start, Layer.BACKGROUND);
         if (this.end != null)
            this.plot.removeRangeMarker(this.end, Layer.BACKGROUND);
         // With the points gone, count returns 0 and the next setMarker starts a new pair.
         this.first = null;
         this.second = null;
      }
   }
}
