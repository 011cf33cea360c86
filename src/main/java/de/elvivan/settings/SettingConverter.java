/*
 * XStream converter that writes a SettingsModel as an element tree and builds a new one back from
 * it. marshal puts the version in an attribute and then writes the paths, graph, networks, devices
 * and users sections in that order. Profile entries take their map key as a name attribute and
 * carry default="yes" when that key equals the default profile's name. unmarshal walks sections
 * and then their children, dispatching on node name. readValues collects the third level of a
 * network, device or user entry into a name-to-text map.
 */
package de.elvivan.settings;

import com.thoughtworks.xstream.annotations.XStreamOmitField;
import com.thoughtworks.xstream.converters.Converter;
import com.thoughtworks.xstream.converters.MarshallingContext;
import com.thoughtworks.xstream.converters.UnmarshallingContext;
import com.thoughtworks.xstream.io.HierarchicalStreamReader;
import com.thoughtworks.xstream.io.HierarchicalStreamWriter;

import de.elvivan.models.SettingsModel;

import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.commons.logging.Log;
import org.apache.commons.logging.LogFactory;

public class SettingConverter implements Converter {
  
  @XStreamOmitField
  private static Log log = LogFactory.getLog( SettingConverter.class );
  
  
  /* (non-Javadoc)
   * @see com.thoughtworks.xstream.converters.ConverterMatcher#canConvert(java.lang.Class)
   */
  @Override
  public boolean canConvert(@SuppressWarnings("rawtypes") Class clazz) {

    // Matches the exact class only, so subclasses of SettingsModel are not handled by this
    // converter.
    return clazz.equals(SettingsModel.class);
  }
  
  /* (non-Javadoc)
   * @see com.thoughtworks.xstream.converters.Converter#marshal(java.lang.Object, com.thoughtworks.xstream.io.HierarchicalStreamWriter, com.thoughtworks.xstream.converters.MarshallingContext)
   */
  @Override
  public void marshal(Object value, HierarchicalStreamWriter writer, MarshallingContext context) {

    SettingsModel setting = (SettingsModel)value;

    // add release information
    writer.addAttribute("version", setting.getVersion());
    
    log.debug("");
    
    writer.startNode("paths");
    writer.startNode("savePath");
      writer.setValue(setting.getSaveFilePath());
    writer.endNode();
    writer.endNode();
    
    writer.startNode("graph");
      // unmarshal reads this attribute with Integer.parseInt, so the graph element must always
      // carry it.
      writer.addAttribute("torqueScaleValue", Integer.toString(setting.getTorqueScale()));
      
      // read all revolutions and save them
      Iterator<Revolution> iter = setting.getRevolutions().iterator();
      while (iter.hasNext()) {
        Revolution rev = iter.next();
        // Only the colour is written. On reading, each revolution's index is whatever
        // getRevolutionsSize() returns at the moment it is added.
        writer.startNode("revolution");
        writer.addAttribute("r", Integer.toString(rev.getComponent_r()));
        writer.addAttribute("g", Integer.toString(rev.getComponent_g()));
        writer.addAttribute("b", Integer.toString(rev.getComponent_b()));
        writer.endNode();
      } 
      
    writer.endNode();
    
    writer.startNode("networks");
      //network definitions
      Set<String> set = setting.getNetworks().keySet();
      Iterator<String> itr = set.iterator();
      while (itr.hasNext()) {
        String key = itr.next();

        Network net = setting.getNetworks().get(key);
        
        writer.startNode("network");
          // The map key is written, not net.getName(), and on reading the same attribute becomes
          // both the key and the profile name.
          writer.addAttribute("name", key);
          // getNetworkDefault() and its name must be non-null here, or marshalling throws a
          // NullPointerException.
          if (setting.getNetworkDefault().getName().equals(key)) {
            writer.addAttribute("default", "yes");
          }
          
          writer.startNode("ip");
            writer.setValue(net.getIp());
          writer.endNode();
          writer.startNode("port");
            writer.setValue(Integer.toString(net.getPort()));
          writer.endNode();
          
        writer.endNode();
      } 

    writer.endNode();
    
    writer.startNode("devices");
      //device definitions
      set = setting.getDevices().keySet();
      itr = set.iterator();
      while (itr.hasNext()) {
        String key = itr.next();

        Device dev = setting.getDevices().get(key);
        
        writer.startNode("device");
          writer.addAttribute("name", key);
          if (setting.getDeviceDefault().getName().equals(key)) {
            writer.addAttribute("default", "yes");
          }
          
          writer.startNode("slope");
            // Double.toString output reads back through Double.parseDouble to the same double.
            writer.setValue(Double.toString(dev.getSlope()));
          writer.endNode();
          writer.startNode("zero");
            writer.setValue(Integer.toString(dev.getZero()));
          writer.endNode();
          writer.startNode("delay");
            writer.setValue(Integer.toString(dev.getDelay()));
          writer.endNode();
          
        writer.endNode();
      } 
      
    writer.endNode();
    
    writer.startNode("users");
    //user definitions
    set = setting.getUsers().keySet();
    itr = set.iterator();
    while (itr.hasNext()) {
      String key = itr.next();

      User usr = setting.getUsers().get(key);
      
      writer.startNode("user");
        writer.addAttribute("name", key);
        // The same default check as for networks, so getUserDefault() and its name must be
        // non-null.
        if (setting.getUserDefault().getName().equals(key)) {
          writer.addAttribute("default", "yes");
        }
        
        writer.startNode("firstName");
          writer.setValue(usr.getFirstName());
        writer.endNode();
        writer.startNode("lastName");
          writer.setValue(usr.getLastName());
        writer.endNode();
        writer.startNode("weight");
          writer.setValue(Double.toString(usr.getWeight()));
        writer.endNode();
        writer.startNode("cranks");
          writer.setValue(Double.toString(usr.getCrankLength()));
        writer.endNode();
        
      writer.endNode();
    } 
    writer.endNode();
    
  }
  
