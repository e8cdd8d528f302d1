/*
 * Keeps one ConfigService and one Session and uses them to store per-node XML text in the
 * WebSphere cell configuration. init builds the service either in-process or as a proxy over a
 * SOAP AdminClient made from the stored connection settings. Registry entries sit under the cell's
 * CellCompRegistryCollection, each tagged with a nodeName and holding compRegistryXML. Callers
 * look up an entry, create it if it is absent, read or replace its XML, then call save to commit
 * the session or cleanUp to discard it. main runs this sequence in that order.
 */
package com.ibm.wkplc.was.registry;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.Session;
import com.ibm.websphere.management.configservice.ConfigService;
import com.ibm.websphere.management.configservice.ConfigServiceFactory;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;
import com.ibm.websphere.management.configservice.ConfigServiceProxy;
import com.ibm.websphere.management.exception.AdminException;
import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;

import java.net.UnknownHostException;
import java.util.Hashtable;
import java.util.Properties;

import javax.management.AttributeList;
import javax.management.AttributeNotFoundException;
import javax.management.InstanceNotFoundException;
import javax.management.MalformedObjectNameException;
import javax.management.ObjectName;

/*
 * Utility class for saving the component registry xml in the WAS configuration.
 * It can create and store the component registry xml using the WAS config service.
 */

public class AdminConfigRegistry {
    /**
     * Set by init and used by every configuration call; all changes stay in this session until
     * save or cleanUp.
     */
    private ConfigService configService;
    private Session session;
    private String username;
    private String password;
    /**
     * hostname and portNumber, with the two fields above, are read only by createAdminClient and
     * stay null after the no-argument constructor.
     */
    private String portNumber;
    private String hostname;
    
    /**
     * A failure in init is printed, not thrown, so configService stays null and later calls that
     * use it throw NullPointerException.
     */
    public AdminConfigRegistry() {
        try {
            init(true);
        } catch (InstanceNotFoundException e) {
            e.printStackTrace();
        } catch (AdminException e) {
            e.printStackTrace();
        } catch (ConnectorException e) {
            e.printStackTrace();
        } catch (UnknownHostException e) {
            e.printStackTrace();
        }
    }
    
    public AdminConfigRegistry(Properties props) {
      // Properties keys read: WasUserid, WasPassword, WasSoapPort and WasRemoteHostName.
      username = props.getProperty("WasUserid");
      password = props.getProperty("WasPassword");
      portNumber = props.getProperty("WasSoapPort");
      hostname = props.getProperty("WasRemoteHostName");
      
      try {
          init(false);
      } catch (InstanceNotFoundException e) {
          e.printStackTrace();
      } catch (AdminException e) {
          e.printStackTrace();
      } catch (ConnectorException e) {
          e.printStackTrace();
      } catch (UnknownHostException e) {
          e.printStackTrace();
      }
      
    }
    
    /**
     * Uses the local.cell and local.node system properties and scans every Registry in the cell.
     * If several entries match, the last one wins. Any exception, including a NullPointerException
     * when local.node is unset, returns null, so null means both "not found" and "lookup failed".
     */
    public ObjectName getExistingRegistry() {
        ObjectName object = null;
        
        try{
          String cellName = System.getProperty("local.cell");
          String nodeName = System.getProperty("local.node");
          System.out.println("CELL: "+cellName);
          ObjectName[] objects = getConfigService().resolve(getSession(),"Cell="+cellName+":CellCompRegistryCollection=:Registry=");
          
          for(int index=0;index< objects.length;index++){
            
            ObjectName obj = (objects[index]);

           
           AttributeList result = getConfigService().getAttributes(getSession(),
                 obj
                 , new String[] {"nodeName"}, true);
            String value = (String )ConfigServiceHelper.getAttributeValue(result, "nodeName");
            
            // A registry without nodeName makes value null; it does not match and the search goes
            // on.
            if (nodeName.equals(value)){
              System.out.println(obj);
              object = obj;
            }
          }
          
        }
        catch(Exception e){
          return null;          
        }
      
        return object;
    }
    
