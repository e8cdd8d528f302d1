/*
 * Removes installed offerings, assemblies and components named on the command line, both from a
 * node component registry and from disk. The constructor parses the arguments first. Then init
 * picks the install location, opens the log and loads the registry from registry.xml through the
 * generator, after which process can run. Offerings cascade to their assemblies and assemblies to
 * their components: each level unregisters itself through UninstallUtils and then deletes its
 * install directory, and components also delete the files listed in their extract file. Once all
 * lists are handled, the registry is saved and synced, locally or over a remote connection, even
 * if an error occurred.
 */
package com.ibm.wps.config.install;

import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryFactory;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;
import com.ibm.wps.config.ConfigEngineUtils;
import com.ibm.wps.config.StringHelper;
import com.ibm.wps.config.utils.LogContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.net.UnknownHostException;
import java.util.ArrayList;
import java.util.Properties;
import java.util.StringTokenizer;
import java.util.logging.Level;
import java.util.logging.Logger;

public class UninstallEngine{

	/**
	 * constructor
	 */
	public UninstallEngine(String[] args)throws Throwable{
		// Arguments are parsed before init so that -EngineInstallLocation can set the location
		// that init then uses. A false result means remote mode lacked a user, password or port.
		if (!parseArguments(args)){
			throw new Throwable("arguments could not be parsed");
		}	
		init();
	}
	
	private void init()throws Throwable{
		// The field already starts as the CE_CONFIG_HOME system property, so it is only still null
		// here when neither the argument nor that property gave a value; the current directory is
		// the last fallback.
		if(m_engineInstallLocation==null){
			setEngineInstallLocation(System.getProperty("CE_CONFIG_HOME"));
		}
		if(m_engineInstallLocation==null){			
			setEngineInstallLocation(".");
		}
		// Log output goes to log/Uninstall_Engine.log under the chosen location. Messages written
		// during argument parsing happen before this point.
		LogContainer.setLogFile(m_engineInstallLocation + "/log/Uninstall_Engine.log");
		log.setLevel(Level.ALL);
		log.fine("");
		log.fine("**********************************************************************************");
		log.fine("* Uninstall Engine initiated at: " + ConfigEngineUtils.getDate("MM/dd/yyyy hh:mm:sss"));
		log.fine("**********************************************************************************");
		log.fine("");
		generator = new GenerateNodeRegistryXML();
		factory = generator.getFactory();		
		
		// The generator must initialize before emit loads the location's registry.xml into the
		// in-memory registry that every uninstall method reads and edits.
		if(!generator.init()){
			throw new Throwable("ERROR: Initialization failed");
		}
		registry = generator.emit(m_engineInstallLocation+"/"+"registry.xml");
		if (registry == null){
      		throw new Exception();
    	}
		
		log.finest("EngineInstallLocation set to: "+ m_engineInstallLocation);
	}
	
