/*
 * Drives the running application through AppFixture, which starts it before each test. Each test
 * takes the main view from MvcApp, clicks menus and buttons by action command or label, and reads
 * the result back from Swing components, the settings model or the help set. Together the tests
 * check the menu and tab titles, the default settings, the help topic map, switching to the log,
 * the bell toggle and its icon, the About dialog and the test window's click counter.
 */
package de.elvivan.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertNotNull;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvivan.help.TorqueHelp;
import de.elvivan.models.SettingsModel;
import de.elvivan.mvc.AppFixture;
import de.elvivan.mvc.MvcApp;

import java.awt.EventQueue;
import java.awt.Window;

import javax.help.HelpSet;
import javax.swing.ImageIcon;
import javax.swing.JLabel;
import javax.swing.JMenuBar;
import javax.swing.JTabbedPane;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

/** The main window and its menus as SrmMain starts them. */
class ProgramTest {

  /**
   * Main window of the application just started, set again before every test.
   */
  private MainView view;

  @BeforeEach
  void start() throws Throwable {
    AppFixture.start();
    view = MvcApp.getMainView();
  }

  @Test
  void theProgramStartsWithItsWindowAndTheSettingsFile() throws Throwable {
    JMenuBar menus = view.getJMenuBar();
    String titles = "";
    // Each title is followed by a space, so the expected string ends with one after "?".
    for (int i = 0; i < menus.getMenuCount(); i++) titles += menus.getMenu(i).getText() + " ";
    assertEquals("File Commands Options Views Utilities ? ", titles);
    JTabbedPane tabs = AppFixture.find(view, JTabbedPane.class);
    assertEquals("Main Analysis Statistics Log", tabs.getTitleAt(0) + " " + tabs.getTitleAt(1) + " "
        + tabs.getTitleAt(2) + " " + tabs.getTitleAt(3));
    SettingsModel settings = AppFixture.settingsModel();
    assertEquals("simulator", settings.getNetworkDefault().getName());
    assertEquals("Simulator", settings.getDeviceDefault().getName());
    // The first text field found in the save dialog's content pane carries the default value
    // checked here.
    assertEquals("last_first", ((javax.swing.JTextField) AppFixture.find(MvcApp.getSaveDialog().getContentPane(),
        javax.swing.JTextField.class)).getText());
  }

  @Test
  void theHelpSetMapsTheTopicsOfTheWindows() throws Throwable {
    // The help set comes from helpset.hs. Every ID must be valid in the combined map and resolve
    // to a URL.
    HelpSet helpSet = new TorqueHelp("helpset.hs").getHelpBroker().getHelpSet();
    for (String id : new String[] { "top", "views_save", "views_load" }) {
      assertTrue(helpSet.getCombinedMap().isValidID(id, helpSet), id);
      assertNotNull(helpSet.getCombinedMap().getURLFromID(javax.help.Map.ID.create(id, helpSet)), id);
    }
    assertEquals("top", helpSet.getHomeID().id);
  }

  @Test
  void menusSwitchViewsLogMessagesAndToggleTheBell() throws Throwable {
    AppFixture.click(view, MainView.MENU_VIEW_LOG_ACTION_COMMAND);
    // Index 3 is the Log tab, the fourth title in the first test.
    assertEquals(3, view.getCurrentView());
    AppFixture.mainModel().notifyWarningMessage("a warning for the log");
    javax.swing.JTextArea log = (javax.swing.JTextArea) AppFixture.find(view, javax.swing.JTextArea.class);
    assertTrue(log.getText().contains("a warning for the log"));

    boolean bell = view.getCadenceBellStatus();
    AppFixture.click(view, MainView.MENU_CADENCE_BELL_ACTION_COMMAND);
    assertEquals(!bell, view.getCadenceBellStatus());
    // The expected icon depends on the state before the click. If the bell was on, a showing label
    // must carry the disabling icon; otherwise it must carry the enabling one.
    String icon = bell ? "buzzDisable.png" : "buzzEnable.png";
    assertTrue(AppFixture.all(view).stream().anyMatch(c -> c.isShowing() && c instanceof JLabel
        && ((JLabel) c).getIcon() instanceof ImageIcon && ((ImageIcon) ((JLabel) c).getIcon()).getDescription().endsWith(icon)));
  }

  @Test
  void aboutOpensAndCloses() throws Throwable {
    Window about = MvcApp.getAboutDialog();
    // The About item is clicked later on the event queue. The loop then polls every 100 ms, up to
    // 50 times (about five seconds), until the dialog shows.
    EventQueue.invokeLater(AppFixture.button(view, MainView.MENU_ABOUT_ACTION_COMMAND)::doClick);
    for (int i = 0; i < 50 && !about.isVisible(); i++) Thread.sleep(100);
    assertTrue(about.isVisible());
    AppFixture.click(about, "Close");
    assertFalse(about.isVisible());
  }

  @Test
  void theTestWindowCountsTheClicks() throws Throwable {
    TestView test = MvcApp.getTestView();
    for (int i = 0; i < 3; i++) AppFixture.click(test, "Click me!");
    assertEquals("Number of clicks: 3", test.testLabel.getText());

    // clicks while the notifications are locked reach the label with their last count
    test.getController().LockNotify();
    for (int i = 0; i < 2; i++) AppFixture.click(test, "Click me!");
    test.getController().UnlockNotify();
    // Three earlier clicks plus two while locked give 5 once UnlockNotify runs.
    assertEquals("Number of clicks: 5", test.testLabel.getText());
  }
}
