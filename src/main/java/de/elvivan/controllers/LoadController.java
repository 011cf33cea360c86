/*
 * Connects the load dialog to the main model. A file chooser hands a readable file to the model,
 * and a checkbox sets whether statistics are updated on load. The Load button runs the model's
 * loadData on a background SwingWorker and reports any failure as a warning. Cancel and the
 * window's close button both end in doClose, which clears the model's load-request flag. The
 * worker field is shared by the Load and Cancel listeners, so Cancel reaches the most recently
 * started load. Listeners are registered on the inherited dialog, which must be set first.
 */
package de.elvivan.controllers;

import de.elvivan.dialogs.LoadDialog;
import de.elvivan.models.MainModel;
import de.elvivan.mvc.MvcController;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.File;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.JCheckBox;
import javax.swing.JFileChooser;
import javax.swing.SwingWorker;
import javax.swing.filechooser.FileNameExtensionFilter;

/** Load controller class */
public class LoadController extends MvcController {

  /**
   * Holds the latest load worker. It is null until Load is first pressed and is replaced on each
   * press, so Cancel can reach only the newest worker.
   */
  private SwingWorker<Void, Void> worker;

  /* CONSTRUCTOR */
  public LoadController(final MainModel model) {
    super(model);
  }

  /* GETTERS */
  public LoadDialog getView() {
    return (LoadDialog) this.dialog;
  }

  @Override
  public MainModel getModel() {
    return (MainModel) this.model;
  }

  /* Notification management */
  public void LockNotify() {
    // Both notify methods only delegate to the model, so any locking state lives there.
    this.model.LockNotify();
  }

  public void UnlockNotify() {
    this.model.UnlockNotify();
  }

  /* Add action listeners */
  public void addActionListeners() {
    Vector<ActionListener> al = new Vector<ActionListener>();
    // Each index passed to Vector.add must not exceed the number of listeners already added.
    // Otherwise an IndexOutOfBoundsException is thrown before anything reaches the view.
    al.add(LoadDialog.AL_BTN_SELECT, new SelectButton_ActionListner());
    al.add(LoadDialog.AL_BTN_LOAD, new LoadButton_ActionListner());
    al.add(LoadDialog.AL_BTN_CANCEL, new Cancel_ActionListner());
    getView().addActionListener(al);
  }

  /* Add Item listeners */
  public void addItemListeners() {
    Vector<ItemListener> il = new Vector<ItemListener>();
    il.add(LoadDialog.IL_CBOX_UPDATE_ONLOAD_INDEX, new UpdateStatisticsOnload_CBox_ItemListener());
    getView().addItemListener(il);
  }

  /* Add Adapters */
  public void addAdapters() {
    try {
      Vector<WindowAdapter> al = new Vector<WindowAdapter>();
      al.add(0, new WindowClosingAdapter());
      addWindowAdapter(al);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  public void addWindowAdapter(Vector<WindowAdapter> al) {
    getView().addWindowListener(al.get(0));
  }

  /******************
   * ITEM LISTENERS
   ******************/
  public class UpdateStatisticsOnload_CBox_ItemListener implements ItemListener {
    public void itemStateChanged(final ItemEvent evt) {
      // Assumes the event source is a JCheckBox. The new selection state is copied straight into
      // the model.
      boolean status = ((JCheckBox) evt.getSource()).isSelected();
      getModel().setUpdateStatisticsWhenLoad(status);
    }
  }

  /*********************
   * ACTION LISTENERS
   *********************/
  public class SelectButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      /* Clear log info */
      getView().resetLogInfo();

      /* Filechooser */
      JFileChooser chooser =
          new JFileChooser(getModel().getSavingPath());
      // Only one regular file can be picked. The added "sta" filter sits beside the chooser's
      // default accept-all filter; it does not replace it.
      chooser.setMultiSelectionEnabled(false);
      chooser.setFileSelectionMode(JFileChooser.FILES_ONLY);
      chooser.addChoosableFileFilter(
          new FileNameExtensionFilter("File SRM Torque Analysis", "sta"));
      // showOpenDialog blocks until the user confirms or cancels, with the load dialog as parent.
      int returnVal = chooser.showOpenDialog(getView());
      // The selection can be null when the user cancels. The && below evaluates canRead only after
      // APPROVE_OPTION, so a cancelled choice never reaches the model.
      File file = chooser.getSelectedFile();

      /* Check returnVal */
      if ((returnVal == JFileChooser.APPROVE_OPTION) && (file.canRead())) {

        /* Select data */
        getModel().selectFile(file);
      }
    }
  }

  public class LoadButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      /* Clear log info */
      getView().resetLogInfo();

      // Loading runs off the Event Dispatch Thread so the dialog keeps repainting. done() only
      // reports a failure, so a finished load does not close the dialog.
      worker = new SwingWorker<Void, Void>() {

        // Runs on a worker thread. Any exception from loadData is kept by the SwingWorker and
        // rethrown from get() in done().
        protected Void doInBackground() throws Exception {
          getModel().loadData();
          return null;
        }

        public void done() {
          // get() wraps a loadData failure in ExecutionException. It throws CancellationException
          // when Cancel stopped the worker first.
          try {
            get();
          } catch (ExecutionException ex) {
            // The cause, not the wrapper, is logged and shown, because the wrapper only repeats
            // the worker's exception.
            log.error("LoadController::done() - " + ex.getCause(), ex.getCause());
            getModel().notifyWarningMessage("Error parsing torque file: " + ex.getCause());
          } catch (InterruptedException | CancellationException ex) {
            // cancelled by the user
          }
        }
      };
      // A second press starts a new worker without stopping the running one. The field then points
      // only at the new worker.
      worker.execute();
    }
  }

  public class Cancel_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      if (worker != null) {
        // cancel(true) marks the worker cancelled and interrupts its thread. Its done() then
        // catches CancellationException and reports nothing.
        worker.cancel(true);
      }
      // Runs whether or not a load was running or was still active.
      doClose();
    }
  }

  private void doClose() {
    getModel().setRequestForLoadData(false);
  }

  /** Window closing adapter */
  public class WindowClosingAdapter extends WindowAdapter {
    public void windowClosing(final WindowEvent event) {
      log.debug(
          "LoadDialog::WindowClosingAdapter() - windowClosing()");
      // Same result as Cancel, except that a running worker is not cancelled.
      doClose();
    }
  }
}
