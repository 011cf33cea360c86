/*
 * Swing dialog view for saving revolutions, driven by a SaveController. The constructor builds the
 * components, seeds a default save state, lets the controller attach button and key listeners, and
 * subscribes to the save-dialog and save-counter properties. propertyChange then opens the dialog
 * with a progress range sized to the revolution count, and advances the bar and status text as
 * counter events arrive. Every update goes through setSaveInfo, which keeps saveRevolutionInfo,
 * the progress bar and the status label in step; getCounter reads that field back.
 */
package de.elvivan.dialogs;

import de.elvivan.controllers.SaveController;
import de.elvivan.helper.SrmGlobal;
import de.elvivan.mvc.MvcDialog;
import de.elvivan.settings.User;
import de.elvivan.types.SaveDataInfo;
import de.elvivan.utility.Utility;

import java.awt.Color;
import java.awt.Component;
import java.awt.Font;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.KeyAdapter;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.GroupLayout;
import javax.swing.ImageIcon;
import javax.swing.JButton;
import javax.swing.JLabel;
import javax.swing.JPanel;
import javax.swing.JProgressBar;
import javax.swing.JTextField;
import javax.swing.LayoutStyle;
import javax.swing.SwingConstants;

public class SaveDialog extends MvcDialog {
	
	private static final long serialVersionUID = 9191350555255973059L;
	/**
	 * Status text shown before any save starts, applied by initValues.
	 */
	private static final String DEFAULT_STRING_VALUE = "<default>";	
		
	/**
	 * Positions in the vector passed to addActionListener: the save button takes index 0 and
	 * cancel takes index 1.
	 */
	public static final int AL_BTN_SAVE = 0;
	public static final int AL_BTN_CANCEL = 1;
	
	/**
	 * Position in the vector passed to addKeyAdapter whose listener is attached to the initials
	 * text field.
	 */
	public static final int KL_INITIAL_TXT = 0;
	
	private JButton cancelButton;
	private JPanel statusbarPNL;
	private JLabel statusbarLBL;
	private JProgressBar progressPB;
	private JButton okButton;
	
	/**
	 * Holds the latest save state; every setSaveInfo call replaces it, and getCounter reads it.
	 */
	private SaveDataInfo saveRevolutionInfo;	
	private JButton helpBTN;
	private JTextField initialsTFLD;

	/**
	 * initValues must follow initComponents, because setSaveInfo writes to the progress bar and
	 * status label that initComponents creates.
	 */
	public SaveDialog(SaveController svc){
		
		super(null, svc);
		getController().setView(this);
		
		initComponents();
		initValues();
		
		getController().addActionListeners();
		getController().addKeyAdapter();
		getController().addAdapters();
		getController().addListenerToModel("save data dialog", this);
		getController().addListenerToModel("revolution_saved_counter_changed", this);		
		
		Point location = Utility.getCenterLocation(getWidth(), getHeight());
		setLocation(location);		
		
		
	}
	
	private void initValues(){		
		setSaveInfo(new SaveDataInfo(), DEFAULT_STRING_VALUE);		
	}
	
	public SaveController getController(){
		return (SaveController)controller;
	}	

	/**
	 * Returns the value from the most recent setSaveInfo: first the value of a fresh SaveDataInfo,
	 * then the total when the dialog opens, then each counter value as saving proceeds.
	 */
	public int getCounter(){
		return saveRevolutionInfo.getValue();		
	}
	
	public void addActionListener(Vector<ActionListener> al){
		
		okButton.addActionListener(al.get(AL_BTN_SAVE));
		cancelButton.addActionListener(al.get(AL_BTN_CANCEL));
	
	}
	
	public void addKeyAdapter(Vector<KeyAdapter> ka){
		initialsTFLD.addKeyListener(ka.get(KL_INITIAL_TXT));
	}
	
	/**
	 * Returns the field text exactly as typed, which may be empty.
	 */
	public String getInitials(){
		return initialsTFLD.getText();
	}
	