    /**
     * Does the same search as getExistingRegistry() with the cell and node given by the caller. A
     * null nodeName throws inside the try block and returns null.
     */
    public ObjectName getExistingRegistry(String cellName, String nodeName) {
        ObjectName object = null;
        
        try{
          System.out.println("CELL: "+cellName);
          System.out.println("NODE: "+nodeName);
          ObjectName[] objects = getConfigService().resolve(getSession(),"Cell="+cellName+":CellCompRegistryCollection=:Registry=");
          
          for(int index=0;index< objects.length;index++){
            
            ObjectName obj = (objects[index]);

           
           AttributeList result = getConfigService().getAttributes(getSession(),
                 obj
                 , new String[] {"nodeName"}, true);
            String value = (String )ConfigServiceHelper.getAttributeValue(result, "nodeName");
            
            if (nodeName.equals(value)){
              System.out.println(obj);
              object = obj;
            }
          }
          
        }
        catch(Exception e){
          return null;          
        }
      
        return object;
    }
    public void init(boolean local) throws InstanceNotFoundException,
            AdminException, ConnectorException, UnknownHostException {
        // Runs once from each constructor; the session is new, so it holds no earlier changes.
        configService = createConfigService(local);
        session = new Session();
    }

    private ConfigService createConfigService(boolean local)
            throws AdminException, ConnectorException,
            InstanceNotFoundException, UnknownHostException {
        ConfigService service = null;

        // The local path reuses a config service the factory already has and creates one with
        // location=local only when there is none.
        if (local) {
            Properties props = new Properties();
            props.put("location", "local");
            service = ConfigServiceFactory.getConfigService();
            if (service == null) // if no config service is available yet
                service = ConfigServiceFactory.createConfigService(true, props);
        } else {
        // The remote path sends every config call through a proxy bound to a new SOAP AdminClient.
        service = new ConfigServiceProxy(createAdminClient());
          System.out.println("Created config Service Proxy: "+ service);
        }
        return service;
    }

    /**
     * Each call opens a new SOAP client with security enabled. A missing hostname, port, user or
     * password makes setProperty throw NullPointerException, because Properties rejects null
     * values.
     */
    public AdminClient createAdminClient() throws ConnectorException {
      AdminClient adminClient;
      Properties config = new Properties();
          
      config.setProperty(AdminClient.CONNECTOR_TYPE, AdminClient.CONNECTOR_TYPE_SOAP);
      config.setProperty(AdminClient.CONNECTOR_HOST, hostname);
      config.setProperty(AdminClient.CONNECTOR_PORT, portNumber);
      config.setProperty(AdminClient.CONNECTOR_SECURITY_ENABLED, "true"); 
      config.setProperty(AdminClient.USERNAME, username);
      config.setProperty(AdminClient.PASSWORD, password);
      
      adminClient = AdminClientFactory.createAdminClient(config);
      System.out.println("Created admin client: "+adminClient);
      
      return adminClient;
    }
    
    /**
     * Creates an entry for the local.node node, reusing the first CellCompRegistryCollection if
     * one exists. Otherwise it first creates the collection under the Cell object. Nothing is
     * stored until save.
     */
    public ObjectName createNewRegistry() throws ConfigServiceException, ConnectorException{
    
        String nodeName = System.getProperty("local.node");
    String cellName = System.getProperty("local.cell");
    System.out.println("CELL: "+cellName);
        
        //1. Create top level node called "CellCompRegistryCollection"
        ObjectName[] objects = getConfigService().resolve(getSession(),"Cell="+cellName+":CellCompRegistryCollection=");
        ObjectName collection_object = null;
        if(objects != null && objects.length > 0){
          collection_object = objects[0];
          return createNewNodeEntry (collection_object, nodeName);
        }
        
        
        objects = configService.resolve(session,"Cell="+cellName);
    ObjectName objectName = objects[0];
    AttributeList attrList = new AttributeList();
    
    ObjectName objname= configService.createConfigData(session, objectName,
                      "CellCompRegistryCollection",
                      "CellCompRegistryCollection", attrList);
        
        System.out.println(objname);
        return createNewNodeEntry (objname, nodeName);        
    }
    
