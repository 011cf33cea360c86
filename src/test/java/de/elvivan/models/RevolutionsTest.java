/*
 * Drives the main view and main model of the program that AppFixture started: recording, table
 * editing, chart markers, averages, saving, loading and exporting. The program is started only
 * once, so its model, views and table persist from test to test. start() therefore presses the
 * reset button and marks the listener connected and reading before each test. Revolutions come
 * from AppFixture.pedal, which feeds frequencies and cadences straight into the model instead of a
 * device. Files are written under target/revolutions.
 */
package de.elvivan.models;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvivan.chart.AnalysisChart;
import de.elvivan.chart.MainChart;
import de.elvivan.chart.PreviewChart;
import de.elvivan.configuration.Constants;
import de.elvivan.controls.RevolutionTable;
import de.elvivan.controls.editors.SpinnerEditor;
import de.elvivan.mvc.AppFixture;
import de.elvivan.mvc.MvcApp;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.torque.StatisticElement;
import de.elvivan.types.RecordingInfo;
import de.elvivan.types.Types;
import de.elvivan.views.MainView;
import de.elvivan.worker.CsvProgressWriter;
import de.elvivan.worker.PdfProgressWriter;
import de.elvivan.worker.PngProgressWriter;

import java.awt.EventQueue;
import java.awt.Point;
import java.awt.Window;
import java.awt.event.MouseEvent;
import java.awt.geom.Point2D;
import java.awt.geom.Rectangle2D;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.nio.file.Files;
import java.util.List;
import java.util.Vector;

import javax.swing.JFileChooser;
import javax.swing.JSpinner;
import javax.swing.table.JTableHeader;

import org.jfree.chart.ChartMouseEvent;
import org.jfree.chart.plot.XYPlot;
import org.jfree.data.xy.XYSeriesCollection;
import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/**
 * Recording, table, statistics, average, reset, save, load and export, through the program as
 * MvcApp joins it.
 */
class RevolutionsTest {

  private MainModel model;
  private MainView view;
  private RevolutionTable table;
  /**
   * Created in start(); the save, load and export tests write their files here.
   */
  private final File dir = new File("target/revolutions");

  @BeforeEach
  void start() throws Throwable {
    AppFixture.start();
    model = AppFixture.mainModel();
    view = MvcApp.getMainView();
    table = view.getRevolutionsTBL();
    // Clears the table and the counters left over by earlier tests, so the row counts below start
    // at zero.
    AppFixture.click(view, MainView.AC_BTN_RESET_REV_COUNTER);
    // what the listener thread reports once the device sends frames: the Record button is enabled
    model.setListenerConnected(Types.State.ON);
    model.setListenerReading(Types.State.ON);
    dir.mkdirs();
  }

  /** Records with the Record button until the recording stops at its limit of revolutions. */
  private void record(int revolutions, float cadence) throws Throwable {
    // The recording type and its limit are set through two separate calls.
    model.setRecordingValue(RecordingInfo.RecordingType.REVOLUTION);
    model.setRecordingValue(revolutions);
    AppFixture.click(view, MainView.AC_BTN_RECORDING_);
    assertTrue(model.isRecording());
    // Two revolutions more than the limit are fed, so the recording must stop by itself. For
    // example, record(3, 100f) calls pedal with 5, which sends 6 blocks of samples and 5 cadences,
    // yet only 3 rows may reach the table.
    AppFixture.pedal(model, revolutions + 2, cadence, 300);
  }

