/*
 * Checks SettingsModel against the settings file at Constants.APP_SETTING_FILE. One test writes
 * the defaults and reads them back into a fresh model. Another checks the rules for adding,
 * deleting and changing profiles. A third shows that an unreadable file is kept as a backup. The
 * helper events records, for each property name, the last value announced, so the tests can check
 * that the very objects a model holds are the ones it announced. All three tests share the one
 * file on disk.
 */
package de.elvivan.models;

import static org.junit.jupiter.api.Assertions.assertArrayEquals;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertNotSame;
import static org.junit.jupiter.api.Assertions.assertNull;
import static org.junit.jupiter.api.Assertions.assertSame;
import static org.junit.jupiter.api.Assertions.assertThrows;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvivan.configuration.Constants;
import de.elvivan.exceptions.ParseException;
import de.elvivan.mvc.AppFixture;
import de.elvivan.settings.Device;
import de.elvivan.settings.Network;
import de.elvivan.settings.User;

import java.io.File;
import java.nio.file.Files;
import java.util.HashMap;
import java.util.Map;

import org.junit.jupiter.api.Test;

class SettingsModelTest {

  /**
   * The settings file on disk, written by the models in these tests and read back by parse.
   */
  private final File file = new File(Constants.APP_SETTING_FILE);

  /**
   * A HashMap keeps only the last value for each property name.
   */
  private static Map<String, Object> events(SettingsModel model) {
    Map<String, Object> events = new HashMap<String, Object>();
    model.addListener(e -> events.put(e.getPropertyName(), e.getNewValue()));
    return events;
  }

  @Test
  void defaultsAreWrittenAndReadBack() throws Throwable {
    SettingsModel written = new SettingsModel();
    Map<String, Object> writtenEvents = events(written);
    written.loadDefaultSettings();
    // Adding this user and setting the scale happen before reading, so the model read back must
    // hold two users.
    written.userAddProfile(new User("Anna", "Anna", "Rossi", 60.5, 170.0));
    written.updTorqueScale(Constants.TORQUE_SCALE_AUTOMATIC);
    // assertSame checks that the event carries the same default network object the model holds,
    // not merely an equal one.
    assertSame(written.getNetworkDefault(), writtenEvents.get("default_network"));

    SettingsModel read = new SettingsModel();
    Map<String, Object> readEvents = events(read);
    // parse fires default_network, default_device, default_user and torque_scale_value events with
    // the instances it has just built, as checked below.
    read.parse(file);

    assertEquals(written.getVersion(), read.getVersion());
    assertEquals(written.getSaveFilePath(), read.getSaveFilePath());
    assertEquals(0, read.getTorqueScale());
    assertEquals(Constants.DEFAULT_REVOLUTION_NUMBER, read.getRevolutionsSize());
    // Each graph revolution gets the default colour for its position and an index equal to that
    // position.
    for (int i = 0; i < read.getRevolutionsSize(); i++) {
      assertEquals(Constants.DEFAULT_REVOLUTION_COLOR[i], read.getRevolutions().get(i).getColor());
      assertEquals(i, read.getRevolutions().get(i).getIndex());
    }
    assertEquals(written.getNetworks().keySet(), read.getNetworks().keySet());
    // Profiles are matched by name and compared field by field with isEqual.
    for (Network n : written.getNetworks().values()) assertTrue(n.isEqual(read.getNetworks().get(n.getName())));
    for (Device d : written.getDevices().values()) assertTrue(d.isEqual(read.getDevices().get(d.getName())));
    for (User u : written.getUsers().values()) assertTrue(u.isEqual(read.getUsers().get(u.getName())));
    assertEquals(2, read.getUsers().size());
    assertEquals("Default", read.getNetworkDefault().getName());
    assertEquals("Default", read.getDeviceDefault().getName());
    assertEquals("Default", read.getUserDefault().getName());
    assertSame(read.getNetworkDefault(), readEvents.get("default_network"));
    assertSame(read.getDeviceDefault(), readEvents.get("default_device"));
    assertSame(read.getUserDefault(), readEvents.get("default_user"));
    assertEquals(0, readEvents.get("torque_scale_value"));
  }

