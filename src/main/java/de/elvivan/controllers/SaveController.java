/*
 * Connects the save dialog to the main model. Each character typed into the initials field passes
 * through StringValidator and is dropped if rejected. Save runs the model's saveData with the
 * dialog's initials on a background SwingWorker, and its done() handles any failure before
 * closing. Cancel interrupts the latest worker and closes at once. The window's close button only
 * closes. Every close path goes through doClose, which clears the model's save-request flag.
 */
package de.elvivan.controllers;

import de.elvivan.dialogs.SaveDialog;
import de.elvivan.models.MainModel;
import de.elvivan.mvc.MvcController;
import de.elvivan.utility.StringValidator;
import de.elvivan.utility.Utility;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.awt.event.KeyEvent;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;
import java.util.concurrent.CancellationException;
import java.util.concurrent.ExecutionException;

import javax.swing.SwingWorker;

public class SaveController extends MvcController {

  /**
   * Latest save worker. It is null until Save is pressed and is replaced on each press; Cancel
   * uses it.
   */
  private SwingWorker<Void, Void> worker;

  public SaveController(final MainModel model) {
    super(model);
  }

  public SaveDialog getView() {
    return (SaveDialog) this.dialog;
  }

  @Override
  public MainModel getModel() {
    return (MainModel) this.model;
  }

  public void LockNotify() {
    this.model.LockNotify();
  }

  public void UnlockNotify() {
    this.model.UnlockNotify();
  }

  public void addActionListeners() {
    Vector<ActionListener> al = new Vector<ActionListener>();
    // Each index must not exceed the count already added, or Vector throws
    // IndexOutOfBoundsException.
    al.add(SaveDialog.AL_BTN_SAVE, new SaveButton_ActionListner());
    al.add(SaveDialog.AL_BTN_CANCEL, new Cancel_ActionListner());
    getView().addActionListener(al);
  }

  public void addKeyAdapter() {
    Vector<KeyAdapter> ka = new Vector<KeyAdapter>();
    // Same Vector index rule as the action listeners. The view uses the KL_INITIAL_TXT position to
    // attach this adapter.
    ka.add(SaveDialog.KL_INITIAL_TXT, new InitialTextField_KeyAdapter());
    getView().addKeyAdapter(ka);
  }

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

  public class InitialTextField_KeyAdapter extends KeyAdapter {
    @Override
    public void keyTyped(KeyEvent e) {
      // A consumed keyTyped event is not inserted by the text field. A rejected character
      // therefore never reaches the initials text.
      if (!check(e.getKeyChar())) {
        e.consume();
        return;
      }
    }
  }

  /**
   * Converts the single character to a String and returns the validator's verdict on it.
   */
  private boolean check(char c) {

    if (new StringValidator().validate(Utility.toString(c)) ) {
      return true;
    } else {
      return false;
    }
  }

  /*********************
   * ACTION LISTENERS
   *********************/

  public class SaveButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {

      /* Worker */
      worker = new SwingWorker<Void, Void>() {
        protected Void doInBackground() throws Exception {
          // The initials are read when the worker runs. A saveData exception is held by the worker
          // until get() in done().
          getModel().saveData(getView().getInitials());
          return null;
        }
        // done() runs on the Event Dispatch Thread after saveData returns, throws or is cancelled.
        // The dialog closes in all three cases; a failure is reported and counts nothing as saved.
        @Override
        public void done() {
          try {
            get();
          } catch (ExecutionException ex) {
            log.error("SaveController::done() - " + ex.getCause(), ex.getCause());
            getModel().resetRevolutionSavedCounter();
            getModel().notifyWarningMessage("Error saving revolutions: " + ex.getCause());
          } catch (InterruptedException | CancellationException ex) {
            // cancelled by the user
          }
          doClose();
        }
      };
      // Each press starts a new worker. Pressing twice lets two saves run at the same time.
      worker.execute();
    }
  }

  public class Cancel_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      if(worker != null) {
        // The cancelled worker's done() also calls doClose, so the flag is cleared twice. Both
        // calls set the same false value.
        worker.cancel(true);
      }
      doClose();
    }
  }

  private void doClose() {
    // Only the model flag changes; the dialog is not disposed here.
    getModel().setRequestForSaveData(false);
  }

  /** Window closing adapter */
  public class WindowClosingAdapter extends WindowAdapter {
    public void windowClosing(final WindowEvent event) {
      log.debug(
          "SaveDialog::WindowClosingAdapter() - windowClosing()");
      // Unlike Cancel, a running save worker is left to finish, and its done() closes again.
      doClose();
    }
  }
}