    public ObjectName createNewNodeEntry(ObjectName collectionObject, String nodeName) throws ConfigServiceException, ConnectorException{
          AttributeList attrList = new AttributeList();
          attrList.clear()  ;
          // A new entry starts with the XML text "<XML></XML>" and is tagged with the node name
          // passed in.
          ConfigServiceHelper.setAttributeValue(attrList, "compRegistryXML", "<XML></XML>");
          ConfigServiceHelper.setAttributeValue(attrList, "nodeName", nodeName);
          ObjectName objName=  configService.createConfigData(session, 
                  collectionObject,
                  "registry",
                  "Registry",
                  attrList);
            
            return objName;
    }
    
    /**
     * Reads the compRegistryXML attribute, which holds the stored XML text of the given registry
     * entry.
     */
    public String getRegistryXML(ObjectName registryXMI) throws ConfigServiceException, ConnectorException, AttributeNotFoundException{
      
      String registryXML;
      AttributeList attrs = getConfigService().getAttributes(getSession(),
                    registryXMI
          , new String[] {"compRegistryXML"}, true);
      registryXML  = (String)ConfigServiceHelper.getAttributeValue(attrs, "compRegistryXML");       
      
      return registryXML;
    }
    
    /**
     * Writes the text and also sets nodeName to local.node, so an entry found with the
     * two-argument lookup moves to this node. The change stays in the session until save.
     */
    public void setRegistryXML(ObjectName registryXMI, StringBuffer xmltext) throws ConfigServiceException, ConnectorException{
      String nodeName = System.getProperty("local.node");
      AttributeList attrList = getConfigService().getAttributes(getSession(),registryXMI, new String[] {"compRegistryXML"}, true);
      ConfigServiceHelper.setAttributeValue(attrList, "compRegistryXML", xmltext.toString());      
      ConfigServiceHelper.setAttributeValue(attrList, "nodeName", nodeName);      
      
      configService.setAttributes(session,registryXMI,attrList); 
      System.out.println("\n\n");
    }
    
    /**
     * Builds an ObjectName in domain "Websphere" from the type and a non-blank display name. If
     * both are left out, the key table is empty, ObjectName throws MalformedObjectNameException
     * and null is returned.
     */
    public ObjectName createObjectName(String configDataType,
                                  String configData_DisplayName)
   {
       ObjectName return_key = null;

       Hashtable table = new Hashtable();
       if(configDataType != null)
         table.put("_Websphere_Config_Data_Type",configDataType);
       if(configData_DisplayName != null && !configData_DisplayName.trim().equals(""))
         table.put("_Websphere_Config_Data_Display_Name",configData_DisplayName);
       try
       {
           return_key = new ObjectName("Websphere", table);
       } catch(MalformedObjectNameException e)
       {
         e.printStackTrace();
       }
       return return_key;
   }   
    
    public void save() throws ConfigServiceException, ConnectorException{
      // Commits every change made in this session to the configuration.
      configService.save(session, true);
    }
    
    public void cleanUp() throws ConfigServiceException, ConnectorException{
      // Drops every uncommitted change in this session.
      configService.discard(session);
    }
    
    
    public ConfigService getConfigService() {
        return configService;
    }

    public void setConfigService(ConfigService configService) {
        this.configService = configService;
    }

    public Session getSession() {
        return session;
    }

    public void setSession(Session session) {
        this.session = session;
    }

    /**
     * Uses the no-argument constructor, so the config service is local and the cell and node come
     * from system properties.
     */
    public static void main(String[] args) {
        AdminConfigRegistry registry = new AdminConfigRegistry();
        try {            
            ObjectName existingRegistry = registry.getExistingRegistry(); 
            
            if (existingRegistry == null) 
            existingRegistry = registry.createNewRegistry();
            
            registry.getRegistryXML(existingRegistry);
            registry.setRegistryXML(existingRegistry, new StringBuffer("<NEWXML></NEWXML>"));
            registry.getRegistryXML(existingRegistry);
            registry.save();
            registry.cleanUp();
        }
        catch(Exception e){
        e.printStackTrace();
      }

    }

}
