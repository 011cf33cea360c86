package de.elvivan.settings;

import de.elvivan.configuration.Constants;
import de.elvivan.utility.StringValidator;

import java.io.Serializable;
import java.util.Objects;

/**
 * User profile with weight in kilograms and a crank length. The setters validate values, but the
 * constructors do not.
 */
public class User implements Serializable {

  /**
   * UID for serialization
   */
  private static final long serialVersionUID = 8643306001037862135L;
  
  private String name;
  private String firstName;
  private String lastName;
  private double weight; // kg
  private double crankLength;

  
  /**
   * Default constructor of the User class.
   */
  public User () {
  }  
  
  /**
   * Standard constructor with parameters.
   *
   * @param name the name of the entry
   * @param firstName the first name
   * @param lastName the last name
   * @param weight the weight of the user
   * @param crankLength the crank length
   */
  public User (String name, String firstName, String lastName, double weight, double crankLength) {
    // Fields are assigned directly, so values outside the setter ranges, or names the validator
    // rejects, are accepted here.
    super();
    
    this.name = name;
    this.firstName = firstName;
    this.lastName = lastName;
    this.weight = weight;
    this.crankLength = crankLength;
  }    

  /**
   * Instantiates a new user.
   *
   * @param user the user
   */
  public User (User user) {

    this.name = user.getName();
    this.firstName = user.getFirstName();
    this.lastName = user.getLastName();
    this.weight = user.getWeight();
    this.crankLength = user.getCrankLength();
  }
  
  /**
   * Checks if is equal.
   *
   * @param user the user with data
   * @return true, if is equal
   */
  public boolean isEqual (User user) {
    
    // The name uses equals and must be non-null on this user. First and last names are compared
    // null-safely, and doubles count as equal within 0.001.
    if ((user != null)
        && (getName().equals(user.getName())) 
        && (Objects.equals(getFirstName(), user.getFirstName()))
        && (Objects.equals(getLastName(), user.getLastName()))
        && (Math.abs(getWeight() - user.getWeight()) < 0.001f)
        && (Math.abs(getCrankLength() - user.getCrankLength()) < 0.001f)
        ){
      return true;
    }
    
    return false;
  }
  
  /**
   * Gets the name of the user.
   *
   * @return the name
   */
  public String getName () {
    return this.name;
  }
  
  /**
   * Gets the first name.
   *
   * @return the first name
   */
  public String getFirstName () {
    return this.firstName;
  }
  
  /**
   * Gets the last name.
   *
   * @return the last name
   */
  public String getLastName () {
    return this.lastName;
  }
  
  /**
   * Gets the weight.
   *
   * @return the weight
   */
  public double getWeight(){
    return this.weight;
  }
  
  /**
   * Gets the crank length.
   *
   * @return the length of the cranks
   */
  public double getCrankLength(){
    return this.crankLength;
  }  
  
  /**
   * Sets the name of the user.
   *
   * @param name the new name
   * @return true, if successful
   */
  public boolean setName (final String name) {
    
    // The name is replaced only when StringValidator accepts it. Otherwise the old name stays.
    StringValidator nameCheck = new StringValidator();

    if (nameCheck.validate(name)) {
      this.name = name;
      return true;
    }
    else {
      return false;
    }
  }
  
  /**
   * Sets the first name.
   *
   * @param firstName the new first name
   * @return true, if successful
   */
  public boolean setFirstName (final String firstName) {
    StringValidator firstNameCheck = new StringValidator();
    
    if (firstNameCheck.validate(firstName)) {
      this.firstName = firstName;
      return true;
    }
    else {
      return false;
    }
  }

  /**
   * Sets the last name.
   *
   * @param lastName the new last name
   * @return true, if successful
   */
  public boolean setLastName (final String lastName) {

    StringValidator lastNameCheck = new StringValidator();
    
    if (lastNameCheck.validate(lastName)) {
      this.lastName = lastName;
      return true;
    }
    else {
      return false;
    }
  }  
  
  /**
   * Sets the weight.
   *
   * @param weight the new weight
   * @return true, if successful
   */
  public boolean setWeight(final double weight) {
    
    // Inclusive 40 to 150 kg. NaN fails both comparisons and is rejected.
    if (!((weight >= Constants.MIN_WEIGHT_VALUE) && (weight <= Constants.MAX_WEIGHT_VALUE))) {
      return false;
    }
    
    this.weight = weight;
    
    return true;
  }
  
  /**
   * Sets the crank length.
   *
   * @param crankLength the new crank length
   * @return true, if successful
   */
  public boolean setCrankLength(final double crankLength) {
    
    // Inclusive 150 to 200. A rejected value keeps the previous crank length.
    if (!((crankLength >= Constants.MIN_CRANKS_VALUE) && (crankLength <= Constants.MAX_CRANKS_VALUE))) {
      return false;
    }
    
    this.crankLength = crankLength;
    
    return true;
  }
 
  /* (non-Javadoc)
   * @see java.lang.Object#toString()
   */
  @Override
  public String toString () {

    // The entry name is not printed. Weight and cranks use one decimal, for example 72.46 gives
    // "72.5".
    return
      
      String.format("User (First: %s, Last: %s, Weight: %s, Cranks: %s)", getFirstName(), getLastName(), String.format("%3.1f", getWeight()), String.format("%3.1f", getCrankLength()));
    
  }  
  
}
