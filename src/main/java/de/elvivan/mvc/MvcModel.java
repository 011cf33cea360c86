package de.elvivan.mvc;

import java.beans.PropertyChangeListener;
import java.beans.PropertyChangeListenerProxy;
import java.util.List;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

/**
 * Observable model whose changes can also bubble up to one parent model as a single generic event.
 */
public class MvcModel
{
	protected static Log log = LogFactory.getLog(MvcModel.class);

	/**
	 * Every notification, including those sent to a parent, goes through this support, so
	 * LockNotify queues them.
	 */
	private final MyPropertyChangeSupport pcs = new MyPropertyChangeSupport(this);
	
	/**
	 * transient keeps the parent out of Java serialization of subclasses that implement
	 * Serializable.
	 */
	private transient MvcModel parent = null; // does not need to be serialized
	
	
	public MvcModel()
	{
	}
	
	// Wire model with its parent
	public MvcModel(MvcModel Parent)
	{
		this.parent = Parent;
	}
	
	/**
	 * When Model is built this method must be called to 'connect' children observers to parent
	 * @param Parent
	 */
	public void setParent(MvcModel Parent)
	{
		this.parent = Parent;
	}
	
	/**
	 * Returns the parent model
	 * @return the parent or null if root
	 */
	public MvcModel getParent()
	{
		return this.parent;
	}
	

	/**
	 * Adds a PropertyChangeListener to the listener list.
	 * The listener is registered for all properties.
	 *
	 * @param listener The PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener(PropertyChangeListener listener) 
	{
		pcs.addPropertyChangeListener(listener);
	}

	
	/**
	 * Adds a PropertyChangeListener for a specific property. The listener
	 * will be invoked only when a call on firePropertyChange names that
	 * specific property.
	 *
	 * @param propertyName The name of the property to listen on
	 * @param listener The PropertyChangeListener to be added
	 */
	public void addPropertyChangeListener(String propertyName,
			PropertyChangeListener listener)
	{
		pcs.addPropertyChangeListener(propertyName, listener);
	}
	
	
	/**
	 * Returns an array of all the listeners that were added to the
	 * PropertyChangeSupport object with addPropertyChangeListener().
	 * <p> If some listeners have been added with a named property, then the
	 * returned array will be a mixture of PropertyChangeListeners and
	 * <code>PropertyChangeListenerProxy</code>s. If the calling method is
	 * interested in the listeners added for a specific property, it can cast
     * each of the array elements to <code>PropertyChangeListenerProxy</code>
     * and lookup the bound property name (as well as the listener).
     * @return all of the PropertyChangeListeners added or an empty
     *         array if no listeners have been added
     */
	public PropertyChangeListener[] getPropertyChangeListeners()
	{
		return pcs.getPropertyChangeListeners();
	}
	
	
    /**
    * Removes a PropertyChangeListener from the listener list. This
    * removes a PropertyChangeListener that was registered for all
    * properties.
	*
	* @param listener The PropertyChangeListener to be removed
	*/
	public void removePropertyChangeListener(PropertyChangeListener listener)
	{
		pcs.removePropertyChangeListener(listener);
	}
	
	
	/**
	 * nominally a call to add a listener
	 *
	 * @param listener The PropertyChangeListener to be added
	 */
	public void addListener(PropertyChangeListener listener) 
	{
		addPropertyChangeListener(listener);
	}
	
	
	/**
	 * nominally a call to add a (binding type) listener
	 * 
	 * @param propertyName The name of the property to listen on
	 * @param listener The PropertyChangeListener to be added
	 */
	public void addListener(String propertyName, PropertyChangeListener listener)
	{
		addPropertyChangeListener(propertyName, listener);
	}
	

	
	/**
	 * Add a view
	 * @param view the view who want to be added
	 */
    public void addView(MvcView view, List<String> propertyNames)
    {
    	// A name listed twice registers the view twice, and the view then gets each such event
    	// twice.
    	for(int propertyIndex=0; propertyIndex<propertyNames.size();propertyIndex++)
    		this.addPropertyChangeListener(propertyNames.get(propertyIndex), view);
    }
    
    
	/**
	 * Add a view
	 * @param view the view who want to be added
	 */
    public void addView(MvcView view, String propertyName)
    {
    	this.addPropertyChangeListener(propertyName, view);
    }
    
