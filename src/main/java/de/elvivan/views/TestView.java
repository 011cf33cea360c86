/*
 * Demo window with a button and a label that shows a click count, wired to its controller the same
 * way as SimulatorView. The constructor binds the view to its TestController and creates both
 * widgets. It then lets the controller add listeners, adapters and model registration, and lays
 * out and centres the frame over the main frame. The model reports changes as value_changed
 * events, whose new value is shown after the label prefix, and any other property is logged as
 * unmanaged. Close requests go to the controller's window adapter, and dispose removes the view
 * from the controller.
 */
package de.elvivan.views;

import de.elvivan.controllers.TestController;
import de.elvivan.mvc.MvcController;
import de.elvivan.mvc.MvcView;
import de.elvivan.utility.Utility;

import java.awt.Container;
import java.awt.Dimension;
import java.awt.GridLayout;
import java.awt.Point;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.beans.PropertyChangeEvent;
import java.util.Vector;

import javax.swing.JButton;
import javax.swing.JFrame;
import javax.swing.JLabel;

public class TestView extends MvcView {

	// Constants
	public static final int AL_BTN_TEST_INDEX = 0;

	private static final long serialVersionUID = 3634548147062552913L;
	public static final int WINDOW_CLOSING_WINDOW_ADAPTER_INDEX = 0;

	public static final int WINDOW_PREFERRED_WIDTH = 500;
	public static final int WINDOW_PREFERRED_HEIGHT = 200;
	public static final String WINDOW_TITLE = "Test";
	
	private static String labelPrefix = "Number of clicks: ";
	JLabel testLabel = null;
	JButton testButton = null;
	
	public TestView(MvcController c) {
		super(c);
		setDefaultCloseOperation(JFrame.DO_NOTHING_ON_CLOSE);
		getController().setView(this);
		
		// This text only holds until the first event, which replaces it with the prefix plus the
		// new value.
		testLabel = new JLabel(labelPrefix + "0 ");
		testButton = new JButton("Click me!");
		
		getController().addListeners();
		getController().addAdapters();
		getController().addListenerToModel(this);
		initialize();
		Point location = Utility.getCenterLocation(getWidth(),getHeight());
		setLocation(location);
	}
	
	public TestController getController() {
		return (TestController)controller;
	}
	
	private void initialize() {
		setPreferredSize(new Dimension(WINDOW_PREFERRED_WIDTH, WINDOW_PREFERRED_HEIGHT));
	
		Container panel = getContentPane();
		// Two rows and one column: the button on top and the label below, each getting half the
		// height.
		panel.setLayout(new GridLayout(2,1));
		panel.add(testButton);
		panel.add(testLabel);
		
		setTitle(WINDOW_TITLE);
		
        pack();
	}
	
	public void addActionListener(Vector<ActionListener> al) {
		// Only the first listener in the vector is used; the controller must put the click handler
		// at that index.
		testButton.addActionListener(al.get(AL_BTN_TEST_INDEX));
	}
	
	public void addWindowAdapter(Vector<WindowAdapter> w) {
		addWindowListener(w.get(WINDOW_CLOSING_WINDOW_ADAPTER_INDEX));
	}
	
	@Override
	public void propertyChange(PropertyChangeEvent property) {
	
		log.debug("TestView::propertyChange() - PropertyName: "
				+ property.getPropertyName());

		getController().LockNotify();

		if (property.getPropertyName() == "value_changed") {

			log.debug("TestView::propertyChange() - Value changed");
	
			// Whatever object the model sends is shown through its string form, so the count's
			// formatting comes from the model.
			testLabel.setText(labelPrefix + property.getNewValue());
			
		} else {

			log.warn("TestView::propertyChange() - Unmanaged property: "
					+ property.getPropertyName());
		}

		getController().UnlockNotify();
	}
	
	@Override
	public void dispose() {
		log.debug("TestView::dispose() - TestView destroyed");
		// Removes the view from the controller before the Swing frame is released.
		getController().deleteView(this);

		super.dispose();
	}

}
