/*
 * Builds a modal About dialog showing a logo, contact text, version and build labels, two link
 * labels and a Close button. The content panel uses absolute positions, and the button row uses a
 * GridBagLayout. Once every widget exists, the constructor hands itself to the AboutController,
 * which wires the listeners and registers the dialog for the "about data dialog" property.
 * propertyChange then shows or hides the dialog from that property's Boolean value. The controller
 * supplies the Close listener through addActionListener, in the slot at index AL_BTN_OK.
 */
package de.elvivan.dialogs;

import de.elvivan.configuration.Constants;
import de.elvivan.controllers.AboutController;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.mvc.MvcDialog;
import de.elvivan.utility.Utility;

import java.awt.BorderLayout;
import java.awt.Color;
import java.awt.Dialog;
import java.awt.Dimension;
import java.awt.Font;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Point;
import java.awt.Toolkit;
import java.awt.event.ActionListener;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JTextPane;
import javax.swing.SwingConstants;
import javax.swing.border.EmptyBorder;
import javax.swing.text.SimpleAttributeSet;
import javax.swing.text.StyleConstants;
import javax.swing.text.StyledDocument;

/**
 * The AboutDialog class.
 * <p>
 * Is a dialog page dedicated to show the application revision.
 * It shows the contact info, the revision and the build and then a button
 * to close the window.
 * The dialog is closed without any check.
 */
public class AboutDialog extends MvcDialog {

	/** Serial version for the class. */
	private static final long serialVersionUID = 1048984186286146551L;

	/**
	 * Index's values for the Action Listeners.
	 */
	public static final int AL_BTN_OK = 0;

	/** The content panel. */
	private final JPanel contentPanel = new JPanel();

	/** The OK button. */
	private JButton okButton;