  @Test
  void recordingStopsAtItsLimitAndFillsTheTableAndStatistics() throws Throwable {
    List<Object> stats = new Vector<Object>();
    // Entry and relation events go into one list in the order they fire, which the offsets from
    // the end rely on.
    model.addListener(MainModel.PROPERTY_STATS_NEW_ENTRY, e -> stats.add(e.getNewValue()));
    model.addListener(MainModel.PROPERTY_STATS_NEW_RELATION, e -> stats.add(e.getNewValue()));

    record(3, 100f);

    assertFalse(model.isRecording());
    assertEquals(3, table.getRowCount());
    assertEquals(3, table.getRevolutionToSaveCounter());
    // The third event from the end must be the cadence entry: its index equals the pedalled
    // cadence of 100, and its value equals the 3 recorded revolutions. The last event must be a
    // RevolutionInfo.
    StatisticElement lastCadence = (StatisticElement) stats.get(stats.size() - 3);
    assertEquals(StatisticElement.StatisticType.CADENCE, lastCadence.getType());
    assertEquals(100, lastCadence.getIndex());
    assertEquals(3, lastCadence.getValue());
    assertTrue(stats.get(stats.size() - 1) instanceof RevolutionInfo);

    AppFixture.click(view, MainView.AC_BTN_RESET_REV_COUNTER);
    assertEquals(0, table.getRowCount());

    // automatic scale: free revolutions 1 (small), 2 and 3 (the highest, slot 2), then a reset
    AppFixture.settingsModel().updTorqueScale(Constants.TORQUE_SCALE_AUTOMATIC);
    List<RevolutionInfo> free = new Vector<RevolutionInfo>();
    model.addListener(MainModel.PROPERTY_NEW_FREE_REVOLUTION, e -> free.add((RevolutionInfo) e.getNewValue()));
    AppFixture.pedal(model, 1, 100f, 100);
    AppFixture.pedal(model, 2, 100f, 900);
    AppFixture.click(view, MainView.AC_BTN_RESET_REV_COUNTER);
    // a revolution finished just before the reset reaches the chart after it, in slot 2
    RevolutionInfo late = new RevolutionInfo(free.get(0));
    late.setIndex(3);
    view.propertyChange(new PropertyChangeEvent(model, MainModel.PROPERTY_NEW_FREE_REVOLUTION, null, late));
    XYPlot plot = AppFixture.find(view, MainChart.class).getChart().getXYPlot();
    // The automatic range must follow the data in slot 2 plus 20. For example, a series maximum of
    // 57.8 must give an upper bound of 77.
    assertEquals((int) ((XYSeriesCollection) plot.getDataset(2)).getSeries(0).getMaxY() + 20, plot.getRangeAxis().getUpperBound());
  }

  @Test
  void recordingStopsByTimeOrRunsUntilStopped() throws Throwable {
    // With the type NONE, the recording runs until the button is pressed a second time. The 4
    // cadences fed give 4 rows.
    model.setRecordingValue(RecordingInfo.RecordingType.NONE);
    AppFixture.click(view, MainView.AC_BTN_RECORDING_);
    AppFixture.pedal(model, 4, 120f, 300);
    assertTrue(model.isRecording());
    AppFixture.click(view, MainView.AC_BTN_RECORDING_);
    assertEquals(4, table.getRowCount());

    // With a TIME limit of 1, the recording stops by itself while 3 revolutions are fed. Only two
    // of them are recorded, so the table grows from 4 to 6 rows.
    model.setRecordingValue(RecordingInfo.RecordingType.TIME);
    model.setRecordingValue(1);
    AppFixture.click(view, MainView.AC_BTN_RECORDING_);
    AppFixture.pedal(model, 3, 120f, 300);
    assertFalse(model.isRecording());
    assertEquals(6, table.getRowCount());
  }

