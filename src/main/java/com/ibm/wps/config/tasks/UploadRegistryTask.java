package com.ibm.wps.config.tasks;

import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wps.config.ConfigEngineUtils;

import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 *	Pushes the local NodeCompRegistry cache into the registry.
 */
public class UploadRegistryTask extends Task{
	public UploadRegistryTask() {}
    public void execute() throws BuildException {
		try { 
			// Read the NodeCompRegistry smodel.
			GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
			// When init fails, nothing is synced and the task still ends without an error.
			if(!gen.init()){
				System.out.println("ERROR: Initialization failed");
			}else
			{
				Properties props = new Properties();
				// The credentials and the SOAP endpoint come from project properties.
				props.setProperty("WasUserid", getProject().getProperty("WasUserid"));
				props.setProperty("WasPassword", getProject().getProperty("WasPassword"));
				props.setProperty("WasRemoteHostName", getProject().getProperty("WasRemoteHostName"));
				props.setProperty("WasSoapPort", getProject().getProperty("WasSoapPort"));
				// ConnectionType decides whether the sync is local or remote.
				boolean ret = gen.syncCacheToRegistry(ConfigEngineUtils.isConnTypeLocal(getProject().getProperty("ConnectionType")), props);
				if (!ret) {
					// This exception is caught below and wrapped again, so Ant sees it nested
					// inside another BuildException.
					throw new BuildException("Unable to sync registry");
				}
			}
        } catch (Exception e) {
            throw new BuildException(e);
        }
	}
}
