/*
 * Builds the tabbed settings window and mirrors a SettingsModel in it. The constructor links
 * itself to the controller, creates the components and only then has the controller attach
 * listeners and adapters, because the buttons and controls must exist first. The get*Values
 * methods turn the text fields into new profile objects for the controller. setDefaultValues and
 * propertyChange push the model state back into the choosers, fields, colour table, scale and
 * path. Picking a name in a profile chooser fills that tab's fields from the model's profile of
 * that name.
 */
package de.elvivan.views;

import de.elvivan.configuration.Constants;
import de.elvivan.controllers.SettingsController;
import de.elvivan.controls.RevolutionColorTable;
import de.elvivan.models.SettingsModel;
import de.elvivan.mvc.MvcView;
import de.elvivan.settings.Device;
import de.elvivan.settings.Network;
import de.elvivan.settings.User;

import java.awt.BorderLayout;
import java.awt.Dimension;
import java.awt.FlowLayout;
import java.awt.GridLayout;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.awt.event.WindowAdapter;
import java.beans.PropertyChangeEvent;
import java.util.EventListener;
import java.util.Map;
import java.util.Vector;

import javax.swing.BorderFactory;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JComboBox;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JScrollPane;
import javax.swing.JSpinner;
import javax.swing.JTabbedPane;
import javax.swing.JTextField;
import javax.swing.SpinnerNumberModel;
import javax.swing.event.ChangeListener;

/**
 * Settings window: user, device and network profiles, revolution colours, torque scale and save
 * path. Its buttons go to the SettingsController; it follows the events of the SettingsModel.
 */
public class SettingsView extends MvcView {

  private static final long serialVersionUID = 6413987206452981307L;

  public static final String WINDOW_TITLE = "Settings";
  /**
   * Positions in the listener vectors the controller passes to addEventListeners and
   * addWindowAdapter.
   */
  public static final int EL_TORQUE_AUTOMATIC_INDEX = 0;
  public static final int EL_TORQUE_SCALE_INDEX = 1;
  public static final int WINDOW_CLOSING_WINDOW_ADAPTER_INDEX = 0;
  private static final int TORQUE_SCALE_MAX_VALUE = 1000;
  private static final int TORQUE_SCALE_STEP = 10;

  // user
  private JComboBox<String> userCBX = new JComboBox<String>();
  private JTextField firstNameTFLD = new JTextField();
  private JTextField lastNameTFLD = new JTextField();
  private JTextField crankTFLD = new JTextField();
  private JTextField weightTFLD = new JTextField();
  private JLabel userDefaultLBL = new JLabel();
  // device
  private JComboBox<String> deviceCBX = new JComboBox<String>();
  private JTextField slopeTFLD = new JTextField();
  private JTextField zeroTFLD = new JTextField();
  private JTextField delayTFLD = new JTextField();
  private JLabel deviceDefaultLBL = new JLabel();
  // network
  private JComboBox<String> networkCBX = new JComboBox<String>();
  private JTextField ipTFLD = new JTextField();
  private JTextField portTFLD = new JTextField();
  private JLabel networkDefaultLBL = new JLabel();
  // graph and files
  private RevolutionColorTable colorTBL;
  private JCheckBox torqueAutomaticCBOX = new JCheckBox("Automatic torque scale");
  private JSpinner torqueScaleSPN = new JSpinner(new SpinnerNumberModel(Constants.DEFAULT_TORQUE_SCALE,
      Constants.TORQUE_SCALE_MIN_VALUE, TORQUE_SCALE_MAX_VALUE, TORQUE_SCALE_STEP));
  private JLabel savePathLBL = new JLabel();
  private JLabel statusbarLBL = new JLabel(" ");
  /** The 15 buttons, in the order of SettingsController.addActionListeners. */
  private JButton[] buttons = new JButton[15];

  public SettingsView(SettingsController c, MainView mainView) {
    super(c);
    // Closing is left to the WindowAdapter registered through addWindowAdapter.
    setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
    getController().setView(this);
    // The table needs the model and must exist before initComponents puts it in a scroll pane.
    colorTBL = new RevolutionColorTable(getController().getModel());
    initComponents();
    getController().addActionListeners();
    getController().addAdapters();
    getController().addListenerToModel(this);
    setLocationRelativeTo(mainView);
  }

  public SettingsController getController() {
    return (SettingsController) controller;
  }

  private SettingsModel getModel() {
    return getController().getModel();
  }

