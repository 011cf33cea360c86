/*
 * Builds a SettingsView over a new SettingsModel with its defaults loaded, while AppFixture
 * answers dialogs. Buttons are pressed by name to check how profiles and network values are kept
 * or refused. status reads the label in the south of the content pane, where the view reports
 * wrong input. The profile test parses the settings file into a second model to see what was
 * written.
 */
package de.elvivan.views;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvivan.configuration.Constants;
import de.elvivan.controllers.SettingsController;
import de.elvivan.models.SettingsModel;
import de.elvivan.mvc.AppFixture;
import de.elvivan.settings.User;

import java.awt.BorderLayout;
import java.io.File;

import javax.swing.JLabel;

import org.junit.jupiter.api.BeforeEach;
import org.junit.jupiter.api.Test;

class SettingsViewTest {

  private SettingsModel model;
  private SettingsView view;

  @BeforeEach
  void open() throws Throwable {
    AppFixture.answerDialogs();
    model = new SettingsModel();
    view = new SettingsView(new SettingsController(model), null);
    // The model gets its defaults before setDefaultValues copies them into the view's fields.
    model.loadDefaultSettings();
    view.setDefaultValues();
  }

  private String status() {
    return ((JLabel) ((BorderLayout) view.getContentPane().getLayout()).getLayoutComponent(BorderLayout.SOUTH)).getText();
  }

  @Test
  void addedProfileIsModifiedAndSetDefaultInTheFile() throws Throwable {
    view.restoreUser(new User("Anna", "Anna", "Rossi", 60.0, 170.0));
    AppFixture.click(view, "userAddBTN");
    assertEquals("first", model.getUsers().get("Anna").getFirstName());

    view.setUserValues("Anna", "Rossi", 170.0, 60.0);
    AppFixture.click(view, "userApplyBTN");
    AppFixture.click(view, "userSetdefaultBTN");

    // Parsing the file in a new model checks what the apply and set-default clicks saved, not the
    // state in memory.
    SettingsModel read = new SettingsModel();
    read.parse(new File(Constants.APP_SETTING_FILE));
    assertEquals("Anna", read.getUserDefault().getName());
    assertEquals(60.0, read.getUserDefault().getWeight());
    assertEquals("Rossi", read.getUserDefault().getLastName());
  }

  @Test
  void wrongNetworkValuesAndTheLastProfileAreRefused() throws Throwable {
    view.restoreNetwork(model.getNetworks().get("simulator"));
    view.setNetworkValues("300.1.1.1", 10001);
    AppFixture.click(view, "networkApplyBTN");
    assertEquals("Wrong IP format [IPV4 address]", status());

    view.setNetworkValues("127.0.0.1", 80);
    AppFixture.click(view, "networkApplyBTN");
    assertEquals("Wrong PORT value: [0:65535]", status());
    // Neither refused apply changes the stored simulator port.
    assertEquals(10001, model.getNetworks().get("simulator").getPort());

    // MESSAGES is emptied so the check below sees only what the delete click produced.
    AppFixture.MESSAGES.clear();
    AppFixture.click(view, "userDeleteBTN");
    assertEquals(1, model.getUsers().size());
    assertTrue(AppFixture.MESSAGES.contains("You need at least one profile!"), AppFixture.MESSAGES.toString());
  }
}
