package de.elvivan.settings;

import de.elvivan.utility.IPAddressValidator;
import de.elvivan.utility.PortValidator;

import java.io.Serializable;
import java.util.Objects;

/**
 * The Class Network is used to save the different network settings.
 */
public class Network implements Serializable {

  /** The Constant serialVersionUID. */
  private static final long serialVersionUID = -3429568470291326320L;

  public static final int MIN_PORT_VALUE = 1024;
  public static final int MAX_PORT_VALUE = 65535;
  
  private String name; 
  private String ip;
  private int port;
  
  
  /**
   * Default constructor of the Network class.
   */
  public Network () {
  }
  
  /**
   * Standard constructor with paramaters.
   *
   * @param name the name of the entry
   * @param ip the ip address
   * @param Port the network port 
   */
  public Network (String name, String ip, int Port) {

    // The setters' return values are ignored. A rejected ip or port is silently dropped, which
    // leaves ip null and port 0.
    this.setName(name);
    this.setIp(ip);
    this.setPort(Port);
  }    
  
  /**
   * Checks if is equal.
   *
   * @param network the network with data
   * @return true, if is equal
   */
  public boolean isEqual (Network network) {
    
    // The ip is compared null-safely, but the name is not. This entry's name must be non-null.
    if ((network != null)
        && (getName().equals(network.getName())) 
        && (Objects.equals(getIp(), network.getIp()))
        && (getPort() == network.getPort())
        ){
      return true;
    }
    
    return false;
  }
  
  /**
   * Gets the network name.
   *
   * @return the name
   */
  public String getName () {
    return this.name;
  }
  
  /**
   * Sets the name.
   *
   * @param name the new name
   * @return true, if successful
   */
  public boolean setName (final String name) {
    
    this.name = name;
    
    return true;
  }
  
  /**
   * Gets the ip.
   *
   * @return the ip address
   */
  public String getIp () {
    return this.ip;
  }
  
  /**
   * Sets the ip address.
   *
   * @param ip the new ip address
   * @return true, if successful
   */
  public boolean setIp (final String ip) {

    // A failed check keeps the previous address, so callers must test the return value to know
    // whether the update happened.
    IPAddressValidator ipCheck = new IPAddressValidator();
    
    if (ipCheck.validate(ip)) {
      this.ip = ip;
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * Gets the network port.
   *
   * @return the port
   */
  public int getPort(){
    return this.port;
  }
  
  /**
   * Sets the network port.
   *
   * @param port the new port
   * @return true, if successful
   */
  public boolean setPort(final int port) {
    
    PortValidator portCheck = new PortValidator();
    
    // A rejected port leaves the stored port unchanged. A fresh object keeps 0.
    if (portCheck.validate(port)) {
      this.port = port;
      return true;
    }
    else {
      return false;
    }
  }
 
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString () {

    return 
      new StringBuilder().append("Network (name: ").append(getName()).append(" ip: ").append(getIp()).append(" port: ").append(getPort()).append(")").toString();
  }  

}
