/*
 * Checks that the listener turns the frames of the built-in simulator into revolutions, end to
 * end. The program is started once through AppFixture, the simulator is started from its own view,
 * and only then is MvcApp.startApplication called. Revolutions are collected from the main model's
 * free-revolution events, and warnings of ListenerThread from its log4j logger. The simulator is
 * then stopped and started again, and the test checks that the listener reconnects with nothing
 * logged at WARN level or above.
 */
package de.elvivan.listener;

import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertTimeoutPreemptively;
import static org.junit.jupiter.api.Assertions.assertTrue;

import de.elvivan.models.MainModel;
import de.elvivan.models.SettingsModel;
import de.elvivan.models.SimulatorModel;
import de.elvivan.mvc.AppFixture;
import de.elvivan.mvc.MvcApp;
import de.elvivan.settings.Network;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.types.Types;
import de.elvivan.views.SimulatorView;

import java.time.Duration;
import java.util.List;
import java.util.Vector;

import org.junit.jupiter.api.Test;

class LiveDataTest {

  @Test
  void theListenerTurnsTheSimulatorFramesIntoRevolutions() throws Throwable {
    AppFixture.start();
    SettingsModel settings = AppFixture.settingsModel();
    Network network = settings.getNetworkDefault();
    // The settings file copied by AppFixture must point the default network at the local machine.
    assertEquals("127.0.0.1", network.getIp());
    MainModel model = AppFixture.mainModel();
    // The listener fires from its own thread, so a Vector is used because its methods are
    // synchronized.
    List<RevolutionInfo> revolutions = new Vector<RevolutionInfo>();
    model.addListener(MainModel.PROPERTY_NEW_FREE_REVOLUTION, e -> revolutions.add((RevolutionInfo) e.getNewValue()));

    List<String> errors = new Vector<String>();
    // Keeps every ListenerThread message at WARN or above; the final check needs this list to be
    // empty.
    org.apache.log4j.Logger.getLogger(ListenerThread.class).addAppender(new org.apache.log4j.AppenderSkeleton() {
      protected void append(org.apache.log4j.spi.LoggingEvent event) {
        if (event.getLevel().isGreaterOrEqual(org.apache.log4j.Level.WARN)) errors.add(event.getRenderedMessage());
      }
      public void close() {}
      public boolean requiresLayout() { return false; }
    });
    SimulatorView simulator = MvcApp.getSimulatorView();
    // The simulator is started before startApplication, so the check at the end of this block can
    // expect its server to be started and a client connected.
    AppFixture.click(simulator, "Start");
    SimulatorModel simulatorModel = simulator.getController().getModel();
    // the listener runs on a thread of its own, so the start returns
    assertTimeoutPreemptively(Duration.ofSeconds(5), MvcApp::startApplication);

    // Polls every 100 ms for up to 15 s, and stops as soon as two revolutions have arrived.
    for (int i = 0; i < 150 && revolutions.size() < 2; i++) Thread.sleep(100);
    assertTrue(revolutions.size() >= 2);
    assertTrue(simulatorModel.isServerStarted() && simulatorModel.isClientConnected());
    assertEquals(Types.State.ON, model.isListenerReading());
    RevolutionInfo revolution = revolutions.get(1);
    assertTrue(revolution.getCadence() >= 30 && revolution.getPower() > 0);
    assertEquals("Simulator", revolution.getDevice().getName());

    AppFixture.click(simulator, "Stop");
    // Waits up to 15 s for the connection state to drop to OFF after the simulator stops.
    for (int i = 0; i < 150 && model.isListenerConnected() == Types.State.ON; i++) Thread.sleep(100);
    assertEquals(Types.State.OFF, model.isListenerConnected());

    // The simulator starts again at index 0: the listener reconnects and reports no lost package.
    revolutions.clear();
    AppFixture.click(simulator, "Start");
    for (int i = 0; i < 150 && revolutions.size() < 2; i++) Thread.sleep(100);
    assertTrue(revolutions.size() >= 2);
    // Comparing with an empty list makes a failure print the logged warnings.
    assertEquals(List.of(), errors);
  }
}
