/*
 * Loads registry.xml from the directory given by the EngineInstallLocation property. It then hands
 * the loader, the loaded registry and that location to UninstallUtils to unregister the assembly
 * named by assemblyName. Any exception fails the build.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wps.config.install.UninstallUtils;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class UnregisterAssemblyTask extends Task {
	private String assemblyName;
	
    public void execute() throws BuildException {
        // If this property is undefined, the path built below becomes "null/registry.xml".
        String engInstallLocation = getProject().getProperty("EngineInstallLocation");
        try {
    		// Read the NodeCompRegistry smodel.
    		GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
    		// A failed init is only reported; emit is still attempted.
    		if(!gen.init()){
    			System.out.println("ERROR: Initialization failed");
    		}
            NodeCompRegistryCollection registry =
                gen.emit(engInstallLocation + "/" + "registry.xml"); //$NON-NLS-1$
            

            UninstallUtils.unregisterAssembly(gen,registry, engInstallLocation, assemblyName);
        } catch (Exception e) {
        	throw new BuildException(e);
        }
    }
    
    public void setAssemblyName(String assemblyName){
    	this.assemblyName = assemblyName;
    }
}