  private void initComponents() {
    setTitle(WINDOW_TITLE);
    setPreferredSize(new Dimension(Constants.SETTINGS_WINDOW_PREFERRED_WIDTH, Constants.SETTINGS_WINDOW_PREFERRED_HEIGHT));
    String[] kinds = { "user", "device", "network" };
    for (int kind = 0; kind < kinds.length; kind++) {
      // Profile buttons sit at kind*4 plus 0 Apply, 1 Set default, 2 Delete, 3 Add, giving user
      // 0-3, device 4-7 and network 8-11; 12 and 13 add and delete colours, and 14 chooses the
      // save path.
      buttons[kind * 4] = new JButton("Apply");
      buttons[kind * 4 + 1] = new JButton("Set default");
      buttons[kind * 4 + 2] = new JButton("Delete");
      buttons[kind * 4 + 3] = new JButton("Add");
      for (int i = 0; i < 4; i++) {
        // Component names drop the spaces from the label, e.g. kind "device" with "Set default"
        // gives deviceSetdefaultBTN.
        buttons[kind * 4 + i].setName(kinds[kind] + buttons[kind * 4 + i].getText().replace(" ", "") + "BTN");
      }
    }
    buttons[12] = new JButton("Add");
    buttons[13] = new JButton("Delete");
    buttons[14] = new JButton("Choose...");

    JTabbedPane tabs = new JTabbedPane();
    // The offsets 0, 4 and 8 passed here must match the kind*4 layout of the buttons array.
    tabs.addTab("User", profilePanel(userCBX, 0, userDefaultLBL,
        new String[] { "First name", "Last name", "Crank length [mm]", "Weight [kg]" },
        new JTextField[] { firstNameTFLD, lastNameTFLD, crankTFLD, weightTFLD }));
    tabs.addTab("Device", profilePanel(deviceCBX, 4, deviceDefaultLBL,
        new String[] { "Slope [Hz/Nm]", "Zero [Hz]", "Delay [\u00b0]" },
        new JTextField[] { slopeTFLD, zeroTFLD, delayTFLD }));
    tabs.addTab("Network", profilePanel(networkCBX, 8, networkDefaultLBL,
        new String[] { "IP address", "Port" }, new JTextField[] { ipTFLD, portTFLD }));

    JPanel colorButtons = new JPanel(new FlowLayout(FlowLayout.LEFT));
    colorButtons.add(buttons[12]);
    colorButtons.add(buttons[13]);
    JPanel colorPNL = new JPanel(new BorderLayout());
    colorPNL.setBorder(BorderFactory.createTitledBorder("Revolution colors"));
    colorPNL.add(new JScrollPane(colorTBL), BorderLayout.CENTER);
    colorPNL.add(colorButtons, BorderLayout.SOUTH);
    JPanel scalePNL = new JPanel(new FlowLayout(FlowLayout.LEFT));
    scalePNL.setBorder(BorderFactory.createTitledBorder("Torque scale [Nm]"));
    scalePNL.add(torqueAutomaticCBOX);
    scalePNL.add(torqueScaleSPN);
    JPanel graphPNL = new JPanel(new GridLayout(1, 2));
    graphPNL.add(colorPNL);
    graphPNL.add(scalePNL);
    tabs.addTab("Graph", graphPNL);

    JPanel pathPNL = new JPanel(new FlowLayout(FlowLayout.LEFT));
    pathPNL.add(new JLabel("Save path:"));
    pathPNL.add(savePathLBL);
    pathPNL.add(buttons[14]);
    tabs.addTab("Files", pathPNL);

    statusbarLBL.setBorder(BorderFactory.createLoweredBevelBorder());
    getContentPane().setLayout(new BorderLayout());
    getContentPane().add(tabs, BorderLayout.CENTER);
    getContentPane().add(statusbarLBL, BorderLayout.SOUTH);

    // The chooser's action also runs when fillChooser changes the selection. An unknown or typed
    // new name looks up null, so the fields keep their old values.
    userCBX.addActionListener(e -> showUser(getModel().getUsers().get(userCBX.getSelectedItem())));
    deviceCBX.addActionListener(e -> showDevice(getModel().getDevices().get(deviceCBX.getSelectedItem())));
    networkCBX.addActionListener(e -> showNetwork(getModel().getNetworks().get(networkCBX.getSelectedItem())));
    pack();
  }

  private JPanel profilePanel(JComboBox<String> chooser, int firstButton, JLabel defaultLBL, String[] labels, JTextField[] fields) {
    // An editable chooser lets a new name be typed for Add; profileName reads the editor text, not
    // the selected item.
    chooser.setEditable(true);
    // Zero rows with two columns lets GridLayout add as many label/field rows as needed.
    JPanel form = new JPanel(new GridLayout(0, 2, 5, 5));
    form.add(new JLabel("Profile"));
    form.add(chooser);
    for (int i = 0; i < labels.length; i++) {
      form.add(new JLabel(labels[i]));
      form.add(fields[i]);
    }
    form.add(new JLabel("Default profile"));
    form.add(defaultLBL);
    JPanel buttonPNL = new JPanel(new FlowLayout(FlowLayout.LEFT));
    for (int i = 0; i < 4; i++) {
      buttonPNL.add(buttons[firstButton + i]);
    }
    JPanel panel = new JPanel(new BorderLayout());
    panel.setBorder(BorderFactory.createEmptyBorder(10, 10, 10, 10));
    panel.add(form, BorderLayout.NORTH);
    panel.add(buttonPNL, BorderLayout.SOUTH);
    return panel;
  }

