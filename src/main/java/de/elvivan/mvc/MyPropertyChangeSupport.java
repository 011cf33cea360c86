package de.elvivan.mvc;

import java.beans.IndexedPropertyChangeEvent;
import java.beans.PropertyChangeEvent;
import java.beans.PropertyChangeSupport;
import java.util.List;
import java.util.Vector;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * PropertyChangeSupport that, while locked, queues change events
 * (the newest per property name and index) and fires them when fully unlocked.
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
    		// Replace the event queued for the same property and index
    		for (int i=0; i<ChangeEvents.size(); i++)
    		{
    			// Only the newest event per name and index survives a lock, in the place of the
    			// first. For example, x going 1 to 2 and then 2 to 3 delivers just 2 to 3. A null
    			// property name throws NullPointerException.
    			if (evt.getPropertyName().equals(ChangeEvents.get(i).getPropertyName())
    					&& indexOf(evt) == indexOf(ChangeEvents.get(i)))
    			{
    				ChangeEvents.set(i, evt);
    				return;
    			}
    		}
    		ChangeEvents.add(evt);
    		return;
    	}
    	super.firePropertyChange(evt);
    }

    /** The index of an indexed event, -1 for any other. */
    private static int indexOf(PropertyChangeEvent evt)
    {
    	return evt instanceof IndexedPropertyChangeEvent ? ((IndexedPropertyChangeEvent) evt).getIndex() : -1;
    }
}
