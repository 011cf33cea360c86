/*
 * Connects the about dialog to the main model. The OK button and the window's close button both
 * lead to doClose, which clears the model's about-request flag. The view is the inherited dialog
 * field cast to AboutDialog, so that dialog must be set before either add method runs.
 */
package de.elvivan.controllers;

import de.elvivan.dialogs.AboutDialog;
import de.elvivan.models.MainModel;
import de.elvivan.mvc.MvcController;
import de.elvivan.mvc.MvcModel;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

public class AboutController extends MvcController {

  /* CONSTRUCTOR */
  public AboutController(final MvcModel model) {
    super(model);
  }

  /* GETTERS */
  public AboutDialog getView() {
    // Throws ClassCastException if the inherited dialog is not an AboutDialog.
    return (AboutDialog) this.dialog;
  }

  @Override
  public MainModel getModel() {
    return (MainModel) this.model;
  }

  /* Add action listeners */
  public void addActionListeners() {
    Vector<ActionListener> al = new Vector<ActionListener>();
    // Vector.add(index, element) requires the index to be no greater than the current size. On
    // this empty vector the constant must therefore be 0, or an IndexOutOfBoundsException is
    // thrown.
    al.add(AboutDialog.AL_BTN_OK, new OkButton_ActionListner());
    getView().addActionListener(al);
  }

  /* Add Adapters */
  public void addAdapters() {
    try {
      Vector<WindowAdapter> al = new Vector<WindowAdapter>();
      al.add(0, new WindowClosingAdapter());
      // addWindowAdapter reads only element 0, so only the closing adapter is registered.
      addWindowAdapter(al);
    } catch (Exception e) {
      // Any failure while registering is printed and swallowed, so the dialog stays open without a
      // close handler.
      e.printStackTrace();
    }
  }

  public void addWindowAdapter(Vector<WindowAdapter> al) {
    getView().addWindowListener(al.get(0));
  }

  private void doClose() {
    // Only the model flag changes here; this method does not touch the dialog itself.
    this.getModel().setRequestForAbout(false);
  }

  /*********************
   * ACTION LISTENERS
   *********************/
  public class OkButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      doClose();
    }
  }

  public class WindowClosingAdapter extends WindowAdapter {
    @Override
    public void windowClosing(final WindowEvent event) {
      log.debug(
          "AboutDialog::WindowClosingAdapter() - windowClosing()");
      doClose();
    }
  }
}
