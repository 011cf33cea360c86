/*
 * Base controller that keeps the model it was built with, forwards listener registrations to that
 * model, and stores the view or dialog it is given.
 */
package de.elvivan.mvc;

import java.beans.PropertyChangeListener;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MvcController implements IGuiListeners
{
	protected static Log log = LogFactory.getLog(MvcController.class);
	
	protected MvcModel model;
	protected MvcView view;
	protected JDialog dialog;
	
	public MvcController(MvcModel model)
	{
		this.model = model;
	}
	
	public void addListenerToModel(PropertyChangeListener listener)
	{
		model.addListener(listener);
	}
	
	public void addListenerToModel(String propertyName, PropertyChangeListener listener)
	{
		// The listener hears only changes fired under propertyName.
		model.addListener(propertyName, listener);
	}
	
	public MvcModel getModel()
	{
		return model;
	}
	
	public void setView(MvcView v)
	{
		this.view = v;
	}

	/**
	 * An MvcDialog goes into dialog, not view, so the two can be set independently.
	 */
	public void setView(MvcDialog d)
	{
		this.dialog = d;
	}
	
}
