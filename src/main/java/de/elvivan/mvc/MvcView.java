package de.elvivan.mvc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JFrame;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Base View class of the application
 * The view observes its model through property change events.
 */
public abstract class MvcView extends JFrame implements PropertyChangeListener
{
	protected static Log log = LogFactory.getLog(MvcView.class);
	
	public MvcController controller;
	
	public MvcView(MvcController controller)
	{
		super();
		
		this.controller = controller;
	}

	/**
	 * This method define the actions triggered on events from model
	 */
	@Override
	abstract public void propertyChange(PropertyChangeEvent evt);
	
	/**
	 * Unregisters from the controller's model, then disposes the frame. The controller and its
	 * model must be non-null.
	 */
	public void close()
	{
		//Unregister from model
		controller.model.deleteView(this);
		log.debug("MvcView::close() - Disposings the view");
		this.dispose();
	}

	
}
