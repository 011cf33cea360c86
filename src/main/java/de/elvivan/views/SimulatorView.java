/*
 * Swing window for the simulator, with a read-only log tab beside Start and Stop buttons and a
 * port label. The constructor binds the view to its controller and creates the widgets. It then
 * lets the controller add listeners, adapters and model registration before it lays out, packs and
 * centres the frame over the main frame. Model events arrive in propertyChange, which runs between
 * the controller's LockNotify and UnlockNotify. There they add time-stamped lines to the log,
 * toggle the buttons on server start or stop, and show the default network's port. Closing is left
 * to the controller's window adapter, and dispose removes the view from the controller.
 */
package de.elvivan.views;

import de.elvivan.controllers.SimulatorController;
import de.elvivan.mvc.MvcController;
import de.elvivan.mvc.MvcView;
import de.elvivan.settings.Network;
import de.elvivan.srm.SrmMain;
import de.elvivan.utility.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.beans.PropertyChangeEvent;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;
import javax.swing.JScrollPane;
import javax.swing.JTabbedPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;

public class SimulatorView extends MvcView {

	// Constants
	public static final int AL_BTN_START_SIMULATOR_INDEX = 0;
	/**
	 * With the start index, this fixes the order that the listener vector passed to
	 * addActionListener must follow.
	 */
	public static final int AL_BTN_STOP_SIMULATOR_INDEX = 1;
	private static final long serialVersionUID = 3624548147062552913L;
	public static final int WINDOW_CLOSING_WINDOW_ADAPTER_INDEX = 0;

	public static final int WINDOW_PREFERRED_WIDTH = 500;
	public static final int WINDOW_PREFERRED_HEIGHT = 400;
	public static final int SIMULATOR_DEFAULT_PORT = 10111;
	public static final String WINDOW_TITLE = "Simulator";
	
	// Variables declaration
	private JLabel		simulatorPortLBL;	
	private JLabel      simulatorPortValueLBL;
	private JButton startSimulatorButton;
	private JButton stopSimulatorButton;
	private JTabbedPane jTabbedPane1;
	private JScrollPane jScrollPane1;
	private JTextArea jTextArea1;
	
	public SimulatorView(MvcController c) {
		super(c);
		// The title-bar close does nothing by itself; only the window adapter from the controller
		// reacts to it.
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getController().setView(this);
		
		// The widgets are built before the controller hooks run, because addActionListener and
		// addWindowAdapter use them.
		jTabbedPane1 = new JTabbedPane();
		jScrollPane1 = new JScrollPane();
		jTextArea1 = new JTextArea();
		simulatorPortLBL 		= new JLabel();
		simulatorPortValueLBL 	= new JLabel();
		startSimulatorButton 	= new JButton();
		stopSimulatorButton 	= new JButton();
		
		// Stop starts disabled; simulatorState later sets Stop to the server state and Start to
		// the opposite.
		stopSimulatorButton.setEnabled(false);
		
		getController().addListeners();
		getController().addAdapters();
		getController().addListenerToModel(this);
		initialize();
		// Centring uses the packed size, so it must follow initialize, and it reads the main frame
		// from MvcApp.
		Point location = Utility.getCenterLocation(getWidth(),getHeight());
		setLocation(location);
	}
	
	public SimulatorController getController() {
		return (SimulatorController)controller;
	}
	
