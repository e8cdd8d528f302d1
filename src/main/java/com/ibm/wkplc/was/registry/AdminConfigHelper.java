/*
 * Reads and changes WebSphere configuration, and installs EAR files, using the config service and
 * session set up by the AdminConfigRegistry constructors. The configuration methods resolve a
 * containment path to ObjectNames, read or set attributes on the result, then save the session.
 * deployEar reads the archive, walks its deployment tasks and builds an options table. It then
 * passes the table to a local or a remote installer, chosen by which constructor built the object.
 * Each installer registers an AListener for app-management notifications, calls installApplication
 * and polls the shared exit flag until that listener sees the install task end.
 */
package com.ibm.wkplc.was.registry;

import com.ibm.websphere.management.AdminClient;
import com.ibm.websphere.management.AdminClientFactory;
import com.ibm.websphere.management.application.AppManagement;
import com.ibm.websphere.management.application.AppManagementFactory;
import com.ibm.websphere.management.application.AppManagementProxy;
import com.ibm.websphere.management.application.AppNotification;
import com.ibm.websphere.management.application.client.AppDeploymentController;
import com.ibm.websphere.management.application.client.AppDeploymentTask;
import com.ibm.websphere.management.configservice.ConfigServiceHelper;

import java.util.ArrayList;
import java.util.Hashtable;
import java.util.Locale;
import java.util.Properties;

import javax.management.Attribute;
import javax.management.AttributeList;
import javax.management.Notification;
import javax.management.NotificationFilterSupport;
import javax.management.NotificationListener;
import javax.management.ObjectName;

/*
 * Helper class for doing environment related tasks
 */
public class AdminConfigHelper extends AdminConfigRegistry {

    /**
     * Chooses the installer in deployEar: the no-argument constructor leaves it true, so
     * deployApplicationLocal runs; the Properties constructor sets it false, so
     * deployApplicationRemote runs. The matching superclass constructor builds the config service
     * the same way, locally or over SOAP.
     */
    private boolean local = true;

    public AdminConfigHelper() {
      local = true;
    }
    
    public AdminConfigHelper(Properties props) {
      super(props);
      local=false;
    }
    
    /**
     * Resolves every ServerEntry under all ServerIndex documents and reads each entry's
     * serverName, keeping resolve order. A server name held by entries in several ServerIndex
     * documents is added once per entry. An empty resolve result gives an empty list.
     */
    public ArrayList getInstalledServers() throws Exception{
      ArrayList arrayList = new ArrayList();
                 
        try{
          
          int index=0;
          ObjectName[] objects = super.getConfigService().resolve(super.getSession(),"ServerIndex=:ServerEntry=");
          
          for (index=0;index< objects.length;index++){
            ObjectName obj = (objects[index]);
            System.out.println(obj);
           AttributeList result = super.getConfigService().getAttributes(super.getSession(),
                 obj
                 , new String[] {"serverName"}, true);
            String value = (String )ConfigServiceHelper.getAttributeValue(result, "serverName");
            arrayList.add(value);
          }          
          
        }
        catch(Exception e){
          // Any failure is wrapped, so callers see the original exception as the cause of a plain
          // Exception.
          throw new Exception(e);
        }
      
      return arrayList;
    }
    
    public void modifyJVMArguments (String serverName, String newJVM) throws Exception{
            
      //1. Get the JVM object
      ObjectName javavm = super.getConfigService().resolve(super.getSession(),"Server="+ serverName +":JavaProcessDef=:JavaVirtualMachine=")[0];
      
      //2. set the attribute value
        AttributeList attrList = new AttributeList();
        // The new string replaces the whole genericJvmArguments value; nothing is appended to the
        // existing arguments.
        Attribute attr = new Attribute("genericJvmArguments", newJVM); 
        attrList.add(attr);
      
        super.getConfigService().setAttributes(super.getSession(),javavm, attrList);
        
        // This passes false to the config service's save, whereas AdminConfigRegistry.save, used
        // by updateDeployedApplication, passes true.
        super.getConfigService().save(super.getSession(), false);
    }
    
    
    public void addCustomJVMProps (String serverName) throws Exception{
      
      //1. Get the JVM object
      ObjectName javavm = super.getConfigService().resolve(super.getSession(),"Server="+ serverName +":JavaProcessDef=:JavaVirtualMachine=")[0];
        
      //2. set the attribute value
        AttributeList attrList = new AttributeList();        
        ConfigServiceHelper.setAttributeValue(attrList, "name", "something");
        ConfigServiceHelper.setAttributeValue(attrList, "value", "something_value");
        // Adds a Property object to the JVM's systemProperties list, so every call creates another
        // entry rather than updating an earlier one.
        ObjectName objname= super.getConfigService().createConfigData(super.getSession(),
            javavm,
            "systemProperties",
            "Property",attrList);
            System.out.println(objname);
      
        super.getConfigService().save(super.getSession(), false);
        
    }
    
