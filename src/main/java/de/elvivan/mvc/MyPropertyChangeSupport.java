package de.elvivan.mvc;

import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PropertyChangeSupport that, while locked, queues change events
 * (one per property name) and fires them when fully unlocked.
 */
public class MyPropertyChangeSupport extends PropertyChangeSupport
{
	protected static Log log = LogFactory.getLog(MyPropertyChangeSupport.class);
	
	private static final long serialVersionUID = 4145693149195494524L;

	/**
	 * Lock depth; events fire immediately only while it is 0.
	 */
	private int LockCount = 0;
    private List<PropertyChangeEvent> ChangeEvents = new Vector<PropertyChangeEvent>();

    public void Lock()
    {
        LockCount++;
    }
 
    public void UnLock()
    {
    	// Extra UnLock calls leave the count at 0 and just flush the queue.
    	if (LockCount > 0)
    		LockCount--;
    	if (LockCount == 0)
    	{
    		// Queued events fire in arrival order. The count is 0 by now, so they pass straight to
    		// the listeners.
    		while (ChangeEvents.size() > 0)
    		{
                PropertyChangeEvent ev =  ChangeEvents.get(0);
                ChangeEvents.remove(0);
                firePropertyChange(ev);
    		}
    	}
    }
 
    public MyPropertyChangeSupport(Object sourceBean)
    {
        super(sourceBean);
    }    
	
    /**
     * PropertyChangeSupport's other fire methods build an event and end here, so the lock covers
     * them all. Equal non-null old and new values are dropped before reaching this point.
     */
    @Override
    public void firePropertyChange(PropertyChangeEvent evt)
    {
    	if (LockCount != 0)
    	{
    		// Discard the event if one for the same property is already queued
    		for (int i=0; i<ChangeEvents.size(); i++)
    		{
    			// Only the first event per name survives a lock, with its old and new values. For
    			// example, x going 1 to 2 and then 2 to 3 delivers just 1 to 2. Indexed events of
    			// one name collapse across indexes, and a null property name throws
    			// NullPointerException.
    			if (evt.getPropertyName().equals(ChangeEvents.get(i).getPropertyName()))
    			{
    				return;
    			}
    		}
    		ChangeEvents.add(evt);
    		return;
    	}
    	super.firePropertyChange(evt);
    }
}