	private void initComponents() {
		
		// Start of component initialization
        okButton = new JButton();        
        cancelButton = new JButton();          
        statusbarPNL = new JPanel();        
        progressPB = new JProgressBar();
                            
        setDefaultCloseOperation(javax.swing.WindowConstants.DO_NOTHING_ON_CLOSE);
        setTitle("Save SRM Torque Analysis File (.STA)");
        
        

        okButton.setText("Save");

        cancelButton.setText("Cancel");

        
        statusbarPNL.setBackground(new Color(0, 0, 0));

        statusbarLBL = new JLabel();
        statusbarLBL.setFont(new Font("Tahoma", 1, 11)); // NOI18N
        statusbarLBL.setForeground(new Color(255, 255, 255));
        // Placeholder that initValues replaces with "<default>" straight after construction.
        statusbarLBL.setText("<statusbar>");        
        
        GroupLayout statusbarPNLLayout = new GroupLayout(statusbarPNL);
        statusbarPNLLayout.setHorizontalGroup(
            statusbarPNLLayout.createParallelGroup(GroupLayout.Alignment.LEADING)
            .addGroup(statusbarPNLLayout.createSequentialGroup()
                .addContainerGap()
                .addComponent(statusbarLBL, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
                .addContainerGap())
        );
        statusbarPNLLayout.setVerticalGroup(
            statusbarPNLLayout.createParallelGroup(GroupLayout.Alignment.TRAILING)
            .addGroup(GroupLayout.Alignment.LEADING, statusbarPNLLayout.createSequentialGroup()
                .addContainerGap(GroupLayout.DEFAULT_SIZE, Short.MAX_VALUE)
                .addComponent(statusbarLBL))
        );
        statusbarPNL.setLayout(statusbarPNLLayout);
        
        helpBTN = new JButton("");
        helpBTN.setIcon(new ImageIcon(SaveDialog.class.getResource("/de/elvivan/images/menuQuestion.png")));
        
        initialsTFLD = new JTextField();
        initialsTFLD.setColumns(10);
        
        JLabel initialsLBL = new JLabel("Initials");
                       
        GroupLayout layout = new GroupLayout(getContentPane());
        layout.setHorizontalGroup(
        	layout.createParallelGroup(GroupLayout.Alignment.LEADING)
        		.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        			.addContainerGap(462, Short.MAX_VALUE)
        			.addComponent(helpBTN)
        			.addContainerGap())
        		.addComponent(statusbarPNL, GroupLayout.DEFAULT_SIZE, 500, Short.MAX_VALUE)
        		.addGroup(layout.createSequentialGroup()
        			.addContainerGap()
        			.addComponent(progressPB, GroupLayout.DEFAULT_SIZE, 488, Short.MAX_VALUE)
        			.addContainerGap())
        		.addGroup(layout.createSequentialGroup()
        			.addComponent(cancelButton, GroupLayout.PREFERRED_SIZE, 94, GroupLayout.PREFERRED_SIZE)
        			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED, 305, Short.MAX_VALUE)
        			.addComponent(okButton, GroupLayout.PREFERRED_SIZE, 95, GroupLayout.PREFERRED_SIZE)
        			.addContainerGap())
        		.addGroup(layout.createSequentialGroup()
        			.addContainerGap()
        			.addComponent(initialsLBL)
        			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        			.addComponent(initialsTFLD, GroupLayout.DEFAULT_SIZE, 439, Short.MAX_VALUE)
        			.addContainerGap())
        );
        layout.setVerticalGroup(
        	layout.createParallelGroup(GroupLayout.Alignment.TRAILING)
        		.addGroup(layout.createSequentialGroup()
        			.addGroup(layout.createParallelGroup(GroupLayout.Alignment.LEADING, false)
        				.addGroup(layout.createSequentialGroup()
        					.addContainerGap()
        					.addComponent(helpBTN))
        				.addGroup(GroupLayout.Alignment.TRAILING, layout.createSequentialGroup()
        					.addGap(41)
        					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE)
        						.addComponent(initialsLBL)
        						.addComponent(initialsTFLD, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        					.addGap(42)
        					.addGroup(layout.createParallelGroup(GroupLayout.Alignment.BASELINE, false)
        						.addComponent(cancelButton)
        						.addComponent(okButton))))
        			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        			.addComponent(progressPB, GroupLayout.PREFERRED_SIZE, 32, GroupLayout.PREFERRED_SIZE)
        			.addPreferredGap(LayoutStyle.ComponentPlacement.RELATED)
        			.addComponent(statusbarPNL, GroupLayout.PREFERRED_SIZE, GroupLayout.DEFAULT_SIZE, GroupLayout.PREFERRED_SIZE))
        );
        // Gives the two buttons the size of the larger one, both in width and in height.
        layout.linkSize(SwingConstants.VERTICAL, new Component[] {okButton, cancelButton});
        layout.linkSize(SwingConstants.HORIZONTAL, new Component[] {okButton, cancelButton});
        getContentPane().setLayout(layout);

        pack();
       
		// Ties the help button to the "views_save" help key through SrmGlobal.
		SrmGlobal.linkHelp(helpBTN, "views_save");

	}
	
	/**
	 * JProgressBar clamps the value to its current minimum..maximum range, so the bar shows
	 * nothing beyond the range set when the dialog opened.
	 */
	private void setSaveInfo(SaveDataInfo info, String text){
		saveRevolutionInfo = info;
		progressPB.setValue(info.getValue());
		statusbarLBL.setText(text);		
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent property) {
		
		if(property.getPropertyName() == "save data dialog"){
			/*
			 * either show or hide the save dialog view
			 */
			SaveDataInfo info = (SaveDataInfo)property.getNewValue();			
			// setSaveInfo writes the total into the bar before the range is set; the range then
			// becomes 0..total and the value is reset to 0. For a total of 250, the bar starts
			// empty and "% d" renders the status as "Ready to save  250 revs.".
			if(info.isState()){
				setSaveInfo(info, String.format("Ready to save % d revs.", info.getValue()));
				progressPB.setMinimum(0);
				progressPB.setMaximum(info.getValue());
				progressPB.setValue(progressPB.getMinimum());				
			}
			
			// A hide request skips the reset above, so the last progress and status stay until the
			// next show.
			setVisible(info.isState());					
			
		} else if(property.getPropertyName() == "revolution_saved_counter_changed"){
			/*
			 * show the current save counter
			 */
			 int value = (Integer)property.getNewValue();
			 // With a range of 250, a value of 125 fills half the bar and shows "Saving 125
			 // [rev]". This new SaveDataInfo is also what getCounter returns afterwards.
			 setSaveInfo(new SaveDataInfo(true, value), String.format("Saving %d [rev]", value));			
			 
		} else if(property.getPropertyName() == "default_user"){
			User user = (User) property.getNewValue();
			// Joins last and first name with an underscore: last name "Last" and first name
			// "First" fill the field with "Last_First".
			String initials = String.format("%s_%s", user.getLastName(), user.getFirstName());
			initialsTFLD.setText(initials);
		}
		
		
	}
	
	public JButton helpBTN(){
		return this.helpBTN;
	}
}
