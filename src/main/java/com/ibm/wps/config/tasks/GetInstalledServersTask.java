/*
 * Ant task that asks AdminConfigHelper for the installed servers, joins their names into one
 * string, and publishes it as a project property and a global filter token. For a local connection
 * type the helper is built without arguments; otherwise it gets credentials and host details from
 * project properties. Once the helper exists, the finally block calls cleanUp on it whether the
 * listing succeeded or not.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.management.exception.ConfigServiceException;
import com.ibm.websphere.management.exception.ConnectorException;
import com.ibm.wkplc.was.registry.AdminConfigHelper;
import com.ibm.wps.config.ConfigEngineUtils;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetInstalledServersTask extends Task {
	private String propToSet;

	public void execute() throws BuildException {
		
		Properties props = new Properties();
		
		AdminConfigHelper was = null;
        
		if ( ConfigEngineUtils.isConnTypeLocal(getProject().getProperty("ConnectionType")))
			was = new AdminConfigHelper();
        else {
			// All four properties must be set for a remote connection, because Properties
			// rejects null values; this runs outside the try, so such a failure is not wrapped.
			props.setProperty("WasUserid", getProject().getProperty("WasUserid"));
			props.setProperty("WasPassword", getProject().getProperty("WasPassword"));
			props.setProperty("WasRemoteHostName", getProject().getProperty("WasRemoteHostName"));
			props.setProperty("WasSoapPort", getProject().getProperty("WasSoapPort"));
        	was = new AdminConfigHelper(props);
        }
        
		try {

			// The string starts with a comma and each name adds a trailing one. So servers a and b
			// give ",a,b,", no servers give ",", and every name sits between two commas.
			String serverNames = ",";

			ArrayList serverList = was.getInstalledServers();
			Iterator itr = serverList.iterator();
			
			
			while (itr.hasNext()){
				serverNames +=(String)itr.next()+",";
			}
			
			// Without propToSet the names are only logged, and no property is set.
			if (null != propToSet){
				getProject().setProperty(propToSet, serverNames);
				getProject().getGlobalFilterSet().addFilter(propToSet, serverNames);
			} else { 
				log("WARNING: No propToSet value was specified"); 
				log("ServerNames are: " + serverList);
			}
			

			
		} catch (Exception e) {
			    throw new BuildException(e);
		} finally {
			// A cleanUp failure is thrown from finally, and it replaces any exception already
			// leaving the try block.
			try {
				was.cleanUp ();
			} catch (ConfigServiceException e) {
			    throw new BuildException(e);
			} catch (ConnectorException e) {
			    throw new BuildException(e);
			}
		}
	}

	public void setPropToSet(String propToSet) {
		this.propToSet = propToSet;
	}

}