	public void process()throws Throwable{
		try{
		    // Offerings run first, then assemblies, then components. A name that an earlier
		    // cascade already removed is no longer found, so it is logged and treated as success.
		    // The boolean results are not checked, so only exceptions stop these loops.
		    for ( int i=0; i< offeringsToUninstall.size(); i++){
		        uninstallOffering((String)offeringsToUninstall.get(i));
		    }
		    for ( int i=0; i< assembliesToUninstall.size(); i++){
		        uninstallAssembly((String)assembliesToUninstall.get(i));
		    }
		    for ( int i=0; i< componentsToUninstall.size(); i++){
		        uninstallComponent((String)componentsToUninstall.get(i));
		    }          
		}
		catch(Throwable excp){
			throw excp;
		}
		finally{
		    // The registry is saved and synced here even when an uninstall threw, so whatever was
		    // removed so far is kept. isLocal and the connection properties are passed to the
		    // sync. A sync failure thrown here replaces any exception from the loops.
		    generator.save(registry);
		    if(!generator.syncCacheToRegistry(isLocal, m_connProperties)){
		        throw new Throwable("Unable to sync registry");
		    }
		    log.fine("");
		    log.fine("**********************************************************************************");
		    log.fine("* Install Engine finished at: " + ConfigEngineUtils.getDate("MM/dd/yyyy hh:mm:sss"));
		    log.fine("**********************************************************************************");
		    log.fine("");
		}
	}
	/**
	 * Returns true when the offering is absent, or when every assembly, the unregistering and the
	 * directory removal all succeed. A failing assembly sets false but the loop goes on, and
	 * registry errors propagate as exceptions.
	 */
	public boolean uninstallOffering(String offeringName) throws Exception{
	    boolean returnValue = true;
	    
	    Offering installedOffering = RegistryHelper.getOfferingFromRegistry(registry,offeringName);
	    
	    // A name missing from the registry is treated as already uninstalled and reported as
	    // success.
	    if (installedOffering == null) {
		    log.fine("No offering was found in the registry with the name: "+offeringName);
		    returnValue = true;
	        return returnValue;
	    } else {
	        Assembly[] assemblys = (Assembly[]) installedOffering.getAssembly().toArray();
			for(int i=0; i<assemblys.length; i++)
		    {
	            log.fine("Starting uninstallation of the "+assemblys[i].getAssemblyName()+" assembly");
	            if(uninstallAssembly(assemblys[i].getAssemblyName())){
	                log.fine("Uninstallation of assembly "+assemblys[i].getAssemblyName()+	" finished");
	            }else{
	                returnValue = false;
	            }
		    }  
			// Unregistering happens after all assemblies are processed, so the offering entry is
			// removed even if some assembly reported failure.
			UninstallUtils.unregisterOffering(generator,registry,m_engineInstallLocation,offeringName);
			//once the nodes for that app are removed, remove the app directory
			File file = new File(installedOffering.getInstallLocation());
		    // A missing install directory is not an error; only a directory that exists and cannot
		    // be fully removed sets false.
		    if (file.isDirectory()) {
		        if(!deleteTree(file)){
			        log.fine("Directory: "+file.getAbsolutePath()+" could not be deleted, please remove this directory manually");
			        returnValue = false;
		        }
		    }
	    }
	    return returnValue;
	}
	/**
	 * Works like uninstallOffering one level down: each component is uninstalled, the assembly is
	 * unregistered, and then its install directory is deleted. Absence from the registry counts as
	 * success.
	 */
	public boolean uninstallAssembly(String assemblyName) throws Exception{
	    boolean returnValue = true;
	    
	    Assembly installedAssembly = RegistryHelper.getAssemblyFromRegistry(registry,assemblyName);
	    
	    if (installedAssembly == null) {
		    log.fine("No assembly was found in the registry with the name: "+assemblyName);
		    returnValue = true;
	        return returnValue;
	    } else {
	        Component[] components = (Component[]) installedAssembly.getComponent().toArray();
			for(int i=0; i<components.length; i++)
		    {
	            log.fine("Starting uninstallation of the "+components[i].getCompName()+" component");
	            if(uninstallComponent(components[i].getCompName())){
	                log.fine("Uninstallation of component "+components[i].getCompName()+" finished");
	            }else{
	                returnValue = false;
	            }
		    }
	    
	        UninstallUtils.unregisterAssembly(generator,registry,m_engineInstallLocation,assemblyName);
			//once the components are removed, remove the assembly directory
			File file = new File(installedAssembly.getInstallLocation());
		    if (file.isDirectory()) {
		        if(!deleteTree(file)){
			        log.fine("Directory: "+file.getAbsolutePath()+" could not be deleted, please remove this directory manually");
			        returnValue = false;
		        }
		    }
	    }
	    return returnValue;

	}
	/**
	 * Unregisters the component before touching the file system, then deletes every file listed in
	 * its extract file, the extract file itself, and finally its install directory. Any deletion
	 * that fails sets false without stopping the rest.
	 */
	public boolean uninstallComponent(String componentName) throws Exception{
	    boolean returnValue = true;
	    File file = null;
	    
	    Component installedComponent = RegistryHelper.getComponentFromRegistry(registry,componentName);
	    
	    if (installedComponent == null) {
		    log.fine("No component was found in the registry with the name: "+componentName);
		    returnValue = true;
	        return returnValue;
	    } else {
		    RegistryHelper.getComponentOffering(registry, componentName);
	        
			//remove the component from the nodecompregistry
			UninstallUtils.unregisterComponent(generator,registry,m_engineInstallLocation,componentName);
			
			//remove files from the file system based on the extract file created during install
			
			componentName = StringHelper.replaceAllInstancesOf(componentName, "/", "_._");
			
			// Slashes in the name become _._ to form the extract file name, so a component a/b
			// reads uninstall/a_._b.extract under the install location. If that file is missing,
			// FileReader throws after the component has already been unregistered.
			file = new File(m_engineInstallLocation+"/uninstall/"+componentName+".extract");
		    BufferedReader br = new BufferedReader(new FileReader(file.getAbsolutePath()));
		    String entry = br.readLine();
		    
		    while(entry != null){
		        // Each line is a path recorded at install time, and its separators are converted
		        // to the platform's own; for example a/b/c becomes a\b\c on Windows.
		        if (File.separatorChar =='\\'){
		            entry = entry.replace('/','\\');
		        }else if (File.separatorChar =='/'){
		            entry = entry.replace('\\','/');
		        } 
			    File fileEntry = new File(entry);
			    // Only regular files are deleted here. Entries that are directories or no longer
			    // exist are skipped without logging.
			    if(fileEntry.isFile()){
					if(fileEntry.delete()){
					    log.fine("File: "+fileEntry.getAbsolutePath()+" deleted from the file system");
					}else{
						returnValue = false;
						log.fine("File: "+fileEntry.getAbsolutePath()+" could not be deleted, please remove this file manually");
					}
			    }
		        entry = br.readLine();
		    }
		    br.close();			
			//delete the extract file
			if(file.delete()){
			    log.fine("File: "+file.getAbsolutePath()+" deleted from the file system");
			}else{
				returnValue = false;
				log.fine("File: "+file.getAbsolutePath()+" could not be deleted, please remove this file manually");
			}
			//once the deployed nodes are removed, remove the component nodes from the file system
			file = new File(installedComponent.getInstallLocation());
		    // The component's install directory is removed last, after the files listed for it are
		    // gone.
		    if (file.isDirectory()) {
		        if(!deleteTree(file)){
			        log.fine("Directory: "+file.getAbsolutePath()+" could not be deleted, please remove this directory manually");
			        returnValue = false;
		        }
		    }
	    }
	    return returnValue;
	}
	