    /*
     * updateDeployedApplication
     */
    public void updateDeployedApplication (String appName, String startingWeight, String startUpPolicy, String classLoaderMode) throws Exception{
      //    1.  Getting rootID, AppDeploymentID
      ObjectName [] objs = super.getConfigService().resolve(super.getSession(),
           "Deployment="+appName);
      // Takes the first Deployment match; an unknown appName gives an empty array and indexing [0]
      // throws.
      ObjectName deployXmi = objs[0];
      System.out.println("rootID is: "+deployXmi);

      AttributeList attrs = super.getConfigService().getAttributes(super.getSession(),
               deployXmi, new String [] {"deployedObject"}, false);

      // deployedObject leads from the Deployment document to the object that holds startingWeight,
      // warClassLoaderPolicy and classloader, and all updates below are applied there.
      ObjectName appDeplID = (ObjectName)ConfigServiceHelper.getAttributeValue(
               attrs, "deployedObject");
         System.out.println("appDeplID: "+appDeplID);
        //      2. update the deployment object
        AttributeList updateAttr = new AttributeList();
         
        // Update startingWeight
         if ((startingWeight!= null) && (!startingWeight.equals(""))){
           // A non-numeric value such as "abc" throws NumberFormatException before anything is
           // changed; "10" becomes the integer 10.
           Integer startWeight = new Integer(startingWeight);
          updateAttr.add(new Attribute("startingWeight", startWeight));
         }
         
        // updateClassLoaderPolicy
        if ((startUpPolicy != null) && (!startUpPolicy.equals(""))){
          // A null or empty startUpPolicy leaves the stored warClassLoaderPolicy as it is.
          updateAttr.add(new Attribute("warClassLoaderPolicy", startUpPolicy ));
        }
        
        //update classLoader mode        
        AttributeList cl = (AttributeList)super.getConfigService().getAttribute(
             super.getSession(), appDeplID, "classloader");
        // Unlike the two settings above, mode is always written, even when classLoaderMode is
        // null. The existing classloader attribute list is fetched first, so its other fields are
        // kept.
        ConfigServiceHelper.setAttributeValue(cl, "mode", classLoaderMode);
        updateAttr.add(new Attribute("classloader", cl));
         
        // All changes go out in one setAttributes call, and the following save commits them.
        super.getConfigService().setAttributes(super.getSession(), appDeplID, updateAttr);
        
        //Save changes
        super.save();
    }
    
    /**
     * AListener.handleNotification sets this flag, in the thread that delivers the notification,
     * and deployEar clears it before each deployment. The deploy methods poll it to decide when to
     * stop waiting.
     */
    private volatile boolean exit = false;
    public void deployEar(String earPath, String appName, String serverName) throws Exception{
      // Cleared before any work, so a true value left by an earlier deployment cannot end this
      // deployment's wait at once.
      exit = false;
      try {
      Hashtable prefs = new Hashtable();
      Locale currentLocale = Locale.getDefault();
      // The preferences carry the client locale and a usedefaultbindings entry. The properties
      // object is filled after it is stored, which still works because the table holds the same
      // object.
      prefs.put("app.client.locale", currentLocale);
      Properties props = new Properties();
      prefs.put("usedefaultbindings", props);
      props.put("defaultbinding.virtual.host", "default_host");
                 
      AppDeploymentController controller
      = AppDeploymentController.readArchive(earPath,prefs);
      // Each task's data is read and written back unchanged, which accepts the defaults the
      // archive supplies for every task.
      for(AppDeploymentTask mytask = controller.getFirstTask();
          ( mytask!= null);mytask = controller.getNextTask()) {

         String[][] data = mytask.getTaskData();

            mytask.setTaskData(data);
      }
      // saveAndClose records the task results, and getAppDeploymentSavedResults returns them as
      // the options passed to installApplication.
      controller.saveAndClose();
      Hashtable options = controller.getAppDeploymentSavedResults();

      //getNode
      String node = System.getProperty("local.node");
      // For example, cell c1, node n1 and server server1 give
      // "WebSphere:cell=c1,node=n1,server=server1".
      String cellName = System.getProperty("local.cell");
      
      //retrive module and target information
      String target = "WebSphere:cell="+cellName+",node="+node+",server="+serverName;
      
      // If local.cell or local.node is unset, the word "null" ends up inside the target string.
      if (local) deployApplicationLocal(options, earPath, appName, target);
      else deployApplicationRemote(options, earPath, appName, target);
    } catch (Exception e) {
       // Deployment failures are printed and rethrown to the caller.
       e.printStackTrace();
       throw e;
    }
    
    
    }
    
