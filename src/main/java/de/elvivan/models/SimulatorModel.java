package de.elvivan.models;

import de.elvivan.mvc.MvcModel;

import java.io.Externalizable;
import java.io.IOException;
import java.io.ObjectInput;
import java.io.ObjectOutput;

/**
 * The model of the simulator: server and client state and the current cadence.
 */
public class SimulatorModel extends MvcModel implements Externalizable {

    public static final String PROPERTY_SERVER_RUNNING = "server_started";
    public static final String PROPERTY_CLIENT_CONNECTED = "client_connected";
    public static final String PROPERTY_NEW_CADENCE = "new_cadence";
    
    // is the server running?
    private boolean serverRunning;
    // is the client connected?
    private boolean clientConnected;
    private float cadence;

    /**
     * Constructor
     */
    public SimulatorModel() {
        // Fires a cadence event from the constructor; both flags are set without events.
        Initialize();
    }

    /**
     * This is also the state a deserialized instance ends with, because the Externalizable hooks
     * read and write nothing and the no-arg constructor runs.
     */
    public void Initialize() {
        setCadence(0);
        serverRunning = false;
        clientConnected = false;
    }
    
    // Externalizable hook: nothing is read
    public void readExternal(ObjectInput in) throws IOException, ClassNotFoundException {
    }

    // Externalizable hook: nothing is written
    public void writeExternal(ObjectOutput out) throws IOException {
    }

    /**
     * Tell if the server is started or not.
     * @return True if the server is running, false otherwise
     */
    public boolean isServerStarted() {
        return serverRunning;
    }

    /**
     * Change the running state of the server and notify the listeners.
     * @param serverRunning 
     */
    public void setServerRunning(boolean serverRunning) {
        this.serverRunning = serverRunning;
        // The old value is derived by negation, so the event reports a change even when the state
        // was already the same.
        firePropertyChange(PROPERTY_SERVER_RUNNING, !this.serverRunning, this.serverRunning, "SimulatorModel");
    }

    /**
     * Tell if the client is connected or not.
     * @return true if the client is connected, false otherwise.
     */
    public boolean isClientConnected() {
        return clientConnected;
    }

    /**
     * Used to change the status of the client: connected or disconnected. 
     * When the status changes we notify all the listeners regarding any change. 
     * @param clientConnected
     */
    public void setClientConnected(boolean clientConnected) {
        boolean old = this.clientConnected;
        this.clientConnected = clientConnected;
        firePropertyChange(PROPERTY_CLIENT_CONNECTED, old, this.clientConnected, "SimulatorModel");
    }

    /**
     * 
     * @return The current cadence
     */
    public float getCadence() {
        return cadence;
    }

    /**
     * 
     * @param cadence the sending cadence
     */
    public void setCadence(float cadence) {
        this.cadence = cadence;
        // The old value is always -1.0, so listeners cannot learn the previous cadence from this
        // event.
        firePropertyChange(PROPERTY_NEW_CADENCE, -1.0, this.cadence, "SimulatorModel");        
    }
}
