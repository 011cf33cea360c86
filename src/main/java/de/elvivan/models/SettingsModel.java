/*
 * Holds the application settings and stores them as XML through XStream and SettingConverter.
 * These are user, device and network profiles keyed by name, each kind with a current default,
 * plus the revolution colours, the torque scale and the save path. Loading, from built-in values
 * or from a file, fills a separate SettingsModel and copies it in through take, which fires an
 * event for every part. The mutating methods change state, write the file with serialize and fire
 * a property event. Deleting refuses the last profile of a kind and moves the default to the first
 * remaining profile when the default itself is removed.
 */
package de.elvivan.models;

import com.thoughtworks.xstream.XStream;
import com.thoughtworks.xstream.XStreamException;

import de.elvivan.configuration.Constants;
import de.elvivan.exceptions.ParseException;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.mvc.MvcApp;
import de.elvivan.mvc.MvcModel;
import de.elvivan.settings.Device;
import de.elvivan.settings.Network;
import de.elvivan.settings.Revolution;
import de.elvivan.settings.SettingConverter;
import de.elvivan.settings.User;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStreamWriter;
import java.io.Reader;
import java.io.Writer;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.Vector;

import javax.swing.JFileChooser;

/**
 * The runtime settings: user, device and network profiles (each kind with one default), the
 * revolution colours, the torque scale and the save path. Every change is written to
 * Constants.APP_SETTING_FILE.
 */
public class SettingsModel extends MvcModel {

  /**
   * Event names: the DEFAULT ones carry a profile that is or has become the default, the UPD ones
   * a changed profile of that kind, TORQUE_SCALE and REVOLUTIONS an Integer, SAVE_PATH the path
   * string.
   */
  public static final String PROPERTY_DEFAULT_NETWORK = "default_network";
  public static final String PROPERTY_UPD_NETWORK = "upd_network";
  public static final String PROPERTY_DEFAULT_DEVICE = "default_device";
  public static final String PROPERTY_UPD_DEVICE = "upd_device";
  public static final String PROPERTY_DEFAULT_USER = "default_user";
  public static final String PROPERTY_UPD_USER = "upd_user";
  public static final String PROPERTY_TORQUE_SCALE = "torque_scale_value";
  public static final String PROPERTY_REVOLUTIONS = "upd_revolutions";
  public static final String PROPERTY_SAVE_PATH = "upd_save_path";

  private static final String CLASS_NAME = "SettingsModel";

  private String version = Constants.XML_SETTING_VERSION;
  private String saveFilePath = Constants.DEFAULT_SAVE_FILE_PATH;
  private int torqueScale = Constants.DEFAULT_TORQUE_SCALE;
  private Vector<Revolution> revolutions = new Vector<Revolution>();

  /**
   * LinkedHashMap keeps insertion order, which is the order of the choosers in SettingsView and
   * decides the fallback default picked by nextDefault.
   */
  private Map<String, Network> networks = new LinkedHashMap<String, Network>();
  private Map<String, Device> devices = new LinkedHashMap<String, Device>();
  private Map<String, User> users = new LinkedHashMap<String, User>();

  /**
   * The apply and delete methods compare these with == against map values, so each default is
   * expected to be the very object stored in its map.
   */
  private Network networkDefault;
  private Device deviceDefault;
  private User userDefault;

  /* GETTERS */
  public String getVersion() { return version; }
  public String getSaveFilePath() { return saveFilePath; }
  public int getTorqueScale() { return torqueScale; }
  /**
   * The live vector is returned; RevolutionColorTableModel changes its elements in place and then
   * calls serialize itself.
   */
  public Vector<Revolution> getRevolutions() { return revolutions; }
  public int getRevolutionsSize() { return revolutions.size(); }
  public Map<String, Network> getNetworks() { return networks; }
  public Map<String, Device> getDevices() { return devices; }
  public Map<String, User> getUsers() { return users; }
  public Network getNetworkDefault() { return networkDefault; }
  public Device getDeviceDefault() { return deviceDefault; }
  public User getUserDefault() { return userDefault; }