  /* (non-Javadoc)
   * @see com.thoughtworks.xstream.converters.Converter#unmarshal(com.thoughtworks.xstream.io.HierarchicalStreamReader, com.thoughtworks.xstream.converters.UnmarshallingContext)
   */
  @Override
  public Object unmarshal(HierarchicalStreamReader reader, UnmarshallingContext context) {
    
    SettingsModel setting = new SettingsModel();
    // Returns null when the attribute is absent.
    setting.setVersion(reader.getAttribute("version"));

    while (reader.hasMoreChildren()) {
      reader.moveDown();
      String section = reader.getNodeName();
      // The attribute is read before moving down, since it belongs to the section node itself.
      if ("graph".equals(section)) {
        setting.setTorqueScale(Integer.parseInt(reader.getAttribute("torqueScaleValue")));
      }
      // Every section's children go through one loop. name and isDefault are read for each child
      // and are simply null or false where the node has no such attributes.
      while (reader.hasMoreChildren()) {
        reader.moveDown();
        String name = reader.getAttribute("name");
        boolean isDefault = "yes".equals(reader.getAttribute("default"));
        // Node names that match no branch are skipped, and the moveUp below keeps the reader
        // level.
        if ("savePath".equals(reader.getNodeName())) {
          setting.setSaveFilePath(reader.getValue());
        }
        else if ("revolution".equals(reader.getNodeName())) {
          setting.getRevolutions().add(new Revolution(setting.getRevolutionsSize(),
              Integer.parseInt(reader.getAttribute("r")), Integer.parseInt(reader.getAttribute("g")),
              Integer.parseInt(reader.getAttribute("b"))));
        }
        else if ("network".equals(reader.getNodeName())) {
          // readValues consumes the entry's children. A missing port reaches parseInt as null and
          // throws NumberFormatException.
          Map<String, String> values = readValues(reader);
          // The Network constructor runs setIp and setPort. A rejected value is not stored, so the
          // field keeps its default (null ip or port 0) and no error is raised.
          Network net = new Network(name, values.get("ip"), Integer.parseInt(values.get("port")));
          setting.getNetworks().put(name, net);
          // If several entries are marked default, the last one read wins.
          if (isDefault) setting.setNetworkDefault(net);
        }
        else if ("device".equals(reader.getNodeName())) {
          Map<String, String> values = readValues(reader);
          // The Device constructor skips the setters' range checks, so out-of-range values load
          // unchanged.
          Device dev = new Device(name, Double.parseDouble(values.get("slope")),
              Integer.parseInt(values.get("zero")), Integer.parseInt(values.get("delay")));
          setting.getDevices().put(name, dev);
          if (isDefault) setting.setDeviceDefault(dev);
        }
        else if ("user".equals(reader.getNodeName())) {
          Map<String, String> values = readValues(reader);
          User usr = new User(name, values.get("firstName"), values.get("lastName"),
              Double.parseDouble(values.get("weight")), Double.parseDouble(values.get("cranks")));
          setting.getUsers().put(name, usr);
          if (isDefault) setting.setUserDefault(usr);
        }
        // Returns to section level after each child. Without it, the next hasMoreChildren would
        // test the wrong depth.
        reader.moveUp();
      }
      reader.moveUp();
    }

    return setting;

  }

  /**
   * Reads the value children of a profile node, by node name.
   */
  private Map<String, String> readValues(HierarchicalStreamReader reader) {
    // When a child name repeats, only its last value is kept.
    Map<String, String> values = new HashMap<String, String>();
    while (reader.hasMoreChildren()) {
      reader.moveDown();
      values.put(reader.getNodeName(), reader.getValue());
      reader.moveUp();
    }
    return values;
  }
}