  @Test
  void profileRulesKeepOneOfEachAndUniqueNames() throws Throwable {
    SettingsModel model = new SettingsModel();
    Map<String, Object> events = events(model);
    model.loadDefaultSettings();

    // Each call returns null here: a user with the default name, deleting the default user, and a
    // network with an empty name.
    assertNull(model.userAddProfile(new User(Constants.DEFAULT_USER)));
    assertNull(model.userDelProfile(model.getUserDefault()));
    assertNull(model.networkAddProfile(new Network("", "127.0.0.1", 10002)));

    // Deleting the default device succeeds and makes "Simulator" the default, which is announced.
    // Deleting that one as well returns null.
    assertNotNull(model.deviceDelProfile(model.getDeviceDefault()));
    assertEquals("Simulator", model.getDeviceDefault().getName());
    assertSame(model.getDeviceDefault(), events.get("default_device"));
    assertNull(model.deviceDelProfile(model.getDeviceDefault()));

    // Applied with true, the change is announced as the new default network.
    model.networkApplyModification(new Network("simulator", "127.0.0.2", 10003), true);
    assertEquals("127.0.0.2", ((Network) events.get("default_network")).getIp());
    Network simulator = model.getNetworkDefault();
    // Applied with false to the profile that is now the default, it replaces that object with a
    // new instance, which is announced as default_network. A change to the non-default "Default"
    // profile comes as upd_network.
    model.networkApplyModification(new Network("simulator", "127.0.0.3", 10003), false);
    assertNotSame(simulator, model.getNetworkDefault());
    assertSame(model.getNetworkDefault(), events.get("default_network"));
    assertEquals("127.0.0.3", model.getNetworks().get("simulator").getIp());
    model.networkApplyModification(new Network("Default", "127.0.0.4", 10003), false);
    assertEquals("127.0.0.4", ((Network) events.get("upd_network")).getIp());

    // Applying null to each profile type must leave the file's bytes unchanged.
    byte[] written = Files.readAllBytes(file.toPath());
    model.userApplyModification(null, true);
    model.deviceApplyModification(null, true);
    model.networkApplyModification(null, true);
    assertArrayEquals(written, Files.readAllBytes(file.toPath()));

    // Twenty additions stop at MAX_DISPLAYED_REVOLUTIONS_IDX + 1. Twenty deletions leave one
    // revolution, not zero.
    for (int i = 0; i < 20; i++) model.graphAddRevolution();
    assertEquals(Constants.MAX_DISPLAYED_REVOLUTIONS_IDX + 1, model.getRevolutionsSize());
    for (int i = 0; i < 20; i++) model.graphDelRevolution();
    assertEquals(1, model.getRevolutionsSize());
  }

  @Test
  void unreadableFileIsKeptAsBackup() throws Throwable {
    // Any message box opened while parsing or backing up is answered, so the test does not hang.
    AppFixture.answerDialogs();
    file.getParentFile().mkdirs();
    // The torqueScaleValue is not a number, so parse throws a ParseException that names the file's
    // absolute path.
    Files.write(file.toPath(), "<settings version=\"1.0\"><graph torqueScaleValue=\"x\"/>".getBytes());
    SettingsModel model = new SettingsModel();
    ParseException error = assertThrows(ParseException.class, () -> model.parse(file));
    assertTrue(error.getMessage().contains(file.getAbsolutePath()));

    model.loadDefaultSettings();
    // The backup sits next to the file with the backup extension appended, and keeps the
    // unreadable content.
    model.backupSetting(file);
    File backup = new File(file.getPath() + "." + Constants.DEFAULT_SAVE_FILE_BACKUP_EXT);
    assertTrue(new String(Files.readAllBytes(backup.toPath())).contains("torqueScaleValue=\"x\""));
    // After the backup, the settings file parses again without an exception.
    new SettingsModel().parse(file);
  }
}
