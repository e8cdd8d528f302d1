/*
 * Ant task that loads the registry, reads the status stored for one task in one component and
 * removes the first "TEMP_" from it. It then writes the updated registry back.
 * GenerateNodeRegistryXML emits the registry from "registry.xml" and later saves it, while
 * RegistryHelper reads and changes the status. So init, emit and save run in that order on one
 * generator instance. An empty status stops the build.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import java.util.regex.PatternSyntaxException;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class FinalizeValidationCodeTask extends Task {
	private String taskName;
	private String componentName;
	
	public void execute() throws BuildException {
		try {
			GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
			// A failed init only prints a message. emit still runs, and it is its null result that
			// stops the build.
			if (!gen.init()) {
				System.out.println("ERROR: Initialization failed");
			}
			
			NodeCompRegistryCollection loadedRegistry = gen.emit("registry.xml");
			if (loadedRegistry == null){
				throw new BuildException();
			}
			
			String currentState = RegistryHelper.getComponentStatus(loadedRegistry, this.componentName, this.taskName);
			// An empty status is how a task that is missing from the component shows up.
			if(currentState.equals("")) {
				throw new BuildException("Status return failure, task "+this.taskName+" was not found in the registry in component "+this.componentName);
			}
			String newState = finalizeStatusString(currentState);
			// update registry
			System.out.println("Updating registry:");
			System.out.println("Component: "+this.componentName);
			System.out.println("Task: "+this.taskName);
			System.out.println("Status: "+newState);
			boolean status = RegistryHelper.updateComponentStatus(loadedRegistry, this.componentName, this.taskName, newState);
			// If the update finds no matching entries, only a message is printed and nothing is
			// saved, so the build still succeeds.
			if(!status) {
				System.out.println("no registry entries found in component "+this.componentName+" with taskName: "+this.taskName);
			} else {
				gen.save(loadedRegistry);
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}

	/**
	 * @param taskName The taskName to set.
	 */
	public void setTaskName(String taskName) {
		this.taskName = taskName;
			
	}

	/**
	 * @param componentName The componentName to set.
	 */
	public void setComponentName(String componentName) {
		this.componentName = componentName;
			
	}
	
	/**
	 * Removes only the first occurrence of "TEMP_". For example, "TEMP_done" becomes "done", and a
	 * status without that text comes back unchanged.
	 */
	private String finalizeStatusString(String statusString) {
		String finalizedStatusString;
		
		try {
			finalizedStatusString = statusString.replaceFirst("TEMP_", "");
		}
		catch (PatternSyntaxException e) {
			finalizedStatusString = statusString;
		}
		
		return finalizedStatusString;
		
	}

}