  @Test
  void spinnerEditsAndTheHeaderBoxChangeTheRevolutions() throws Throwable {
    record(2, 120f);
    // The edit runs on the event thread. Row 1 is selected while cell (0, 7) is edited, to show
    // that editing leaves the selection where it is.
    EventQueue.invokeAndWait(() -> {
      table.setRowSelectionInterval(1, 1);
      table.editCellAt(0, 7);
      ((JSpinner) table.getEditorComponent()).setValue(12.5);
      table.getCellEditor().stopCellEditing();
    });
    assertTrue(table.getColumnModel().getColumn(7).getCellEditor() instanceof SpinnerEditor);
    assertEquals(12.5, table.getValueAt(0, 7));
    assertEquals(1, table.getSelectedRow());

    JTableHeader header = table.getTableHeader();
    // Column 10 holds the save flags. The click lands 2 pixels inside the top-left corner of its
    // header: the first click clears every flag (counter 0), and the second sets them again
    // (counter 2).
    Point box = header.getHeaderRect(10).getLocation();
    MouseEvent click = new MouseEvent(header, MouseEvent.MOUSE_CLICKED, 0, 0, box.x + 2, box.y + 2, 1, false);
    EventQueue.invokeAndWait(() -> header.dispatchEvent(click));
    assertEquals(0, table.getRevolutionToSaveCounter());
    assertEquals(false, table.getValueAt(1, 10));
    EventQueue.invokeAndWait(() -> header.dispatchEvent(click));
    assertEquals(2, table.getRevolutionToSaveCounter());
  }

  @Test
  void aClickOnThePreviewChartPlacesAMarkerUntilDeleted() throws Throwable {
    record(1, 120f);
    PreviewChart chart = view.getPreviewChart();
    // Shows the preview, selects the recorded row and paints at once. This fills the chart's
    // rendering info, whose data area clickAcross reads.
    EventQueue.invokeAndWait(() -> {
      view.setCurrentView(1);
      table.setRowSelectionInterval(0, 0);
      chart.paintImmediately(0, 0, chart.getWidth(), chart.getHeight());
    });
    clickAcross(chart, 0.5);
    assertEquals(1, chart.getMarkers().count());

    AppFixture.click(view, MainView.AC_BTN_PRE_DELETE_MARKERS);
    assertEquals(0, chart.getMarkers().count());

    // two analysis markers are hidden by another analysis type; a new click starts a new pair
    AnalysisChart analysis = view.getAnalysisChart();
    // Gives the view a size and lays it out before the analysis chart is painted, so that its data
    // area is filled.
    EventQueue.invokeAndWait(() -> {
      view.setSize(1400, 1000);
      view.validate();
      table.setRowSelectionInterval(0, 0);
      analysis.paintImmediately(0, 0, analysis.getWidth(), analysis.getHeight());
    });
    clickAcross(analysis, 0.25);
    clickAcross(analysis, 0.5);
    // 1 minus the index switches between entries 0 and 1, whichever is selected now, so the
    // analysis type always changes.
    EventQueue.invokeAndWait(() -> analysisTypeBox().setSelectedIndex(1 - analysisTypeBox().getSelectedIndex()));
    assertEquals(0, analysis.getMarkers().count());
    clickAcross(analysis, 0.75);
    assertEquals(1, analysis.getMarkers().count());
  }

  /**
   * Searches every component, menus included, by name; returns null if nothing matches.
   */
  private javax.swing.JComboBox<?> analysisTypeBox() {
    for (java.awt.Component c : AppFixture.all(view)) if ("rsGraphAnalysisCBOX".equals(c.getName())) return (javax.swing.JComboBox<?>) c;
    return null;
  }

  /** Clicks the chart at the height of the middle of its data area, at the share x of its width. */
  private void clickAcross(org.jfree.chart.ChartPanel chart, double x) throws Throwable {
    // on the event thread, so no repaint clears the rendering info meanwhile
    EventQueue.invokeAndWait(() -> {
      // Uses the data area of the last paint. For example, with a data area starting at x 50 and
      // 400 wide, a share of 0.25 clicks at x 150. The point is converted to panel coordinates,
      // and the event goes straight to the view's chartMouseClicked with no chart entity.
      Rectangle2D area = chart.getChartRenderingInfo().getPlotInfo().getDataArea();
      Point at = chart.translateJava2DToScreen(new Point2D.Double(area.getX() + area.getWidth() * x, area.getCenterY()));
      MouseEvent click = new MouseEvent(chart, MouseEvent.MOUSE_CLICKED, 0, 0, at.x, at.y, 1, false);
      view.chartMouseClicked(new ChartMouseEvent(chart.getChart(), click, null));
    });
  }

