package de.elvivan.mvc;

import de.elvivan.configuration.Constants;
import de.elvivan.models.MainModel;
import de.elvivan.models.SettingsModel;
import de.elvivan.models.SuperModel;
import de.elvivan.utility.Utility;

import java.awt.Component;
import java.awt.Container;
import java.awt.EventQueue;
import java.awt.Window;
import java.io.File;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.util.List;
import java.util.Locale;
import java.util.Vector;

import javax.swing.AbstractButton;
import javax.swing.JDialog;
import javax.swing.JOptionPane;

/**
 * Starts the program once per test run the way SrmMain does (without the listener thread), with
 * stubs/settings.xml as its settings file, and answers its message boxes.
 */
public final class AppFixture {

  /** The messages of the boxes answered so far. */
  public static final List<String> MESSAGES = new Vector<String>();
  private static boolean started;

  public static synchronized void start() throws Throwable {
    answerDialogs();
    if (started) return;
    File settings = new File(Constants.APP_SETTING_FILE);
    settings.getParentFile().mkdirs();
    Files.copy(Paths.get("stubs/settings.xml"), settings.toPath(), StandardCopyOption.REPLACE_EXISTING);
    Locale.setDefault(Locale.US);
    MvcApp.superModel = new SuperModel();
    MvcApp.createHelp();
    MvcApp.createWindows();
    MvcApp.getSettings();
    MvcApp.getMainView().configure();
    MvcApp.showMainFrame();
    MvcApp.enebleEvents();
    started = true;
  }

  public static MainModel mainModel() throws Throwable {
    return (MainModel) SuperModel.getModel(SuperModel.HASHKEY_MAIN_MODEL);
  }

  public static SettingsModel settingsModel() throws Throwable {
    return (SettingsModel) SuperModel.getModel(SuperModel.HASHKEY_SETTING_MODEL);
  }

  private static Thread answerer;

  /** Presses "Yes" or "OK" in every message box that opens, as a user would. */
  public static synchronized void answerDialogs() {
    if (answerer != null) return;
    answerer = new Thread(() -> {
      while (true) {
        try {
          Thread.sleep(100);
          EventQueue.invokeAndWait(() -> {
            for (Window w : Window.getWindows()) {
              if (w instanceof JDialog && w.isShowing()) {
                JOptionPane pane = find(w, JOptionPane.class);
                if (pane != null) {
                  MESSAGES.add(String.valueOf(pane.getMessage()));
                  AbstractButton yes = button(w, "Yes");
                  (yes != null ? yes : button(w, "OK")).doClick();
                }
              }
            }
          });
        } catch (Exception e) {
          return;
        }
      }
    });
    answerer.setDaemon(true);
    answerer.start();
  }

  /** Clicks the button with this action command or text on the event thread. */
  public static void click(Container root, String command) throws Throwable {
    AbstractButton b = button(root, command);
    if (b == null) throw new AssertionError("no button " + command);
    EventQueue.invokeAndWait(b::doClick);
  }

  public static AbstractButton button(Container root, String command) {
    for (Component c : all(root)) {
      if (c instanceof AbstractButton && (command.equals(((AbstractButton) c).getActionCommand())
          || command.equals(((AbstractButton) c).getText()) || command.equals(c.getName()))) {
        return (AbstractButton) c;
      }
    }
    return null;
  }

  public static <T> T find(Container root, Class<T> type) {
    for (Component c : all(root)) {
      if (type.isInstance(c)) return type.cast(c);
    }
    return null;
  }

  public static List<Component> all(Container root) {
    List<Component> list = new Vector<Component>();
    list.add(root);
    for (int i = 0; i < list.size(); i++) {
      Component c = list.get(i);
      if (c instanceof Container) {
        for (Component child : ((Container) c).getComponents()) list.add(child);
      }
      if (c instanceof javax.swing.JMenu) {
        for (Component child : ((javax.swing.JMenu) c).getMenuComponents()) list.add(child);
      }
    }
    return list;
  }

  /**
   * Feeds the frames of the device for a number of revolutions at one cadence, as the listener
   * hands them on: the frequencies of a revolution, then its cadence.
   */
  public static void pedal(MainModel model, int revolutions, float cadence, int maxFrequency) {
    int samples = Utility.getNumberOfSamples(cadence, Constants.MSECS_SAMPLING_TIME);
    for (int r = 0; r <= revolutions; r++) {
      for (int i = 0; i < samples; i++) {
        model.newFrequency(500 + (int) (maxFrequency * Math.abs(Math.sin(i * 2 * Math.PI / samples))));
      }
      if (r < revolutions) model.newCadence(cadence);
    }
  }
}