  /* SETTERS used by SettingConverter while reading the file */
  public void setVersion(String version) { this.version = version; }
  public void setSaveFilePath(String saveFilePath) { this.saveFilePath = saveFilePath; }
  public void setTorqueScale(int torqueScale) { this.torqueScale = torqueScale; }
  public void setNetworkDefault(Network network) { this.networkDefault = network; }
  public void setDeviceDefault(Device device) { this.deviceDefault = device; }
  public void setUserDefault(User user) { this.userDefault = user; }

  /**
   * Loads the built-in profiles, colours, scale and save path, and tells the listeners.
   */
  public void loadDefaultSettings() {
    // Everything is built in a fresh instance and swapped in by take, so nothing of the previous
    // state survives; this method does not write the file.
    SettingsModel defaults = new SettingsModel();
    defaults.networks.put(Constants.DEFAULT_NETWORK_TORQUE_DEVICE.getName(), new Network(Constants.DEFAULT_NETWORK_TORQUE_DEVICE.getName(),
        Constants.DEFAULT_NETWORK_TORQUE_DEVICE.getIp(), Constants.DEFAULT_NETWORK_TORQUE_DEVICE.getPort()));
    defaults.networks.put(Constants.DEFAULT_NETWORK_SIMULATOR.getName(), new Network(Constants.DEFAULT_NETWORK_SIMULATOR.getName(),
        Constants.DEFAULT_NETWORK_SIMULATOR.getIp(), Constants.DEFAULT_NETWORK_SIMULATOR.getPort()));
    defaults.devices.put(Constants.DEFAULT_DEVICE_TORQUE_DEVICE.getName(), new Device(Constants.DEFAULT_DEVICE_TORQUE_DEVICE));
    defaults.devices.put(Constants.DEFAULT_DEVICE_SIMULATOR.getName(), new Device(Constants.DEFAULT_DEVICE_SIMULATOR));
    defaults.users.put(Constants.DEFAULT_USER.getName(), new User(Constants.DEFAULT_USER));
    // The defaults are taken from the maps just filled, so they are the same objects as the map
    // values.
    defaults.networkDefault = defaults.networks.get(Constants.DEFAULT_NETWORK_TORQUE_DEVICE.getName());
    defaults.deviceDefault = defaults.devices.get(Constants.DEFAULT_DEVICE_TORQUE_DEVICE.getName());
    defaults.userDefault = defaults.users.get(Constants.DEFAULT_USER.getName());
    // Each call appends one revolution, so with n default revolutions the indices run 0 to n-1 and
    // colours follow the default palette.
    for (int i = 0; i < Constants.DEFAULT_REVOLUTION_NUMBER; i++) {
      defaults.graphAddColor();
    }
    take(defaults);
  }

  /**
   * Writes the settings to Constants.APP_SETTING_FILE.
   */
  public void serialize() {
    File file = new File(Constants.APP_SETTING_FILE);
    // mkdirs creates any missing folders of the settings path before the file is opened.
    file.getParentFile().mkdirs();
    try (Writer writer = new OutputStreamWriter(new FileOutputStream(file), Constants.XML_SETTING_ENCODING)) {
      // The XML declaration is written by hand; XStream then writes only the model element after
      // it.
      writer.write("<?xml version=\"" + Constants.XML_SETTING_VERSION + "\" encoding=\""
          + Constants.XML_SETTING_ENCODING + "\"?>\n");
      xstream().toXML(this, writer);
    } catch (IOException e) {
      log.error("SettingsModel::serialize() - " + e.getMessage());
      SrmGlobal.showErrorMessage(Constants.MSG_ERROR_SAVING_FILE_MESSAGE + "\n" + file.getAbsolutePath(),
          Constants.MSG_ERROR_SAVING_FILE_TITLE);
    }
  }

