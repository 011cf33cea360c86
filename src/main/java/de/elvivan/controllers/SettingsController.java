/*
 * Routes every control of the settings view to SettingsModel. These cover user, device and network
 * profiles, the revolution count, the save path and the torque scale. Apply, set-default and
 * delete read the view's current values, stop if they are null, and call the model with a boolean
 * that is false when applying and true for set-default. Network apply and delete first pass the IP
 * and port through IPAddressValidator and PortValidator. The add-profile buttons fill the view
 * with default constants, pass those to the model, and restore the previous values if the model
 * returns null. The view is the inherited view field, and listeners reach it by fixed vector
 * positions.
 */
package de.elvivan.controllers;

import de.elvivan.configuration.Constants;
import de.elvivan.exceptions.ParseException;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.models.SettingsModel;
import de.elvivan.mvc.MvcController;
import de.elvivan.settings.Device;
import de.elvivan.settings.Network;
import de.elvivan.settings.User;
import de.elvivan.utility.IPAddressValidator;
import de.elvivan.utility.PortValidator;
import de.elvivan.views.SettingsView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.ItemEvent;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.EventListener;
import java.util.Vector;

import javax.swing.JCheckBox;
import javax.swing.JSpinner;
import javax.swing.event.ChangeEvent;
import javax.swing.event.ChangeListener;

public class SettingsController extends MvcController {

  /* CONSTRUCTOR */
  public SettingsController(final SettingsModel model) {
    super(model);
  }

  /* GETTERS */
  @Override
  public SettingsModel getModel() {
    return (SettingsModel) this.model;
  }

  public SettingsView getView() {
    // Uses the inherited view field, not dialog as the dialog controllers do. It throws
    // ClassCastException if that field is not a SettingsView.
    return (SettingsView) this.view;
  }

  /* Delete model view */
  public void deleteView(final SettingsView view) {
    // Only forwards to the model, which owns the list of views to notify.
    this.model.deleteView(view);
  }

  /* Notification management */
  public void LockNotify() {
    // Lock and unlock only delegate to the model.
    this.model.LockNotify();
  }

  public void UnlockNotify() {
    this.model.UnlockNotify();
  }

  /* Add event listeners */
  public void addEventListeners() {
    Vector<EventListener> el = new Vector<EventListener>();
    // Both index constants must follow Vector's rule of not exceeding the current size. The view
    // reads each listener back by these same indices.
    el.add(SettingsView.EL_TORQUE_AUTOMATIC_INDEX, new TorqueAutoScaleCBox_ItemListener());
    el.add(SettingsView.EL_TORQUE_SCALE_INDEX, new TorqueScaleSPN_ChangeListener());
    getView().addEventListeners(el);
  }

  /* Add action listeners */
  public void addActionListeners() {
    Vector<ActionListener> al = new Vector<ActionListener>();
    // Positions 0 to 14 are handed over unchanged, and the view decides which button gets which
    // position. Inserting or reordering an entry moves every later handler to a different button.
    al.add(0, new UserApplyModificationButton_ActionListner());
    al.add(1, new UserSetDefaultButton_ActionListner());
    al.add(2, new UserDelProfileButton_ActionListner());
    al.add(3, new UserAddProfileButton_ActionListner());
    al.add(4, new DeviceApplyModificationButton_ActionListner());
    al.add(5, new DeviceSetDefaultButton_ActionListner());
    al.add(6, new DeviceDelProfileButton_ActionListner());
    al.add(7, new DeviceAddProfileButton_ActionListner());
    al.add(8, new NetworkApplyModificationButton_ActionListner());
    al.add(9, new NetworkSetDefaultButton_ActionListner());
    al.add(10, new NetworkDelProfileButton_ActionListner());
    al.add(11, new NetworkAddProfileButton_ActionListner());
    al.add(12, new AddRevolutionButton_ActionListner());
    al.add(13, new DelRevolutionButton_ActionListner());
    al.add(14, new SaveFilePathButton_ActionListner());
    getView().addActionListener(al);
  }

