/*
 * Ant task that creates a node registry generator, initializes it and asks it to cache the
 * WebSphere registry under the name "registry.xml". The build fails if initialization fails or if
 * nothing comes back. Connection credentials are taken from project properties only when the
 * connection type is not local. Every exception is rethrown as a BuildException at the end,
 * including the ones this method throws itself.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wps.config.ConfigEngineUtils;

import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CacheRegistryTask extends Task {
	public void execute() throws BuildException {
		try {


			GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
			// A failed init fails the build.
			if (!gen.init()) {
				throw new BuildException("ERROR: Initialization failed");
			} else {
				Properties props = new Properties();
				// The ConnectionType property decides between local and remote, and isLocal is
				// also passed to cacheWASRegistry, so props stays empty for a local connection.
				boolean isLocal = ConfigEngineUtils.isConnTypeLocal(getProject().getProperty("ConnectionType"));
				// Only a remote connection uses these project properties, and then each must be
				// set, because Properties rejects null values.
				if (!isLocal) {
					props.setProperty("WasUserid", getProject().getProperty("WasUserid"));
					props.setProperty("WasPassword", getProject().getProperty("WasPassword"));
					props.setProperty("WasRemoteHostName", getProject().getProperty("WasRemoteHostName"));
					props.setProperty("WasSoapPort", getProject().getProperty("WasSoapPort"));
				}
				NodeCompRegistryCollection loadedRegistry = gen.cacheWASRegistry("registry.xml", isLocal, props);
				// A null collection means the registry could not be synchronized.
				if (loadedRegistry == null){
					throw new BuildException("Unable to sync registry");
				}
			}
		} catch (Exception e) {
			// This also catches the BuildExceptions thrown above, so their messages end up as the
			// cause of the new exception.
			throw new BuildException(e);
		}
	}
}