  /**
   * Reads the settings file and tells the listeners.
   *
   * @throws ParseException when the file cannot be read or lacks a profile or default
   */
  public void parse(File file) throws ParseException {
    // Reading into a separate instance means a failed or incomplete file leaves the current
    // settings untouched.
    SettingsModel read;
    try (Reader reader = new InputStreamReader(new FileInputStream(file), Constants.XML_SETTING_ENCODING)) {
      read = (SettingsModel) xstream().fromXML(reader);
    } catch (IOException | XStreamException | ClassCastException | NumberFormatException e) {
      // XStream often wraps the real failure, so its cause is shown when there is one, otherwise
      // the exception itself.
      Throwable cause = e.getCause() != null ? e.getCause() : e;
      throw new ParseException("Unable to read the setting file " + file.getAbsolutePath() + "\n(" + cause + ")");
    }
    // The three defaults and at least one revolution colour are required; the check runs before
    // take, so nothing is changed and no event fires on failure.
    if (read.networkDefault == null || read.deviceDefault == null || read.userDefault == null
        || read.revolutions.isEmpty()) {
      throw new ParseException("Incomplete setting file " + file.getAbsolutePath()
          + "\n(a default network, device, user and a revolution colour are needed)");
    }
    take(read);
  }

  /**
   * Keeps the old file beside it with the backup extension and writes the current settings.
   */
  public void backupSetting(File file) {
    // For example, a file settings.xml with backup extension bak gives settings.xml.bak next to
    // it.
    File backup = new File(file.getPath() + "." + Constants.DEFAULT_SAVE_FILE_BACKUP_EXT);
    // Any older backup is removed first, because File.renameTo can fail when the target already
    // exists.
    backup.delete();
    if (file.renameTo(backup)) {
      SrmGlobal.showInfoMessage(Constants.DEFAULT_SAVE_FILE_BACKUP_TEXT + "\n" + backup.getAbsolutePath());
    } else {
      SrmGlobal.showErrorMessage(Constants.MSG_ERROR_SAVING_FILE_MESSAGE, Constants.MSG_ERROR_SAVING_FILE_TITLE);
    }
    // serialize always writes Constants.APP_SETTING_FILE, whether or not the rename succeeded.
    serialize();
  }

  private static XStream xstream() {
    XStream xstream = new XStream();
    // XStream rejects types that are not allowed, so SettingsModel is permitted explicitly; the
    // alias makes the root element "settings".
    xstream.allowTypes(new Class[] { SettingsModel.class });
    xstream.alias("settings", SettingsModel.class);
    xstream.registerConverter(new SettingConverter());
    return xstream;
  }

  /**
   * Adopts the other model's collections by reference, then fires six events with a null old value
   * in a fixed order: network, device and user defaults, torque scale, revolution count and save
   * path.
   */
  private void take(SettingsModel other) {
    version = other.version;
    saveFilePath = other.saveFilePath;
    torqueScale = other.torqueScale;
    revolutions = other.revolutions;
    networks = other.networks;
    devices = other.devices;
    users = other.users;
    networkDefault = other.networkDefault;
    deviceDefault = other.deviceDefault;
    userDefault = other.userDefault;
    firePropertyChange(PROPERTY_DEFAULT_NETWORK, null, networkDefault, CLASS_NAME);
    firePropertyChange(PROPERTY_DEFAULT_DEVICE, null, deviceDefault, CLASS_NAME);
    firePropertyChange(PROPERTY_DEFAULT_USER, null, userDefault, CLASS_NAME);
    firePropertyChange(PROPERTY_TORQUE_SCALE, null, Integer.valueOf(torqueScale), CLASS_NAME);
    firePropertyChange(PROPERTY_REVOLUTIONS, null, Integer.valueOf(revolutions.size()), CLASS_NAME);
    firePropertyChange(PROPERTY_SAVE_PATH, null, saveFilePath, CLASS_NAME);
  }