	// Removes the directory f and all subdirectories under it; regular files are left in place.
	// Returns true if all deletions were successful; a failed deletion does not stop the walk.
	private static boolean deleteTree(File f) {
	    boolean returnValue = true;
        // A child that is a regular file returns true untouched. A directory that still holds
        // files therefore fails its own delete, which turns the overall result false.
        if (f.isDirectory()) {
		    String[] children = f.list();
		    for (int i=0; i<children.length; i++) {
		        boolean success = deleteTree(new File(f, children[i]));
		        if (!success) {
		        	returnValue = false;
		        }
		    }
	        if (!f.delete()) {
	        	returnValue = false;
	        }
	    } 
        return returnValue;
	}
	
	/**
	 *  parses the arguments passed in
	 */
	private boolean parseArguments(String[] args)throws UnknownHostException{
		boolean returnValue = true;
		int index = 0;
		String token;
		
		while (index < args.length)
    	{
        	// Each recognised flag consumes the next argument as its value. Unknown tokens are
        	// logged one at a time, so -foo x logs -foo and then x.
        	token = args[index++];
  			if ( token.equalsIgnoreCase("-EngineInstallLocation") ) {
    			setEngineInstallLocation(args[index++]);
	        } else if ( token.equalsIgnoreCase("-offeringList") ) {
    			setOfferingList(args[index++]);
	        } else if ( token.equalsIgnoreCase("-assemblyList") ) {
    			setAssemblyList(args[index++]);
	        } else if ( token.equalsIgnoreCase("-componentList") ) {
    			setComponentList(args[index++]);
	        } else if ( token.equalsIgnoreCase("-user") ) {
    			m_connProperties.setProperty("WasUserid", args[index++]);
        	} else if ( token.equalsIgnoreCase("-pwd") ) {
    			m_connProperties.setProperty("WasPassword", args[index++]);
        	} else if ( token.equalsIgnoreCase("-port") ) {
    			m_connProperties.setProperty("WasSoapPort", args[index++]);
        	} else if ( token.equalsIgnoreCase("-hostname") ) {
    			m_connProperties.setProperty("WasRemoteHostName", args[index++]);
        	} else if ( token.equalsIgnoreCase("-connectionType") ){
        	    // Only the value remote, in any letter case, switches to remote mode; any other
        	    // value means local.
        	    String connectionTypeString = args[index++];
                if (connectionTypeString.equalsIgnoreCase("remote")){
                    isLocal = false;
                } else {
                    isLocal = true;
                }
	        }else{
				log.fine("unnecessary arg: "+ args[index-1]);
        	}
    	}
    	// Remote mode requires a user, password and port, while the hostname is optional. If any
    	// is missing, the usage is logged and the false result makes the constructor throw.
    	if (!isLocal && (getUser() == null || getPassword() == null|| getPort() == null)){	
			String nl = System.getProperty("line.separator");
			StringBuffer s = new StringBuffer();
	        s.append("Syntax: config -install").append(nl);
	        s.append("Required arguments:").append(nl);
	        s.append("  -connectionType remote").append(nl);
	        s.append("  -user wasUser").append(nl);
	        s.append("  -pwd wasPwd").append(nl);
	        s.append("  -port wasSoapPort").append(nl);
	        s.append("Optional:").append(nl);
	        s.append("  -hostname hostName");
	        log.info(s.toString());
        	returnValue=false;
    	}   
	    return returnValue;
	}