  @Test
  void averageOfTwoSelectedRowsIsAdded() throws Throwable {
    record(2, 120f);
    EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 1));
    // The average row is added after the click returns, so the test polls for up to 5 s for the
    // third row.
    AppFixture.click(view, MainView.AC_BTN_PRE_AVG_CALCULATION);
    for (int i = 0; i < 50 && table.getRowCount() < 3; i++) Thread.sleep(100);
    assertEquals(3, table.getRowCount());
    RevolutionInfo avg = model.getRevolutionData().getLastInsertedRevolutionInfo();
    assertEquals(RevolutionInfo.Type.AVG, avg.getType());
    assertTrue(avg.isValid());
  }

  @Test
  void savedRevolutionsLoadBack() throws Throwable {
    record(2, 120f);
    // Old files are removed, so exactly one saved file is found later, however often the tests
    // run.
    for (File old : dir.listFiles()) old.delete();
    // Kept to compare its power with the power of the revolution loaded back.
    RevolutionInfo first = model.getRevolutionData().getDataElementAt(1);
    List<Object> warnings = new Vector<Object>();
    model.addListener(MainModel.PROPERTY_WARNING_MESSAGE, (PropertyChangeEvent e) -> warnings.add(e.getNewValue()));

    // a save path that is gone: nothing saved, the user is told, the revolutions wait to be saved
    AppFixture.settingsModel().setSaveFilePath(new File(dir, "gone").getAbsolutePath());
    // saveData returns the number of revolutions saved: 0 here, because the folder does not exist.
    assertEquals(0, model.saveData("tester"));
    assertEquals(1, warnings.size());
    assertEquals(2, table.getRevolutionToSaveCounter());
    AppFixture.settingsModel().setSaveFilePath(dir.getAbsolutePath());

    assertEquals(2, model.saveData("tester"));
    File[] saved = dir.listFiles((d, name) -> name.startsWith("tester-") && name.endsWith(".sta"));
    assertEquals(1, saved.length);
    assertEquals(0, table.getRevolutionToSaveCounter());

    model.setUpdateStatisticsWhenLoad(false);
    // invokeLater is needed because the button opens a modal file chooser: invokeAndWait would
    // block this thread until the chooser closed. chooser() finds the open chooser instead.
    EventQueue.invokeLater(AppFixture.button(view, "ac_loadData")::doClick);
    JFileChooser files = chooser();
    EventQueue.invokeAndWait(() -> { files.setSelectedFile(saved[0]); files.approveSelection(); });
    Window load = MvcApp.getLoadDialog();
    // Waits up to 5 s for the load dialog to appear, then up to 5 s for the 2 loaded rows to join
    // the 2 recorded ones.
    for (int i = 0; i < 50 && !load.isVisible(); i++) Thread.sleep(100);
    AppFixture.click(load, "Load File");
    for (int i = 0; i < 50 && table.getRowCount() < 4; i++) Thread.sleep(100);
    AppFixture.click(load, "Close");
    assertFalse(load.isVisible());
    assertEquals(4, table.getRowCount());
    RevolutionInfo loaded = model.getRevolutionData().getLastInsertedRevolutionInfo();
    assertEquals(RevolutionInfo.Type.LOADED, loaded.getType());
    assertEquals(first.getPower(), loaded.getPower());

    File bad = new File(dir, "bad.sta");
    // Three bytes that do not form a settings file: loadData returns false and adds a second
    // warning.
    Files.write(bad.toPath(), new byte[] { 1, 2, 3 });
    model.selectFile(bad);
    assertFalse(model.loadData());
    assertEquals(2, warnings.size());

    // a file of version 1 whose date is text, loaded with the Load File button, is reported too
    try (java.io.ObjectOutputStream out = new java.io.ObjectOutputStream(new java.io.FileOutputStream(bad))) {
      // ObjectOutputStream writes its stream header first, then the version byte and the date as a
      // String object.
      out.writeByte(1);
      out.writeObject("2024.01.01");
    }
    model.selectFile(bad);
    AppFixture.click(load, "Load File");
    // This load runs through the dialog's button, so the test polls for the third warning.
    for (int i = 0; i < 50 && warnings.size() < 3; i++) Thread.sleep(100);
    assertEquals(3, warnings.size());
  }

  @Test
  void exportsWriteTheSelectedRevolutions() throws Throwable {
    record(2, 120f);
    EventQueue.invokeAndWait(() -> table.setRowSelectionInterval(0, 0));
    RevolutionInfo selected = ((de.elvivan.controls.models.RevolutionTableModel) table.getModel()).getValueAt(0);

    File csv = new File(dir, "export.csv");
    CsvProgressWriter csvWriter = new CsvProgressWriter(csv, model.getExportWhat());
    csvWriter.addRevInfo(selected);
    csvWriter.execute();
    // get() waits for the writer to finish before the file is read.
    csvWriter.get();
    String text = new String(Files.readAllBytes(csv.toPath()));
    // The CSV must start with the selected revolution's index and a comma. Its first 40 characters
    // serve as the failure message.
    assertTrue(text.startsWith(selected.getIndex() + ","), text.substring(0, 40));

    File png = new File(dir, "export.png");
    png.delete();
    Vector<File> files = new Vector<File>();
    // The writer gets four target files: the plain name and the -P, -O and -R variants.
    for (String suffix : new String[] { "", "-P", "-O", "-R" }) files.add(new File(dir, "export" + suffix + ".png"));
    PngProgressWriter pngWriter = new PngProgressWriter(files, view, model.getExportWhat());
    pngWriter.execute();
    pngWriter.get();
    // One 768-pixel-high image per selected export item: for example, 3 selected items give a
    // height of 2304.
    assertEquals(768 * model.getExportWhat().countSelected(), javax.imageio.ImageIO.read(png).getHeight());

    File pdf = new File(dir, "export.pdf");
    pdf.delete();
    PdfProgressWriter pdfWriter = new PdfProgressWriter(pdf, view, model);
    pdfWriter.execute();
    pdfWriter.get();
    // ISO-8859-1 maps each byte to one character, so the %PDF header can be compared as text.
    assertTrue(new String(Files.readAllBytes(pdf.toPath()), "ISO-8859-1").startsWith("%PDF"));

    // the export button with a chosen name without extension in a folder with a dot
    File dotted = new File(dir, "run.v1");
    dotted.mkdirs();
    for (File old : dotted.listFiles()) old.delete();
    for (String type : new String[] { "PNG", "PDF" }) {
      // Cleared so that index 0 holds the message of this export alone.
      AppFixture.MESSAGES.clear();
      // Clicking ac_exportDataPNG or ac_exportDataPDF chooses the type before the export button is
      // pressed.
      AppFixture.click(view, "ac_exportData" + type);
      EventQueue.invokeLater(view.getExportButton()::doClick);
      JFileChooser chooser = chooser();
      EventQueue.invokeAndWait(() -> { chooser.setSelectedFile(new File(dotted, "report")); chooser.approveSelection(); });
      // Polls for up to 10 s for the confirmation box, which AppFixture answers and records.
      for (int i = 0; i < 100 && AppFixture.MESSAGES.isEmpty(); i++) Thread.sleep(100);
      assertEquals("File '" + new File(dotted, "report." + type.toLowerCase()).getAbsolutePath() + "' successfully exported.",
          AppFixture.MESSAGES.get(0));
    }
  }

  /**
   * Every 100 ms for up to 5 s, looks for a showing window that contains a JFileChooser; returns
   * null if none appears.
   */
  private static JFileChooser chooser() throws Throwable {
    for (int i = 0; i < 50; i++) {
      Thread.sleep(100);
      for (Window w : Window.getWindows()) if (w.isShowing() && AppFixture.find(w, JFileChooser.class) != null) return AppFixture.find(w, JFileChooser.class);
    }
    return null;
  }
}
