package de.elvivan.controllers;

import de.elvivan.models.TestModel;
import de.elvivan.mvc.MvcController;
import de.elvivan.views.TestView;

import java.awt.event.ActionEvent;
import java.awt.event.ActionListener;
import java.awt.event.WindowAdapter;
import java.awt.event.WindowEvent;
import java.util.Vector;

/**
 * The controller class of a mvc implementation.
 */
public class TestController extends MvcController {

	public TestController(TestModel model) {
		super(model);
	}

	@Override
	public TestModel getModel() {
		// The constructor only accepts a TestModel, so this cast holds as long as the model field
		// keeps that object.
		return (TestModel) model;
	}

	public TestView getView() {
		// Throws ClassCastException if a view other than a TestView is attached.
		return (TestView) view;
	}

	public void deleteView(TestView testView) {
		model.deleteView(testView);
	}

	/**
	 * Lock the model (start of synchronisation)
	 */
	public void LockNotify() {
		model.LockNotify();
	}

	/**
	 * Unlock the model (end of synchronisation)
	 */
	public void UnlockNotify() {
		model.UnlockNotify();
	}

	/**
	 * Add a new value to the model
	 */
	public void addValue() {
		// just delegate the value to the model
		getModel().AddValue();
	}

	public void addListeners() {
		Vector<ActionListener> al = new Vector<ActionListener>();
		// The only action listener, placed at index 0.
		al.add(TestView.AL_BTN_TEST_INDEX, new TestButtonListener());
		getView().addActionListener(al);
	}

	public void addAdapters() {
		Vector<WindowAdapter> al = new Vector<WindowAdapter>();
		al.add(TestView.WINDOW_CLOSING_WINDOW_ADAPTER_INDEX, new WindowClosingAdapter());
		getView().addWindowAdapter(al);
	}

	/**
	 * ActionListener responsible for value test of a controller implementaion.
	 */
	public class TestButtonListener implements ActionListener {

		@Override
		public void actionPerformed(ActionEvent e) {
			log.debug("TestButtonListener() - actionPerformed()");
			// Each click adds exactly one value to the model.
			addValue();
		}
	}

	/**
	 * Adapter to provide view closing
	 */
	public class WindowClosingAdapter extends WindowAdapter {

		@Override
		public void windowClosing(WindowEvent e) {
			log.debug("TestController::WindowClosingAdapter() - windowClosing()");
			// Only hides the view; the program keeps running.
			getView().setVisible(false);
		}
	}
}