	/**
	 * The getters read the connection properties under the same keys parseArguments stored them
	 * with.
	 */
	public String getUser() {
		return m_connProperties.getProperty("WasUserid");
	}

	public String getPassword() {
		return m_connProperties.getProperty("WasPassword");
	}
	
	public String getPort() {
		return m_connProperties.getProperty("WasSoapPort");
	}
	
	public String getHost() {
		return m_connProperties.getProperty("WasRemoteHostName");
	}
	
	public void setEngineInstallLocation(String property){	
		m_engineInstallLocation = property;
	}
	
	public void setOfferingList(String offeringList){	
	    // Splits on commas and appends to the list, skipping empty pieces without trimming, so
	    // a,,b adds a and b, while a, b adds a and " b". Repeating the flag adds to the same list.
	    StringTokenizer st = new StringTokenizer(offeringList, ",");
	    while (st.hasMoreTokens()) {
	        offeringsToUninstall.add(st.nextToken());
	    }
	}
	
	public void setAssemblyList(String assemblyList){	
	    StringTokenizer st = new StringTokenizer(assemblyList, ",");
	    while (st.hasMoreTokens()) {
	        assembliesToUninstall.add(st.nextToken());
	    }
	}
	
	public void setComponentList(String componentList){	
	    StringTokenizer st = new StringTokenizer(componentList, ",");
	    while (st.hasMoreTokens()) {
	        componentsToUninstall.add(st.nextToken());
	    }
	}

	public void setGlobalProperties(Properties props) {
		globalProperties = props;
	}
	
	/**
	 * Entry point into the Uninstall Engine
	 */
	public static void main(String[] args, Properties props)throws Throwable{
		UninstallEngine engine = null;
		engine = new UninstallEngine(args);
		// Same flow as the one-argument main, except the given properties are stored on the engine
		// before processing.
		engine.setGlobalProperties(props);
		try{
			engine.process();
		}catch(Throwable excp){
		    throw excp;
		}
	}
	
	/**
	 * Entry point into the Uninstall Engine
	 */
	public static void main(String[] args)throws Throwable{
		UninstallEngine engine = null;
		engine = new UninstallEngine(args);
		try{
			engine.process();
		}catch(Throwable excp){
		    throw excp;
		}
	}
	
    //the location of the node directory where the Install Engine is running
    private String m_engineInstallLocation = System.getProperty("CE_CONFIG_HOME");
    //connection properties
	private Properties m_connProperties = new Properties();
	//Global properties
	private Properties globalProperties = new Properties();
	/**
	 * Defaults to local; only -connectionType remote clears it. The value is handed to the
	 * registry sync in process.
	 */
	private boolean isLocal = true;
	//Log stuff
    private static Logger log = LogContainer.getLogger(UninstallEngine.class);
    
    /**
     * Created in init, the generator loads, saves and syncs the registry that every uninstall step
     * edits.
     */
    private GenerateNodeRegistryXML generator;
    public NodeCompRegistryFactory factory;
    private NodeCompRegistryCollection registry;
    
    /**
     * Names collected from the comma lists in command-line order; process consumes them.
     */
    private ArrayList offeringsToUninstall = new ArrayList();
    private ArrayList assembliesToUninstall = new ArrayList();
    private ArrayList componentsToUninstall = new ArrayList();
}