	/**
	 * Instantiates a new about dialog.
	 * 
	 * @param ac
	 *            the controller
	 */
	public AboutDialog(AboutController ac) {
		// Passes no owner window, plus the controller. getController later reads the controller
		// back from the inherited controller field.
		super(null, ac);
		setAlwaysOnTop(true);
		setModal(true);
		// Application modality blocks input to every other window of the application while the
		// dialog is visible.
		setModalityType(Dialog.ModalityType.APPLICATION_MODAL);
		setResizable(false);
		// The dialog stays hidden after construction until propertyChange receives true.
		setVisible(false);
		setIconImage(Toolkit.getDefaultToolkit().getImage(AboutDialog.class.getResource("/de/elvivan/images/srm.png")));
		setTitle("About");
		setBounds(100, 100, 267, 366);
		getContentPane().setLayout(new BorderLayout());
		contentPanel.setBackground(Constants.COLOR_DARK_GRAY);
		contentPanel.setBorder(new EmptyBorder(5, 5, 5, 5));
		getContentPane().add(contentPanel, BorderLayout.CENTER);
		// With no layout manager, each child below is placed only by its setBounds call; for
		// example, the logo covers x 10 to 261 and y 11 to 138.
		contentPanel.setLayout(null);
		
		JLabel label = new JLabel("");
		label.setHorizontalAlignment(SwingConstants.CENTER);
		label.setBounds(10, 11, 251, 127);
		label.setIcon(new ImageIcon(AboutDialog.class.getResource("/de/elvivan/images/logo.png")));
		contentPanel.add(label);
		
		JLabel versionTextLBL = new JLabel("Version:");
		versionTextLBL.setForeground(new Color(255, 255, 255));
		versionTextLBL.setFont(new Font("Tahoma", Font.BOLD, 11));
		versionTextLBL.setBounds(10, 272, 46, 28);
		contentPanel.add(versionTextLBL);
		
		JLabel versionValueLBL = new JLabel(Constants.PROGRAM_VERSION);
		versionValueLBL.setForeground(new Color(255, 255, 255));
		// Value labels start at x 66: the captions start at x 10 and are 46 wide, which leaves a
		// 10-pixel gap.
		versionValueLBL.setBounds(66, 279, 185, 14);
		contentPanel.add(versionValueLBL);
		
		JLabel buildTextLBL = new JLabel("Build:");
		buildTextLBL.setForeground(new Color(255, 255, 255));
		buildTextLBL.setFont(new Font("Tahoma", Font.BOLD, 11));
		buildTextLBL.setBounds(10, 295, 46, 14);
		contentPanel.add(buildTextLBL);
		
		JLabel buildValueLBL = new JLabel(Constants.PROGRAM_BUILD);
		buildValueLBL.setForeground(new Color(255, 255, 255));
		buildValueLBL.setBounds(66, 295, 185, 14);
		contentPanel.add(buildValueLBL);
		
		JLabel websiteLBL = new JLabel("www.company.example");
		// The label's own text is passed as the link target, with the WEB link kind; the mail
		// label below uses the MAIL kind the same way.
		SrmGlobal.setComponentLink(websiteLBL, websiteLBL.getText(), SrmGlobal.LinkType.WEB);
		websiteLBL.setHorizontalAlignment(SwingConstants.LEFT);
		websiteLBL.setFont(new Font("Tahoma", Font.BOLD, 11));
		websiteLBL.setForeground(Color.WHITE);
		websiteLBL.setBounds(10, 241, 95, 14);
		contentPanel.add(websiteLBL);
		
		JLabel emailLBL = new JLabel("info@company.example");
		SrmGlobal.setComponentLink(emailLBL, emailLBL.getText(), SrmGlobal.LinkType.MAIL);
		emailLBL.setHorizontalAlignment(SwingConstants.RIGHT);
		emailLBL.setForeground(Color.WHITE);
		emailLBL.setFont(new Font("Tahoma", Font.BOLD, 11));
		// This label spans x 156 to 251 and is right-aligned. It sits on the same row (y 241) as
		// the left-aligned web label, so the two frame the content width.
		emailLBL.setBounds(156, 241, 95, 14);
		contentPanel.add(emailLBL);

		JLabel flagLBL = new JLabel("");
		flagLBL.setHorizontalAlignment(SwingConstants.CENTER);
		flagLBL.setIcon(new ImageIcon(AboutDialog.class.getResource("/de/elvivan/images/germany-flag.png")));
		flagLBL.setBounds(10, 150, 241, 15);
		contentPanel.add(flagLBL);

		JTextPane srmDataTXTA = new JTextPane();
		srmDataTXTA.setFont(new Font("Tahoma", Font.BOLD, 12));
		srmDataTXTA.setBackground(Constants.COLOR_DARK_GRAY);
		srmDataTXTA.setForeground(Color.WHITE);
		srmDataTXTA.setText("Example Company\nSample Street 1\n00000 Sampletown");
		srmDataTXTA.setBounds(10, 177, 241, 51);
		// The text pane is made read-only, so the text can't be edited.
		srmDataTXTA.setEditable(false);
		StyledDocument doc = srmDataTXTA.getStyledDocument();
		SimpleAttributeSet center = new SimpleAttributeSet();
		/**
		 * Align center the text of the text pane.
		 */
		StyleConstants.setAlignment(center, StyleConstants.ALIGN_CENTER);
		// The centring covers offsets 0 through getLength, so it must follow setText to reach all
		// three lines. Passing false merges it with the existing attributes instead of replacing
		// them.
		doc.setParagraphAttributes(0, doc.getLength(), center, false);
		contentPanel.add(srmDataTXTA);

		JPanel buttonPane = new JPanel();
		buttonPane.setBackground(Constants.COLOR_DARK_GRAY);
		getContentPane().add(buttonPane, BorderLayout.SOUTH);
		GridBagLayout gbl_buttonPane = new GridBagLayout();
		// Columns 0 to 2 stay empty and reserve 75 + 32 + 79 = 186 pixels, which pushes the button
		// in column 3 to the right.
		gbl_buttonPane.columnWidths = new int[] { 75, 32, 79, 0, 0 };
		gbl_buttonPane.rowHeights = new int[] { 29, 0 };
		gbl_buttonPane.columnWeights = new double[] { 0.0, 0.0, 0.0, 0.0, Double.MIN_VALUE };
		gbl_buttonPane.rowWeights = new double[] { 0.0, Double.MIN_VALUE };
		buttonPane.setLayout(gbl_buttonPane);
		// Close
		okButton = new JButton("Close");
		okButton.setActionCommand("OK");
		GridBagConstraints gbc_okButton = new GridBagConstraints();
		gbc_okButton.anchor = GridBagConstraints.NORTHWEST;
		gbc_okButton.gridx = 3;
		gbc_okButton.gridy = 0;
		buttonPane.add(okButton, gbc_okButton);
		// As the default button, Close is triggered by Enter.
		getRootPane().setDefaultButton(okButton);
		
		// These calls must stay after okButton is created, because addActionListener, which
		// attaches the controller's listeners, reads that field.
		getController().setView(this);
		getController().addActionListeners();
		getController().addAdapters();
		// The name registered here is the property name that propertyChange matches to show or
		// hide the dialog.
		getController().addListenerToModel("about data dialog", this);
		
		setPreferredSize(new Dimension(700, 380));
		// The dialog is never packed, so the centre is computed from the 267 x 366 size set by
		// setBounds, not from the preferred size.
		Point location = Utility.getCenterLocation(getWidth(), getHeight());
		setLocation(location);
	}

	/**
	 * Gets the controller.
	 * 
	 * @return the controller
	 */
	public AboutController getController() {
		// The inherited controller field is cast back to the AboutController that the constructor
		// passed in.
		return (AboutController) controller;
	}

	/**
	 * Adds the action listener.
	 * 
	 * @param al
	 *            the action listener vector
	 */
	public void addActionListener(Vector<ActionListener> al) {
		// The vector must hold an entry at AL_BTN_OK (index 0); that entry becomes the Close
		// button's listener.
		okButton.addActionListener((ActionListener) al.get(AL_BTN_OK));
	}

	/**
	 * Property change.
	 * 
	 * @param property
	 *            the property
	 */
	public void propertyChange(PropertyChangeEvent property) {
		// Only this property changes visibility. Its new value must be a Boolean: true shows the
		// dialog and false hides it.
		if (property.getPropertyName() == "about data dialog") {
			boolean state = (Boolean) property.getNewValue();
			setVisible(state);
		}
	}
}
