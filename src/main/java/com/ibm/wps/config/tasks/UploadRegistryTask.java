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
			// When init fails, nothing is synced and the build fails.
			if(!gen.init()){
				throw new BuildException("ERROR: Initialization failed");
			}else
			{
				Properties props = new Properties();
				// ConnectionType decides whether the sync is local or remote.
				boolean isLocal = ConfigEngineUtils.isConnTypeLocal(getProject().getProperty("ConnectionType"));
				// The credentials and the SOAP endpoint come from project properties; only a
				// remote sync uses them.
				if (!isLocal) {
					props.setProperty("WasUserid", getProject().getProperty("WasUserid"));
					props.setProperty("WasPassword", getProject().getProperty("WasPassword"));
					props.setProperty("WasRemoteHostName", getProject().getProperty("WasRemoteHostName"));
					props.setProperty("WasSoapPort", getProject().getProperty("WasSoapPort"));
				}
				boolean ret = gen.syncCacheToRegistry(isLocal, props);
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