  /* USER PROFILES */
  public void userApplyModification(User user, boolean setDefault) {
    // The profile is found by name, and that name is the map key, so the name itself cannot change
    // here; a null or unknown profile does nothing.
    User stored = user == null ? null : users.get(user.getName());
    if (stored == null) return;
    stored.setFirstName(user.getFirstName());
    stored.setLastName(user.getLastName());
    stored.setWeight(user.getWeight());
    stored.setCrankLength(user.getCrankLength());
    // A false flag never clears the default; it only leaves it as it was.
    if (setDefault) userDefault = stored;
    serialize();
    // DEFAULT_USER is fired whenever the edited profile is the default, even if it was the default
    // before the call.
    firePropertyChange(stored == userDefault ? PROPERTY_DEFAULT_USER : PROPERTY_UPD_USER, null, stored, CLASS_NAME);
  }

  public User userAddProfile(User user) {
    return addProfile(users, user.getName(), new User(user), PROPERTY_UPD_USER);
  }

  public User userDelProfile(User user) {
    // nextDefault has already removed the profile when it returns non-null. A null result means
    // the profile was unknown or the last one, and nothing changed.
    User next = nextDefault(users, user.getName(), userDefault);
    if (next == null) return null;
    User old = userDefault;
    userDefault = next;
    // Example: with users A (default), B and C, deleting A makes B the default and fires
    // DEFAULT_USER then UPD_USER; deleting B keeps A and fires only UPD_USER.
    profileRemoved(old, next, PROPERTY_DEFAULT_USER, PROPERTY_UPD_USER);
    return user;
  }

  /* DEVICE PROFILES */
  public void deviceApplyModification(Device device, boolean setDefault) {
    Device stored = device == null ? null : devices.get(device.getName());
    if (stored == null) return;
    stored.setSlope(device.getSlope());
    stored.setZero(device.getZero());
    stored.setDelay(device.getDelay());
    if (setDefault) deviceDefault = stored;
    serialize();
    firePropertyChange(stored == deviceDefault ? PROPERTY_DEFAULT_DEVICE : PROPERTY_UPD_DEVICE, null, stored, CLASS_NAME);
  }

  public Device deviceAddProfile(Device device) {
    return addProfile(devices, device.getName(), new Device(device), PROPERTY_UPD_DEVICE);
  }

  public Device deviceDelProfile(Device device) {
    // Same flow as userDelProfile: null means nothing was removed, otherwise the default may move
    // to the first remaining device.
    Device next = nextDefault(devices, device.getName(), deviceDefault);
    if (next == null) return null;
    Device old = deviceDefault;
    deviceDefault = next;
    profileRemoved(old, next, PROPERTY_DEFAULT_DEVICE, PROPERTY_UPD_DEVICE);
    return device;
  }

  /* NETWORK PROFILES */
  public void networkApplyModification(Network network, boolean setDefault) {
    Network stored = network == null ? null : networks.get(network.getName());
    if (stored == null) return;
    // The listener reconnects only on another default object, so a new address of the default is stored in a new one.
    boolean moved = stored == networkDefault && !stored.isEqual(network);
    // The replacement object takes the same map key, so the old default object leaves the map.
    if (moved) networks.put(stored.getName(), stored = new Network(stored.getName(), network.getIp(), network.getPort()));
    stored.setIp(network.getIp());
    stored.setPort(network.getPort());
    // Example: the default with a changed address gets a new object that differs from
    // networkDefault, so it becomes the default and DEFAULT_NETWORK fires. Choosing "set default"
    // on the unchanged default fires only UPD_NETWORK.
    boolean newDefault = (setDefault || moved) && stored != networkDefault;
    if (newDefault) networkDefault = stored;
    serialize();
    firePropertyChange(newDefault ? PROPERTY_DEFAULT_NETWORK : PROPERTY_UPD_NETWORK, null, stored, CLASS_NAME);
  }

  public Network networkAddProfile(Network network) {
    return addProfile(networks, network.getName(), new Network(network.getName(), network.getIp(), network.getPort()), PROPERTY_UPD_NETWORK);
  }

