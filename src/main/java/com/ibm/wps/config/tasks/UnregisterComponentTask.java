/*
 * Loads registry.xml from the EngineInstallLocation directory and asks UninstallUtils to
 * unregister the component named by componentName. It passes the loader, the registry and the
 * location along. Exceptions are wrapped in BuildException.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wps.config.install.UninstallUtils;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class UnregisterComponentTask extends Task {
	private String componentName;
	
    public void execute() throws BuildException {
        // An unset property yields null, which concatenates into the path as "null/registry.xml".
        String engInstallLocation = getProject().getProperty("EngineInstallLocation");
        try {
    		// Read the NodeCompRegistry smodel.
    		GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
    		// Initialization failure is printed, but the task goes on to emit.
    		if(!gen.init()){
    			System.out.println("ERROR: Initialization failed");
    		}
            NodeCompRegistryCollection registry =
                gen.emit(engInstallLocation + "/" + "registry.xml"); //$NON-NLS-1$
            

            UninstallUtils.unregisterComponent(gen,registry, engInstallLocation, componentName);
        } catch (Exception e) {
        	throw new BuildException(e);
        }
    }
    
    public void setComponentName(String componentName){
    	this.componentName = componentName;
    }

}