	private void initialize() {
		setPreferredSize(new Dimension(500, 400));
		setTitle(WINDOW_TITLE);
		setBackground(new Color(255, 255, 255));
		
		startSimulatorButton.setIcon(new ImageIcon(getClass().getResource("/de/elvivan/images/start.png")));
        startSimulatorButton.setText("Start");
        startSimulatorButton.setName("startClient");

        stopSimulatorButton.setIcon(new ImageIcon(getClass().getResource("/de/elvivan/images/stop.png")));
        stopSimulatorButton.setText("Stop");
        stopSimulatorButton.setEnabled(false);
        stopSimulatorButton.setName("stopSimulatorButton");
        
        jTabbedPane1.setBackground(new Color(255, 255, 255));
        jTabbedPane1.setName("jTabbedPane1");

        jScrollPane1.setAutoscrolls(true);
        jScrollPane1.setName("jScrollPane1");

        jTextArea1.setBackground(new Color(255, 255, 255));
        jTextArea1.setColumns(40);
        jTextArea1.setEditable(false);
        jTextArea1.setRows(5);
        jTextArea1.setName("jTextArea1");
        jScrollPane1.setViewportView(jTextArea1);

        jTabbedPane1.addTab("Log", jScrollPane1);
        
        simulatorPortLBL.setText("Port: ");
        simulatorPortLBL.setName("simulatorPortLBL");

        simulatorPortValueLBL.setText("< value >");
        simulatorPortValueLBL.setName("simulatorPortValueLBL");
        
        GroupLayout layout = new GroupLayout(getContentPane());
        getContentPane().setLayout(layout);
        // Horizontally, the log tab takes the spare width while the labels and buttons share one
        // trailing column.
        layout.setHorizontalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 407, Short.MAX_VALUE).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING, false).addGroup(GroupLayout.Alignment.LEADING, layout.createSequentialGroup().addComponent(simulatorPortLBL).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED).addComponent(simulatorPortValueLBL)).addComponent(startSimulatorButton, GroupLayout.DEFAULT_SIZE, 117, Short.MAX_VALUE).addComponent(stopSimulatorButton, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)).addContainerGap()));
        
        // Vertically, the buttons start 32 pixels down, a stretchable gap pushes the port labels
        // to the bottom, and the log tab fills the height beside them.
        layout.setVerticalGroup(
            layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING).addGroup(layout.createSequentialGroup().addGap(32, 32, 32).addComponent(startSimulatorButton).addPreferredGap(LayoutStyle.ComponentPlacement.UNRELATED).addComponent(stopSimulatorButton).addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 183, Short.MAX_VALUE).addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE).addComponent(simulatorPortLBL).addComponent(simulatorPortValueLBL))).addGroup(layout.createSequentialGroup().addContainerGap().addComponent(jTabbedPane1, GroupLayout.DEFAULT_SIZE, 343, Short.MAX_VALUE))).addContainerGap()));

        // pack sets the frame size from the preferred size and layout, which the centring in the
        // constructor then uses.
        pack();
		
	}
	
	/**
	 * Expects at least two listeners, in index order; a shorter vector makes get throw
	 * ArrayIndexOutOfBoundsException.
	 */
	public void addActionListener(Vector<ActionListener> al) {
		startSimulatorButton.addActionListener(al.get(AL_BTN_START_SIMULATOR_INDEX));
		stopSimulatorButton.addActionListener(al.get(AL_BTN_STOP_SIMULATOR_INDEX));
	}
	
	public void addWindowAdapter(Vector<WindowAdapter> w) {
		addWindowListener(w.get(WINDOW_CLOSING_WINDOW_ADAPTER_INDEX));
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent property) {
	
		getController().LockNotify();

		// At most two decimals and no forced integer digit, so 72.456 prints as 72.46 and 0.5 as
		// .5.
		DecimalFormat df = new DecimalFormat("##.##");
		
	    String time;
		// The timestamp includes milliseconds, such as 14:03:07:251, and is taken once, so all
		// lines logged for one event share it.
		SimpleDateFormat formatter = new SimpleDateFormat("HH:mm:ss:SSS");
		Calendar calendar = Calendar.getInstance();
	    time = formatter.format(calendar.getTime());

	    if (property.getPropertyName() == "server_started") {

			log.debug("SimulatorView::propertyChange() - Value changed: "
					+ property.getNewValue());
	
			// The new value must be a Boolean; true means the server is running.
			boolean state = (Boolean) property.getNewValue();
			
			simulatorState(state, time);
			
		}
		else if(property.getPropertyName() == "client_connected") {
									
			// Parsing the value's text accepts either a Boolean or a string such as true.
			if(Boolean.parseBoolean(property.getNewValue().toString())) {
				// New lines are prepended, so the newest entry stays at the top of the log.
				jTextArea1.setText(time + " " + "Client Connected" + "\n" + jTextArea1.getText());
			}
			else {
				jTextArea1.setText(time + " " + "Client Disconnected" + "\n" + jTextArea1.getText());
			}						
		}
		// Log the cadence
		else if(property.getPropertyName() == "new_cadence") {
			// The cadence must arrive as a Double; it is unboxed here and then formatted with two
			// decimals.
			double cadence = (Double) property.getNewValue();
			jTextArea1.setText(time + " " + "Cadence: " + df.format(cadence) + "\n" + jTextArea1.getText());
		}
		else if(property.getPropertyName() == "default_network" || property.getPropertyName() == "upd_network") {
			/** new default network is set or a network was updated. */
			Network network = (Network)property.getNewValue();
			
			/** Check if the network is the default one. */
			if (network.getName().equals(
					SrmMain.getSuperModel().getDefaultNetwork().getName())) {
	    	
				// Only the default network, matched by name against the super model, updates the
				// label; changes to other networks leave it unchanged.
				simulatorPortValueLBL.setText(Integer.toString(network.getPort()));
			}
		}
		
		getController().UnlockNotify();
	}
	
	/**
	 * Enables only the button that fits the server state and logs the change with the given time.
	 */
	public void simulatorState(boolean state, String time) {
		
		startSimulatorButton.setEnabled(!state);
		stopSimulatorButton.setEnabled(state);
			
		jTextArea1.setText(time + (state ? " Server Started" : " Server Stopped") + "\n" + jTextArea1.getText());
	}
	
	@Override
	public void dispose() {
		log.debug("SimulatorView::dispose() - ClientView destroyed");
		// Removes the view from the controller before the Swing frame is released.
		getController().deleteView(this);

		super.dispose();
	}

}