  public void addAdapters() {
    Vector<WindowAdapter> al = new Vector<WindowAdapter>();
    // The same Vector index rule applies. A constant other than 0 on this empty vector throws
    // IndexOutOfBoundsException.
    al.add(SettingsView.WINDOW_CLOSING_WINDOW_ADAPTER_INDEX, new WindowClosingAdapter());
    getView().addWindowAdapter(al);
  }

  /******************
   * ACTION LISTENERS
   ******************/
  public class UserApplyModificationButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "UserApplyModificationButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      // Null is treated as badly formatted user input and reported on the status bar; nothing is
      // applied.
      User user = getView().getCurrentUserValues();

      if(user == null) {

        String message = "Wrong user format";
        log.error(
            "ApplyModificationButton_ActionListner::actionPerformed() - " +
            message);
        getView().updateStatusbar(message);
        return;
      }
      // Here the user is applied with the default flag false; the set-default handler passes true.
      verifyUser(user);
    }
  }

  public class DeviceApplyModificationButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "DeviceApplyModificationButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      Device device = getView().getCurrentDeviceValues();

      if(device == null) {

        String message = "Wrong device format";
        log.error(
            "ApplyModificationButton_ActionListner::actionPerformed() - " +
            message);
        getView().updateStatusbar(message);
        return;
      }
      // A device that is not null goes to the model without further checks in this class.
      verifyDevice(device);
    }
  }

  public class NetworkApplyModificationButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "NetworkApplyModificationButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      Network network = getView().getCurrentNetworkValues();

      if(network == null) {

        String message = "Wrong network format";
        log.error(
            "ApplyModificationButton_ActionListner::actionPerformed() - " +
            message);
        getView().updateStatusbar(message);
        return;
      }
      // Unlike user and device, network values are validated before the model sees them.
      verifyNetwork(network);
    }
  }

  /**
   * The IP is checked before the port. A bad IP throws ParseException, which is caught just below
   * and shows its message. A bad port shows a range message without throwing. Example: a valid IP
   * with a port rejected by PortValidator shows "Wrong PORT value: [0:65535]" and applies nothing.
   * A NumberFormatException from the port check or the model call is reported as a port format
   * error.
   */
  private void verifyNetwork(Network network) {

    try {
      /* Validate IP */
      if( !new IPAddressValidator().validate( network.getIp() ) ) {
        throw new ParseException("Wrong IP format [IPV4 address]");
      }
      /* Validate PORT */
      else if( !new PortValidator().validate( network.getPort() ) ) {
        getView().updateStatusbar(
            "Wrong PORT value: [0:65535]");
      }
      else {
        // Reached only when both validators accept, and always with the default flag false.
        getModel().networkApplyModification(network, false);
      }
    } catch (NumberFormatException ex) {
      /* Wrong PORT number format */
      getView().updateStatusbar("Wrong PORT format [int number]");

    } catch (ParseException ex) {
      /* Wrong IP format */
      getView().updateStatusbar(ex.getMessage());
    }
  }

  private void verifyDevice(Device device) {

    try {
      // Any NumberFormatException from the model is shown with the same port text used for users
      // and networks.
      getModel().deviceApplyModification(device, false);
    } catch (NumberFormatException ex) {
      getView().updateStatusbar("Wrong PORT format [int number]");
    }
  }

  private void verifyUser(User user) {

    try {
      // Only NumberFormatException is caught; any other model exception reaches the caller.
      getModel().userApplyModification(user, false);
    } catch (NumberFormatException ex) {
      getView().updateStatusbar("Wrong PORT format [int number]");
    }
  }

  public class UserSetDefaultButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "UserSetDefaultButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      User user = getView().getCurrentUserValues();

      // Unlike apply, a null here is only logged and the status bar is left unchanged.
      if(user == null) {
        log.error(
            "SetDefaultButton_ActionListner::actionPerformed() - " +
            "Error unable to validate user");
        return;
      }

      // With the flag true, the current user values are applied with no verification step and no
      // catch.
      getModel().userApplyModification(user, true);
    }
  }

  public class DeviceSetDefaultButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "DeviceSetDefaultButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      try {
        Device device = getView().getCurrentDeviceValues();

        if(device == null) {
          log.error(
              "SetDefaultButton_ActionListner::actionPerformed() - " +
              "Error, unable to validate device");
          return;
        }

        getModel().deviceApplyModification(device, true);
      } catch(NumberFormatException ex) {
        // NumberFormatException from reading or applying the device is caught here and shown on
        // the status bar.
        getView().updateStatusbar("XXX [int number]");
      }
    }
  }

  public class NetworkSetDefaultButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "NetworkSetDefaultButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      try {
        Network network= getView().getCurrentNetworkValues();

        if(network == null) {
          log.error(
              "SetDefaultButton_ActionListner::actionPerformed() - " +
              "Error, unable to validate network");
          return;
        }

        // The IP and port are not validated on this path; only NumberFormatException is caught.
        getModel().networkApplyModification(network, true);
      } catch(NumberFormatException ex) {
        getView().updateStatusbar("Wrong PORT format [int number]");
      }
    }
  }

  public class UserDelProfileButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "UserDelProfileButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      int response = SrmGlobal.promptConfirm(
          "Yes", "No",
          "Should I delete the profile?",
          "Deleting profile...");

      // Any answer other than 0 from the prompt ends the handler before the view is read.
      if (response != 0) return;

      User user = getView().getCurrentUserValues();

      if(user == null) {
        log.error(
            "DelProfileButton_ActionListner::actionPerformed() - " +
            "Error, null pointer!");
        return;
      }

      // The current values are applied before deleting. If verifyUser only reports an error on the
      // status bar, the deletion still goes ahead.
      verifyUser(user);

      // A null result from the model is the only case that shows the at-least-one-profile error.
      if( getModel().userDelProfile(user) == null )
        SrmGlobal.showErrorMessage(
            "You need at least one profile!",
            "Deleting profile...");
    }
  }

  public class DeviceDelProfileButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "DeviceDelProfileButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      int response = SrmGlobal.promptConfirm(
          "Yes", "No",
          "Should I delete the profile?",
          "Deleting profile...");

      if (response != 0) return;

      Device device = getView().getCurrentDeviceValues();

      if(device == null) {
        log.error(
            "DelProfileButton_ActionListner::actionPerformed() - " +
            "Error, null pointer!");
        return;
      }

      // The same apply-then-delete order as for users. A caught format error does not stop the
      // deletion.
      verifyDevice(device);

      if( getModel().deviceDelProfile(device) == null )
        SrmGlobal.showErrorMessage(
            "You need at least one profile!",
            "Deleting profile...");
    }
  }

  public class NetworkDelProfileButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "NetworkDelProfileButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      int response = SrmGlobal.promptConfirm(
          "Yes", "No",
          "Should I delete the profile?",
          "Deleting profile...");

      if (response != 0) return;

      Network network= getView().getCurrentNetworkValues();

      if(network == null) {
        log.error(
            "DelProfileButton_ActionListner::actionPerformed() - " +
            "Error, null pointer!");
        return;
      }

      // A failed IP or port check only writes to the status bar, and the profile is still passed
      // to networkDelProfile.
      verifyNetwork(network);

      if( getModel().networkDelProfile(network) == null )
        SrmGlobal.showErrorMessage(
            "You need at least one profile!",
            "Deleting profile...");
    }
  }

  public class UserAddProfileButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "UserAddProfileButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      /* Store current */
      User user = getView().getUserValues();

      // The view is overwritten with defaults first, so the model receives those defaults through
      // getUserValues, not the values typed before.
      getView().setUserValues(
          Constants.SETTINGS_DEFAULT_USER_FIRST_NAME,
          Constants.SETTINGS_DEFAULT_USER_LAST_NAME,
          Constants.SETTINGS_DEFAULT_USER_CRANKS_LENGHT,
          Constants.SETTINGS_DEFAULT_USER_WEIGHT);

      // On null, the values saved before the overwrite are put back into the view.
      if( getModel().userAddProfile(getView().getUserValues()) == null ) {
        getView().restoreUser(user);
        return;
      }
    }
  }

  public class DeviceAddProfileButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "DeviceAddProfileButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      /* Store current */
      Device device = getView().getDeviceValues();

      // Same order as for users. The device defaults are slope, zero and activation.
      getView().setDeviceValues(
          Constants.SETTINGS_DEFAULT_DEVICE_SLOPE,
          Constants.SETTINGS_DEFAULT_DEVICE_ZERO,
          Constants.SETTINGS_DEFAULT_DEVICE_ACTIVATION);

      // On null, the device values shown before the overwrite are restored.
      if( getModel().deviceAddProfile(getView().getDeviceValues()) == null ) {
        getView().restoreDevice(device);
        return;
      }
    }
  }

  public class NetworkAddProfileButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "NetworkAddProfileButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      /* Store current */
      Network network = getView().getNetworkValues();

      // Same pattern as for users and devices, using the default IP and port. The defaults are not
      // passed through the network validators.
      getView().setNetworkValues(
          Constants.SETTINGS_DEFAULT_NETWORK_IP,
          Constants.SETTINGS_DEFAULT_NETWORK_PORT);

      // On null, the network fields shown before the overwrite are restored.
      if( getModel().networkAddProfile(getView().getNetworkValues()) == null ) {
        getView().restoreNetwork(network);
        return;
      }
    }
  }

  public class AddRevolutionButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "AddRevolutionButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      /* Add revolution */
      getModel().graphAddRevolution();
    }
  }

  public class DelRevolutionButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "DelRevolutionButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      /* Del revolution */
      getModel().graphDelRevolution();
    }
  }

  public class SaveFilePathButton_ActionListner implements ActionListener {
    public void actionPerformed(final ActionEvent e) {
      log.debug(
          "SaveFilePathButton_ActionListner::actionPerformed() - " +
          e.getActionCommand());

      // The model handles choosing and storing the save path.
      getModel().fileSavePath();
    }
  }

  /******************
   * ITEM LISTENERS
   ******************/
  public class TorqueAutoScaleCBox_ItemListener implements ItemListener {
    public void itemStateChanged(final ItemEvent evt) {

      // Assumes the source is a JCheckBox. The automatic scale is passed when auto-scale is checked,
      // and the spinner maximum is passed otherwise.
      boolean automatic = ((JCheckBox) evt.getSource()).isSelected();

      // This handler and the spinner listener both call updTorqueScale, so the most recent event
      // sets the scale.
      getModel().updTorqueScale(
          automatic ? Constants.TORQUE_SCALE_AUTOMATIC : getView().getMaxTorqueScale());
    }
  }


  /******************
   * Change LISTENERS
   ******************/
  public class TorqueScaleSPN_ChangeListener implements ChangeListener {
    public void stateChanged(final ChangeEvent evt) {
      // Assumes a JSpinner whose value is an Integer. A model holding any other number type throws
      // ClassCastException on this cast.
      int value = (Integer)((JSpinner) evt.getSource()).getValue();

      getModel().updTorqueScale(value);
    }
  }

  public class WindowClosingAdapter extends WindowAdapter {
    public void windowClosing(final WindowEvent e) {
      log.debug(
          "SettingsController::WindowClosingAdapter() - windowClosing()");
      // The view is only hidden, not disposed, and no model flag changes, unlike the dialog
      // controllers' doClose.
      getView().setVisible( false );
    }
  }
}
