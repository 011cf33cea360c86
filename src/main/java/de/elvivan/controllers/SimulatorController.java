package de.elvivan.controllers;

import de.elvivan.models.SimulatorModel;
import de.elvivan.mvc.MvcController;
import de.elvivan.simulator.ServerThread;
import de.elvivan.views.SimulatorView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.io.IOException;
import java.util.Vector;

/**
 * 
 * Controller fuer die Simulator-View.
 * 
 */
public class SimulatorController extends MvcController {

	/**
	 * Created but not started here. A Java thread can only be started once, so startSimulator
	 * decides from its state whether to start it or replace it.
	 */
	private ServerThread serverThread = new ServerThread(this);

	public SimulatorController(SimulatorModel model) {
		super(model);
	}

	/**
	 * @return Das eigene Model-Objekt
	 */
	@Override
	public SimulatorModel getModel() {
		// The constructor only accepts a SimulatorModel, so this cast holds as long as the model
		// field keeps that object.
		return (SimulatorModel) model;
	}

	/**
	 * @return Das eigene View-Objekt
	 */
	public SimulatorView getView() {
		// Throws ClassCastException if a view other than a SimulatorView is attached to this
		// controller.
		return (SimulatorView) view;
	}

	/**
	 * Deregistriere View von Model
	 * 
	 * @param simulatorView
	 */
	public void deleteView(SimulatorView simulatorView) {
		model.deleteView(simulatorView);
	}

	/**
	 * Lock fuer Modellaenderungen
	 */
	public void LockNotify() {
		model.LockNotify();
	}

	/**
	 * Unlock fuer Modelländerungen
	 */
	public void UnlockNotify() {
		model.UnlockNotify();
	}

	/**
	 * Starte den Simulator.
	 */
	public void startSimulator() {
		log.debug("SimulatorController:startServer() - Request for simulator starting");
		// Repeated start clicks are ignored while the thread is alive. Only a thread that has
		// ended is replaced.
		switch (serverThread.getState()) {
		case NEW:
			// Thread wurde noch nie gestartet, also diesen starten
			serverThread.start();
			break;
		case RUNNABLE:
		case BLOCKED:
		case WAITING:
		case TIMED_WAITING:
			log.debug("Thread is running, pls wait");
			// Simulator laeuft entweder, blockiert sich oder wartet...
			break;
		case TERMINATED:
			// Wurde gestoppt, deswegen neuen Thread erzeugen
			serverThread = new ServerThread(this);
			serverThread.start();
			break;
		}
	}

	/**
	 * Stoppe den Simulator.
	 */
	public void stopSimulator() {
		log.debug("SimulatorController:stopServer() - Request for simulator stopping");
		try {
			// Closes the thread currently held in the field. The field is not replaced here; that
			// happens on the next start, once the thread reports TERMINATED.
			serverThread.close();
		} catch (IOException e) {
			log.error("SimulatorController::stopSimulator() - Unable to close the server socket", e);
		}
	}

	/**
	 * Im Model wird angegeben, obs gerade rennt
	 * 
	 * @param state
	 */
	public void setServerRunning(boolean state) {
		getModel().setServerRunning(state);
	}
	
	/**
	 * Im Model wird gesetzt, ob ein Client per Netzwerksocket verbunden istf
	 * 
	 * @param state
	 */
	public void setClientConnected(boolean state) {
		getModel().setClientConnected(state);
	}

	/**
	 * Registriert die Button-Listener an der View
	 */
	public void addListeners() {
		Vector<ActionListener> al = new Vector<ActionListener>();
		// Start is inserted at index 0 and stop at index 1, so the order of the listeners in the
		// vector is fixed.
		al.add(SimulatorView.AL_BTN_START_SIMULATOR_INDEX, new StartClientButtonListener());
		al.add(SimulatorView.AL_BTN_STOP_SIMULATOR_INDEX, new StopClientButtonListener());
		getView().addActionListener(al);
	}

	public void addAdapters() {
		Vector<WindowAdapter> al = new Vector<WindowAdapter>();
		al.add(SimulatorView.WINDOW_CLOSING_WINDOW_ADAPTER_INDEX, new WindowClosingAdapter());
		getView().addWindowAdapter(al);
	}

	/**
	 * 
	 * Wenn auf Start Server Button geklickt wird, dann starte Simulator
	 * Achtung, dies erzeugt einen neuen Thread! Der Start von Threads aus den GUI Events
	 * heraus ist nicht optimal ;)
	 */
	class StartClientButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			log.debug("StartClientButtonListener() - actionPerformed()");
			// Runs on the event dispatch thread. It only starts the server thread and does not
			// wait for it.
			startSimulator();
		}
	}
	
	/**
	 * 
	 * Wenn auf den Stop Server Button gedrückt wird, dann stoppe Simulator
	 */
	class StopClientButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			log.debug("StopClientButtonListener() - actionPerformed()");
			stopSimulator();
		}
	}

	/**
	 * Wenn View geschlossen wird, nicht das Programm schliessen!
	 */
	class WindowClosingAdapter extends WindowAdapter {

		@Override
		public void windowClosing(WindowEvent e) {
			log.debug("SimulatorView::WindowClosingAdapter() - windowClosing()");
			// Only hides the view. The program keeps running and the server thread is not stopped.
			getView().setVisible(false);
		}
	}
}