  /* LISTENERS */
  public void addEventListeners(Vector<EventListener> el) {
    // The vector's first element must be an ItemListener and its second a ChangeListener,
    // otherwise the casts fail.
    torqueAutomaticCBOX.addItemListener((ItemListener) el.get(EL_TORQUE_AUTOMATIC_INDEX));
    torqueScaleSPN.addChangeListener((ChangeListener) el.get(EL_TORQUE_SCALE_INDEX));
  }

  public void addActionListener(Vector<ActionListener> al) {
    // The vector must hold at least 15 listeners in button order; a shorter vector throws on get.
    for (int i = 0; i < buttons.length; i++) {
      buttons[i].addActionListener(al.get(i));
    }
  }

  public void addWindowAdapter(Vector<WindowAdapter> w) {
    addWindowListener(w.get(WINDOW_CLOSING_WINDOW_ADAPTER_INDEX));
  }

  /* USER */
  public User getUserValues() {
    // Unparsable weight or crank text becomes NaN in the returned User; note the constructor takes
    // weight before crank length.
    return new User(profileName(userCBX), firstNameTFLD.getText(), lastNameTFLD.getText(),
        toDouble(weightTFLD.getText()), toDouble(crankTFLD.getText()));
  }

  public User getCurrentUserValues() {
    // Returns null when weight or crank length does not parse, so the controller can reject the
    // input; the name fields are not checked.
    return Double.isNaN(toDouble(weightTFLD.getText())) || Double.isNaN(toDouble(crankTFLD.getText()))
        ? null : getUserValues();
  }

  public void setUserValues(String firstName, String lastName, Double crankLength, Double weight) {
    firstNameTFLD.setText(firstName);
    lastNameTFLD.setText(lastName);
    // Double.toString shows whole values with a fraction, e.g. 175 appears as "175.0".
    crankTFLD.setText(crankLength.toString());
    weightTFLD.setText(weight.toString());
  }

  public void restoreUser(User user) {
    // Writes the name into the editor text rather than selecting an item, so the shown profile
    // name is set even if it is not in the list.
    userCBX.getEditor().setItem(user.getName());
    showUser(user);
  }

  private void showUser(User user) {
    if (user != null) {
      setUserValues(user.getFirstName(), user.getLastName(), user.getCrankLength(), user.getWeight());
    }
  }

  /* DEVICE */
  public Device getDeviceValues() {
    // Zero and delay are parsed as doubles and truncated, so "12.9" becomes 12, and a NaN from bad
    // text becomes 0.
    return new Device(profileName(deviceCBX), toDouble(slopeTFLD.getText()),
        (int) toDouble(zeroTFLD.getText()), (int) toDouble(delayTFLD.getText()));
  }

  public Device getCurrentDeviceValues() {
    // Zero and delay must be whole numbers here, so "12.9" is rejected even though getDeviceValues
    // would truncate it; the slope may be any number.
    return Double.isNaN(toDouble(slopeTFLD.getText())) || !isInteger(zeroTFLD) || !isInteger(delayTFLD)
        ? null : getDeviceValues();
  }

  public void setDeviceValues(double slope, int zero, int delay) {
    slopeTFLD.setText(Double.toString(slope));
    zeroTFLD.setText(Integer.toString(zero));
    delayTFLD.setText(Integer.toString(delay));
  }

  public void restoreDevice(Device device) {
    deviceCBX.getEditor().setItem(device.getName());
    showDevice(device);
  }

  private void showDevice(Device device) {
    if (device != null) {
      setDeviceValues(device.getSlope(), device.getZero(), device.getDelay());
    }
  }

  /* NETWORK */
  public Network getNetworkValues() {
    // The IP text is passed as typed; only the port is converted, e.g. "8080" gives 8080.
    return new Network(profileName(networkCBX), ipTFLD.getText(), (int) toDouble(portTFLD.getText()));
  }

  public Network getCurrentNetworkValues() {
    // Only the port is checked here; the address text is not validated in this method.
    return isInteger(portTFLD) ? getNetworkValues() : null;
  }

  public void setNetworkValues(String ip, int port) {
    ipTFLD.setText(ip);
    portTFLD.setText(Integer.toString(port));
  }

  public void restoreNetwork(Network network) {
    networkCBX.getEditor().setItem(network.getName());
    showNetwork(network);
  }

