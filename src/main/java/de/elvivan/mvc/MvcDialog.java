/*
 * Abstract dialog that keeps the controller it is given and receives model change events through
 * propertyChange.
 */
package de.elvivan.mvc;

import java.awt.Frame;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeListener;

import javax.swing.JDialog;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public abstract class MvcDialog extends JDialog implements PropertyChangeListener
{
	private static final long serialVersionUID = -7586226177832521759L;
	
	protected static Log log = LogFactory.getLog(MvcView.class);
	
	public MvcController controller;
	
	public MvcDialog(Frame parent, MvcController controller)
	{
		// The true argument makes the dialog modal over parent.
		super(parent, true);
		this.controller = controller;
	}
	
	@Override
	abstract public void propertyChange(PropertyChangeEvent evt);

}
