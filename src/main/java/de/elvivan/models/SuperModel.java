/*
 * Keeps one process-wide registry of models in a static Hashtable keyed by the HASHKEY strings.
 * Models go in through addModel and come out through getModel, which throws ItemValueNotPresent
 * for an unknown key. The instance helpers look up the settings model there.
 */
package de.elvivan.models;

import de.elvivan.exceptions.ItemValueNotPresent;
import de.elvivan.mvc.MvcModel;
import de.elvivan.settings.Device;
import de.elvivan.settings.Network;

import java.util.Hashtable;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SuperModel extends MvcModel
{
	private static Log log = LogFactory.getLog(SuperModel.class);
	
	public static final String HASHKEY_MAIN_MODEL = "main_model";
	public static final String HASHKEY_SETTING_MODEL = "settings_model";
	public static final String HASHKEY_CLIENT_MODEL = "client_model";
	public static final String HASHKEY_TEST_MODEL = "test_model";
	
	//Static registry of the models
	public static Hashtable<String, MvcModel> models = new Hashtable<String, MvcModel>();

	public  static void addModel(String hash,MvcModel model)
	{
		// Hashtable.put replaces any model already stored under the same key, and a null key or
		// model throws NullPointerException.
		models.put(hash, model);
	}
	
	public static MvcModel getModel(String haskKey) throws ItemValueNotPresent
	{
		if (models.containsKey(haskKey))
			return models.get(haskKey);
		// A missing key is reported by exception, not by returning null.
		throw new ItemValueNotPresent("No " + haskKey + " in models HT");
	}
	
	
	// --------------------------------------------------------------------------
	// OTHER METHODS
	// --------------------------------------------------------------------------
	
   /**
    * Localize and return the 'default' device (from 'settings').
    * if problem returns null
    */
	public Device getDefaultDevice()
	{
		try
		{
			// Casts the entry to SettingsModel; any other type throws an uncaught
			// ClassCastException.
			SettingsModel sm = (SettingsModel) getModel(SuperModel.HASHKEY_SETTING_MODEL);
			return sm.getDeviceDefault();
		}
		catch (ItemValueNotPresent e)
		{
			// Null only when no settings model is registered.
			return null;
		}
	}
	
	
   /**
    * Localize and return the 'default' network (from 'settings').
    * if problem returns null
    */
	public Network getDefaultNetwork()
	{
		try
		{
			SettingsModel sm = (SettingsModel) getModel(SuperModel.HASHKEY_SETTING_MODEL);
			return sm.getNetworkDefault();
		}
		catch (ItemValueNotPresent e)
		{
			return null;
		}
	}
}
