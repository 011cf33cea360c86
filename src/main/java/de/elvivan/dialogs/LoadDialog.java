/*
 * Swing dialog view for picking and loading a torque analysis file, driven entirely by a
 * LoadController. The constructor hands itself to the controller, builds the components, lets the
 * controller attach its listeners, and subscribes to model property names. From then on,
 * propertyChange is the only inbound path: it shows or hides the dialog, enables loading once a
 * file is chosen, and tracks per-revolution progress in the bar, status label and log. The log
 * text area is the shared state that both addLogInfo and the revolution branch write to.
 */
package de.elvivan.dialogs;

import de.elvivan.controllers.LoadController;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.mvc.MvcDialog;
import de.elvivan.torque.RevolutionInfo;
import de.elvivan.types.LoadedDataInfo;
import de.elvivan.utility.Utility;

import java.awt.Color;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.ItemListener;
import java.beans.PropertyChangeEvent;
import java.io.File;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JCheckBox;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JScrollPane;
import javax.swing.JTextArea;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class LoadDialog extends MvcDialog {

	private static final long serialVersionUID = 9191350555255973059L;

	/**
	 * These are positions in the vector passed to addActionListener, mapped to the select, load
	 * and close buttons, so the vector must hold at least three listeners in this order.
	 */
	public static final int AL_BTN_SELECT = 0;
	public static final int AL_BTN_LOAD = 1;
	public static final int AL_BTN_CANCEL = 2;
	
	/**
	 * Position in the vector passed to addItemListener whose listener goes on the
	 * update-statistics check box.
	 */
	public static final int IL_CBOX_UPDATE_ONLOAD_INDEX = 0;

	private JButton selectBTN;
	private JButton loadBTN;
	private JButton cancelBTN;
	private JCheckBox updateStatisticsCHBOX;
	private JLabel titleLBL;
	private JPanel statusbarPNL;
	private JLabel statusbarLBL;
	private JProgressBar progressPB;
	private JTextArea logTXTA;
	private JScrollPane logSPNL;
	private JButton helpBTN;

	/**
	 * Order matters: the view is handed to the controller first, and initComponents runs before
	 * the controller's listener hooks, so the buttons and check box already exist when listeners
	 * are attached. The registered names must match the strings compared in propertyChange.
	 */
	public LoadDialog(LoadController svc) {
		
		super(null, svc);
		getController().setView(this);

		initComponents();

		getController().addActionListeners();
		getController().addItemListeners();
		getController().addAdapters();

		/*
		 * register to the model
		 */
		getController().addListenerToModel("load data dialog", this);
		getController().addListenerToModel("revolution_saved_counter_changed", this);
		getController().addListenerToModel("data loaded", this);
		getController().addListenerToModel("file_selected", this);
		getController().addListenerToModel("update statistics onload change", this);
		getController().addListenerToModel("revolution loaded", this);

		// This is set after pack() in initComponents, so the centring below uses the packed size
		// from getWidth/getHeight; the 700x380 preference only applies on a later pack or layout.
		setPreferredSize(new Dimension(700, 380));
		Point location = Utility.getCenterLocation(getWidth(), getHeight());
		setLocation(location);

	}

	public LoadController getController() {
		return (LoadController) controller;
	}

	/**
	 * The message and a newline go before the existing text, so entries added here read
	 * newest-first.
	 */
	private void addLogInfo(String message) {
		logTXTA.setText(message + "\n" + logTXTA.getText());
	}
	
	public void addActionListener(Vector<ActionListener> al) {
		selectBTN.addActionListener(al.get(AL_BTN_SELECT));
		loadBTN.addActionListener(al.get(AL_BTN_LOAD));
		cancelBTN.addActionListener(al.get(AL_BTN_CANCEL));
	}
	
	public void addItemListener(Vector<ItemListener> il) {
		updateStatisticsCHBOX.addItemListener(il.get(IL_CBOX_UPDATE_ONLOAD_INDEX));
	}

	private void initComponents() {

		selectBTN = new JButton();
		loadBTN = new JButton();
		loadBTN.setText("Load File");
		cancelBTN = new JButton();
		updateStatisticsCHBOX = new JCheckBox();
		statusbarPNL = new JPanel();
		statusbarLBL = new JLabel();
		logTXTA = new JTextArea();
		logSPNL = new JScrollPane();
		progressPB = new JProgressBar();
		titleLBL = new JLabel();

		setResizable(false);
		// The window's close control neither hides nor disposes the dialog by itself; visibility
		// changes through the "load data dialog" property.
		setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);

		selectBTN.setText("Select File");

		cancelBTN.setText("Close");

		titleLBL.setFont(new Font("Tahoma", 1, 14)); // NOI18N
		titleLBL.setHorizontalAlignment(SwingConstants.CENTER);
		titleLBL.setText("Load SRM Torque Analysis File (.STA)");
		titleLBL.setHorizontalTextPosition(SwingConstants.CENTER);

		statusbarPNL.setBackground(new Color(0, 0, 0));

		statusbarLBL.setFont(new Font("Tahoma", 1, 11)); // NOI18N
		statusbarLBL.setForeground(new Color(255, 255, 255));

		GroupLayout statusbarPNLLayout = new GroupLayout(statusbarPNL);
		statusbarPNL.setLayout(statusbarPNLLayout);
		statusbarPNLLayout.setHorizontalGroup(statusbarPNLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addGroup(statusbarPNLLayout.createSequentialGroup().addContainerGap()
						.addComponent(statusbarLBL, GroupLayout.DEFAULT_SIZE, 625, Short.MAX_VALUE).addContainerGap()));
		statusbarPNLLayout.setVerticalGroup(statusbarPNLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
				.addComponent(statusbarLBL, GroupLayout.Alignment.TRAILING, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE));

		logTXTA.setColumns(20);
		logTXTA.setLineWrap(true);
		logTXTA.setRows(5);
		logSPNL.setViewportView(logTXTA);

		// Load stays disabled until a "file_selected" event arrives, and resetLogInfo disables it
		// again.
		loadBTN.setEnabled(false);

		// The box starts checked; an "update statistics onload change" event overwrites this state
		// later.
		updateStatisticsCHBOX = new JCheckBox("Update Statistics");
		updateStatisticsCHBOX.setSelected(true);

		helpBTN = new JButton("");
		helpBTN.setIcon(new ImageIcon(LoadDialog.class.getResource("/de/elvivan/images/menuQuestion.png")));

		GroupLayout layout = new GroupLayout(getContentPane());
		layout.setHorizontalGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
			.addComponent(statusbarPNL, GroupLayout.DEFAULT_SIZE, 700, Short.MAX_VALUE)
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
					.addComponent(progressPB, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
					.addGroup(layout.createSequentialGroup()
						.addComponent(selectBTN)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(loadBTN)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
						.addComponent(updateStatisticsCHBOX)
						.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 252, Short.MAX_VALUE)
						.addComponent(cancelBTN)))
				.addContainerGap())
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(logSPNL, GroupLayout.DEFAULT_SIZE, 688, Short.MAX_VALUE)
				.addContainerGap())
			.addGroup(layout.createSequentialGroup()
				.addContainerGap()
				.addComponent(titleLBL, GroupLayout.DEFAULT_SIZE, 650, Short.MAX_VALUE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(helpBTN)
				.addContainerGap()));
		layout.setVerticalGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING)
			.addGroup(layout.createSequentialGroup()
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(titleLBL, GroupLayout.PREFERRED_SIZE, 26, GroupLayout.PREFERRED_SIZE)
					.addComponent(helpBTN))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(logSPNL, GroupLayout.PREFERRED_SIZE, 119, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(progressPB, GroupLayout.PREFERRED_SIZE, 29, GroupLayout.PREFERRED_SIZE)
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
					.addComponent(cancelBTN, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(selectBTN, GroupLayout.DEFAULT_SIZE, GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
					.addComponent(loadBTN, GroupLayout.PREFERRED_SIZE, 23, GroupLayout.PREFERRED_SIZE)
					.addComponent(updateStatisticsCHBOX))
				.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
				.addComponent(statusbarPNL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE)));
		getContentPane().setLayout(layout);

		pack();

		// Ties the help button to the "views_load" help key through SrmGlobal.
		SrmGlobal.linkHelp(helpBTN, "views_load");

		
	}

	/**
	 * Clears the log and disables loading, so a new file must be selected before Load is enabled
	 * again.
	 */
	public void resetLogInfo() {
		logTXTA.setText("");
		loadBTN.setEnabled(false);
	}

	
	@Override
	public void propertyChange(PropertyChangeEvent property) {
		
		// Each branch handles one registered property name; names that match no branch have no
		// effect.
		if (property.getPropertyName() == "load data dialog") {
			/*
			 * either show or hide this dialog
			 */
			boolean state = (Boolean)property.getNewValue();
			// doClick fires the select button's action listeners synchronously, so showing the
			// dialog starts file selection before setVisible runs; hiding skips this step.
			if(state)
				selectBTN.doClick();

			setVisible(state);
			
		} else if (property.getPropertyName() == "file_selected") {
			File file = (File) property.getNewValue();
			String message = String.format("File %s selected", file.getAbsolutePath());
			addLogInfo(message);
			loadBTN.setEnabled(true);
			
		} else if (property.getPropertyName() == "data loaded") {

			LoadedDataInfo dli = (LoadedDataInfo) property.getNewValue();
			// Argument 3 is referenced explicitly each time, so the one date supplies weekday,
			// month, day of month and the HH:MM:SS time. The whole multi-line message is prepended
			// as a single entry.
			String message = String.format("%d revolution[s] loaded \n" + "File:  %s\n" + "%3$ta %3$tb %3$td h:%3$tT", dli.getNumber(), dli
					.getFile().getAbsoluteFile(), dli.getDate());
			addLogInfo(message);						
			
		} else if (property.getPropertyName() == "update statistics onload change") {
			boolean status = (Boolean) property.getNewValue();
			updateStatisticsCHBOX.setSelected(status);
			
		} else if (property.getPropertyName() == "revolution loaded") {
			/*
			 *  update the progress and log the last loaded revolution
			 */
			LoadedDataInfo dli = (LoadedDataInfo)property.getNewValue();
			// Progress compares the revolution infos received so far with the expected total from
			// getNumber. For example, 30 of 120 fills a quarter of the bar and the status reads
			// "30 revolution[s] loaded".
			int counter = dli.getRevInfos().size();
			
			progressPB.setMinimum(0);
			progressPB.setMaximum(dli.getNumber());
			progressPB.setValue(counter);
			statusbarLBL.setText(String.format("%d revolution[s] loaded", counter));
				
			// The vector must hold at least one entry, because lastElement throws on an empty
			// Vector. Unlike addLogInfo, append puts this line at the bottom. Cadence is shown
			// with one decimal, so 92.46 appears as "92.5".
			RevolutionInfo revInfo = dli.getRevInfos().lastElement();
			logTXTA.append( String.format("Index: %d, Power: %d, Cadence: %s\n",
					revInfo.getIndex(), revInfo.getPower(), String.format("%3.1f", revInfo.getCadence())));
			
		}
		
	}


	public JButton getHelpBTN() {
		return helpBTN;
	}

}