  public Network networkDelProfile(Network network) {
    Network next = nextDefault(networks, network.getName(), networkDefault);
    if (next == null) return null;
    Network old = networkDefault;
    networkDefault = next;
    profileRemoved(old, next, PROPERTY_DEFAULT_NETWORK, PROPERTY_UPD_NETWORK);
    return network;
  }

  /** Adds a profile under a new, not empty name; null when the name is taken or empty. */
  private <T> T addProfile(Map<String, T> profiles, String name, T added, String property) {
    // Only the emptiness test uses the trimmed name; the key check uses the name as given, so
    // names differing in case or spacing count as different.
    if (name == null || name.trim().isEmpty() || profiles.containsKey(name)) return null;
    profiles.put(name, added);
    serialize();
    firePropertyChange(property, null, added, CLASS_NAME);
    return added;
  }

  /**
   * Removes a profile unless it is the last one; returns the default after it (the first
   * remaining profile when the default was removed), or null when nothing was removed.
   */
  private static <T> T nextDefault(Map<String, T> profiles, String name, T current) {
    // Example: with two profiles, deleting one leaves one; a second delete then returns null
    // because only one remains.
    if (profiles.size() <= 1 || profiles.remove(name) == null) return null;
    // If the current default is still among the values it stays; otherwise the first profile in
    // insertion order becomes the default.
    return profiles.containsValue(current) ? current : profiles.values().iterator().next();
  }

  private void profileRemoved(Object oldDefault, Object newDefault, String defaultProperty, String updProperty) {
    // The default event is fired before the file is written, and only when the default object
    // actually changed.
    if (oldDefault != newDefault) firePropertyChange(defaultProperty, null, newDefault, CLASS_NAME);
    serialize();
    firePropertyChange(updProperty, null, newDefault, CLASS_NAME);
  }

  /* GRAPH */
  public void graphAddRevolution() {
    // Adds only while the size is at most MAX_DISPLAYED_REVOLUTIONS_IDX, so the list holds at most
    // that index plus one entries.
    if (revolutions.size() > Constants.MAX_DISPLAYED_REVOLUTIONS_IDX) return;
    graphAddColor();
    serialize();
    firePropertyChange(PROPERTY_REVOLUTIONS, null, Integer.valueOf(revolutions.size()), CLASS_NAME);
  }

  private void graphAddColor() {
    int index = revolutions.size();
    // The new revolution's index equals its position, and its other three values start at zero.
    revolutions.add(new Revolution(index, 0, 0, 0));
    // Colours cycle through the palette; with four colours, index 5 gets colour 1.
    revolutions.lastElement().setColor(Constants.DEFAULT_REVOLUTION_COLOR[index % Constants.DEFAULT_REVOLUTION_COLOR.length]);
  }

  public void graphDelRevolution() {
    // At least one revolution is always kept, matching the check in parse.
    if (revolutions.size() <= 1) return;
    revolutions.remove(revolutions.size() - 1);
    serialize();
    firePropertyChange(PROPERTY_REVOLUTIONS, null, Integer.valueOf(revolutions.size()), CLASS_NAME);
  }

  /* TORQUE SCALE */
  public void updTorqueScale(int value) {
    // No range check is made here; SettingsView treats Constants.TORQUE_SCALE_AUTOMATIC as the
    // automatic mode.
    torqueScale = value;
    serialize();
    firePropertyChange(PROPERTY_TORQUE_SCALE, null, Integer.valueOf(torqueScale), CLASS_NAME);
  }

  /* SAVE PATH */
  public void fileSavePath() {
    JFileChooser chooser = new JFileChooser(saveFilePath);
    chooser.setFileSelectionMode(JFileChooser.DIRECTORIES_ONLY);
    // Cancelling the dialog leaves the path unchanged and writes nothing.
    if (chooser.showOpenDialog(MvcApp.getSettingsView()) != JFileChooser.APPROVE_OPTION) return;
    saveFilePath = chooser.getSelectedFile().getAbsolutePath();
    serialize();
    firePropertyChange(PROPERTY_SAVE_PATH, null, saveFilePath, CLASS_NAME);
  }
}