    /**
     * The "*" key in moduleToServer maps every module in the archive to the single target server.
     */
    @SuppressWarnings("unchecked")
    private void deployApplicationLocal(Hashtable options, String warPath, String appName, String target) throws Exception{
      
      try{
        
        AppManagement appManagement = AppManagementFactory.createLocalAppManagementImpl();
        
        Locale currentLocale = Locale.getDefault();
        options.put("app.client.locale", currentLocale);
        
        Hashtable moduleToServerTable = new Hashtable();
        moduleToServerTable.put("*", target);
        options.put("moduleToServer", moduleToServerTable);
        
        NotificationFilterSupport filter = new NotificationFilterSupport() ;
        filter.enableType("websphere.admin.appmgmt");
        // An AdminClient without connection properties reaches the local server's default connector.
        new AListener(AdminClientFactory.createAdminClient(new Properties()), filter, null, "InstallApplication");
        
        //install application
        appManagement.installApplication(warPath, appName, options, null);
        System.out.println("After install App is called..");
        
        // Returns only after AListener sets exit, checking every 100 ms; the listener was
        // registered before installApplication so that the completion notice cannot arrive unseen.
        while (!exit){ 
          Thread.sleep(100);
       }
        
        
      }
      catch(Exception e){
        // deployEar prints the failure and passes it on.
        throw e;
      }
    }
    /**
     * Follows the same steps as deployApplicationLocal, but goes through a JMX proxy over one SOAP
     * client. The same client also carries the notification listener.
     */
    @SuppressWarnings("unchecked")
    private void deployApplicationRemote(Hashtable options, String warPath, String appName, String target) throws Exception{
      
      try{
        // Opens a new SOAP AdminClient with the credentials given to the Properties constructor. It
        // serves both the proxy and the listener.
        AdminClient client = super.createAdminClient();
        AppManagement proxy = AppManagementProxy.getJMXProxyForClient(client);
        Locale currentLocale = Locale.getDefault();
        options.put("app.client.locale", currentLocale);
        
        Hashtable moduleToServerTable = new Hashtable();
        moduleToServerTable.put("*", target);
        options.put("moduleToServer", moduleToServerTable);
        
        NotificationFilterSupport filter = new NotificationFilterSupport() ;
        filter.enableType("websphere.admin.appmgmt");
        new AListener(client, filter, null, "InstallApplication");
        
        //install application
        proxy.installApplication(warPath, appName, options, null);
        System.out.println("After install App is called..");
        
        while (!exit){ 
          Thread.sleep(100);
       }
        
        
      }
      catch(Exception e){
        // deployEar prints the failure and passes it on.
        throw e;
      }
    }
    
    /**
     * Its constructor registers the new listener with the first AppManagement MBean, and
     * handleNotification unregisters it once the watched task finishes.
     */
    class AListener implements NotificationListener{
      
      AdminClient _soapClient;
      NotificationFilterSupport myFilter;
      Object handback;
      ObjectName appManagementName ;
      String eventTypeToCheck;
      
      public AListener(AdminClient client, NotificationFilterSupport filter, Object handback, String eventTypeToCheck) throws Exception{
         _soapClient = client;
         myFilter = filter;
         this.handback = handback;
         this.eventTypeToCheck = eventTypeToCheck;
         // If no AppManagement MBean is found, next() throws NoSuchElementException and no
         // listener is added.
         this.appManagementName = (ObjectName)_soapClient.queryNames(new ObjectName("WebSphere:type=AppManagement,*"), null).iterator().next();
         System.out.println("ObjectName: "+ appManagementName);
         _soapClient.addNotificationListener(appManagementName,this,myFilter,handback);
      }
      public void handleNotification(Notification notif, Object handback) {
        // The cast assumes each notification that passes the filter carries an AppNotification as
        // its user data.
        AppNotification an = (AppNotification) notif.getUserData();
    System.out.println("!! JMX event Recd: (handback obj= "+handback + "): " + an);

          // Only the named task reaching Completed or Failed ends the wait; progress notices are
          // just printed.
          if (an.taskName.equals(eventTypeToCheck) && (an.taskStatus.equals("Completed") || an.taskStatus.equals("Failed"))) {
               try {
                   // rm listener here if needed
                   _soapClient.removeNotificationListener(appManagementName, this);
               } catch (Throwable tr) {
            System.out.println("Error removing listener: "+tr);
          }
        // Set for Failed as well as Completed, so the install methods return normally after a
        // failed install.
        exit = true;
      }
    }
  }
    
}