  private void showNetwork(Network network) {
    if (network != null) {
      setNetworkValues(network.getIp(), network.getPort());
    }
  }

  private static String profileName(JComboBox<String> chooser) {
    // Surrounding spaces are removed, so " Bob " and "Bob" name the same profile.
    return chooser.getEditor().getItem().toString().trim();
  }

  private static double toDouble(String text) {
    try {
      // Trimming first lets " 72.5 " parse; empty or non-numeric text gives NaN instead of an
      // exception.
      return Double.parseDouble(text.trim());
    } catch (NumberFormatException e) {
      return Double.NaN;
    }
  }

  private static boolean isInteger(JTextField field) {
    // Accepts an optional minus sign followed by digits: "-5" and "007" pass, while "1e3", "+5"
    // and "" do not.
    return field.getText().trim().matches("-?\\d+");
  }

  /* OTHER */
  public void updateStatusbar(String message) {
    statusbarLBL.setText(message);
  }

  public int getMaxTorqueScale() {
    // The spinner's number model holds Integer values, so the cast matches what it returns.
    return (Integer) torqueScaleSPN.getValue();
  }

  /**
   * Fills every part from the model, with the default profiles chosen.
   */
  public void setDefaultValues() {
    SettingsModel model = getModel();
    // Nothing is shown before any settings are loaded; only the user default is tested, since
    // loading sets all three defaults together.
    if (model.getUserDefault() == null) {
      return;
    }
    fillChooser(userCBX, model.getUsers(), model.getUserDefault().getName());
    fillChooser(deviceCBX, model.getDevices(), model.getDeviceDefault().getName());
    fillChooser(networkCBX, model.getNetworks(), model.getNetworkDefault().getName());
    refreshGraphAndFiles(model);
    updateStatusbar(" ");
  }

  private void fillChooser(JComboBox<String> chooser, Map<String, ?> profiles, String selected) {
    // The list is rebuilt in map order; a name missing from the map leaves no selection.
    chooser.removeAllItems();
    for (String name : profiles.keySet()) {
      chooser.addItem(name);
    }
    chooser.setSelectedItem(profiles.containsKey(selected) ? selected : null);
  }

  private void refreshGraphAndFiles(SettingsModel model) {
    userDefaultLBL.setText(model.getUserDefault().getName());
    deviceDefaultLBL.setText(model.getDeviceDefault().getName());
    networkDefaultLBL.setText(model.getNetworkDefault().getName());
    colorTBL.refreshContent(false);
    // In automatic mode the check box is ticked and the spinner is disabled but keeps its previous
    // value.
    boolean automatic = model.getTorqueScale() == Constants.TORQUE_SCALE_AUTOMATIC;
    torqueAutomaticCBOX.setSelected(automatic);
    torqueScaleSPN.setEnabled(!automatic);
    if (!automatic) {
      // The value is raised to at least TORQUE_SCALE_MIN_VALUE so the spinner is never given a
      // number below its lower bound.
      torqueScaleSPN.setValue(Math.max(model.getTorqueScale(), Constants.TORQUE_SCALE_MIN_VALUE));
    }
    savePathLBL.setText(model.getSaveFilePath());
  }

  /**
   * Keeps the choosers and fields in step with the model: the profile shown stays chosen while it
   * exists, otherwise the default is shown.
   */
  @Override
  public void propertyChange(PropertyChangeEvent property) {
    SettingsModel model = getModel();
    if (model.getUserDefault() == null) {
      return;
    }
    String name = property.getPropertyName();
    // Only the chooser of the kind named in the event is rebuilt. The profile currently shown
    // stays selected if it still exists; after it is deleted, the default is shown instead.
    if (name == SettingsModel.PROPERTY_DEFAULT_USER || name == SettingsModel.PROPERTY_UPD_USER) {
      String shown = profileName(userCBX);
      fillChooser(userCBX, model.getUsers(), model.getUsers().containsKey(shown) ? shown : model.getUserDefault().getName());
    }
    else if (name == SettingsModel.PROPERTY_DEFAULT_DEVICE || name == SettingsModel.PROPERTY_UPD_DEVICE) {
      String shown = profileName(deviceCBX);
      fillChooser(deviceCBX, model.getDevices(), model.getDevices().containsKey(shown) ? shown : model.getDeviceDefault().getName());
    }
    else if (name == SettingsModel.PROPERTY_DEFAULT_NETWORK || name == SettingsModel.PROPERTY_UPD_NETWORK) {
      String shown = profileName(networkCBX);
      fillChooser(networkCBX, model.getNetworks(), model.getNetworks().containsKey(shown) ? shown : model.getNetworkDefault().getName());
    }
    // The default labels, colour table, torque scale and path are refreshed on every event, so
    // each of the six events from take refreshes them again.
    refreshGraphAndFiles(model);
  }
}