	/**
	 * Delete a view
	 * @param view the view who want to be deleted
	 */
    public void deleteView(MvcView view)
    {
    	// Removes the registration made for all properties and the named ones from addView.
    	this.removePropertyChangeListener(view);
    	for (PropertyChangeListener listener : getPropertyChangeListeners())
    		if (listener instanceof PropertyChangeListenerProxy && ((PropertyChangeListenerProxy) listener).getListener() == view)
    			pcs.removePropertyChangeListener(((PropertyChangeListenerProxy) listener).getPropertyName(), view);
    }

    public void deleteView(MvcDialog view)
    {
    	this.removePropertyChangeListener(view);
    }
    
    
   /**
    * Locks the sending of notifications
    */
    public void LockNotify()
    {
    	// Locks nest: every LockNotify needs a matching UnlockNotify before queued events fire.
    	pcs.Lock();
    }
 
   /**
    * Unlocks the sending of notifications
    */
    public void UnlockNotify()
    {
    	pcs.UnLock();
    }
    
    /**
     * Own listeners get the real values. The parent gets an event named className going 0 to 1,
     * and only when the values differ. This int variant sends Integer 0 and 1; the others send the
     * strings "0" and "1".
     */
    protected void firePropertyChange(String propertyName, int oldValue, int newValue, String className)
    {
    	pcs.firePropertyChange(propertyName, oldValue, newValue);
    	
    	if (parent != null && oldValue != newValue) //notify to parent
    		parent.pcs.firePropertyChange(className, 0, 1);
    }

    protected void firePropertyChange(String propertyName, String oldValue, String newValue, String className)
    {
    	pcs.firePropertyChange(propertyName, oldValue, newValue);
    	
    	// oldValue must be non-null whenever a parent is set, or equals throws
    	// NullPointerException.
    	if (parent != null && !oldValue.equals(newValue)) //notify to parent
    		parent.pcs.firePropertyChange(className, "0", "1");
    }
    
    protected void firePropertyChange(String propertyName, double oldValue, double newValue, String className)
    {
    	pcs.firePropertyChange(propertyName, oldValue, newValue);
    	
    	// Uses primitive comparison, so NaN to NaN still notifies the parent. Own listeners get
    	// nothing, since Double.equals treats the two as equal.
    	if (parent != null && oldValue != newValue) //notify to parent
    		parent.pcs.firePropertyChange(className, "0", "1");
    }
    
    protected void firePropertyChange(String propertyName, boolean oldValue, boolean newValue, String className)
    {
    	pcs.firePropertyChange(propertyName, oldValue, newValue);
    	
    	if (parent != null && oldValue != newValue) //notify to parent
    		parent.pcs.firePropertyChange(className, "0", "1");
    }
    
    protected void firePropertyChange(String propertyName, Object oldValue, Object newValue, String className)
    {
    	pcs.firePropertyChange(propertyName, oldValue, newValue);
    	
    	// Compares references, so equal but distinct objects still notify the parent. Own
    	// listeners, checked with equals, are skipped.
    	if (parent != null && oldValue != newValue) //notify to parent
    		parent.pcs.firePropertyChange(className, "0", "1");
    }

    protected void fireIndexedPropertyChange(String propertyName, int index, boolean oldValue, boolean newValue, String className)
    {
    	// Own listeners receive the index; the parent only learns that className changed.
    	pcs.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);

    	if (parent != null && oldValue != newValue) //notify to parent
    		parent.pcs.firePropertyChange(className, "0", "1");
    }

    protected void fireIndexedPropertyChange(String propertyName, int index, int oldValue, int newValue, String className)
    {
    	pcs.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);

    	if (parent != null && oldValue != newValue) //notify to parent
    		parent.pcs.firePropertyChange(className, "0", "1");
    }
    
    protected void fireIndexedPropertyChange(String propertyName, int index, double oldValue, double newValue, String className)
    {
    	pcs.fireIndexedPropertyChange(propertyName, index, oldValue, newValue);

    	if (parent != null && oldValue != newValue) //notify to parent
    		parent.pcs.firePropertyChange(className, "0", "1");
    }
}
