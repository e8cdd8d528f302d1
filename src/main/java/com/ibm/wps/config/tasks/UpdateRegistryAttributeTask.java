/*
 * Loads registry.xml and sets the value of registry tasks named taskName, either across all
 * components or for one component. The registry is saved only when the RegistryHelper call returns
 * true; otherwise a message is printed and nothing is written. setValue restricts the value to OK,
 * FAIL or UNKNOWN.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class UpdateRegistryAttributeTask extends Task{
	private String taskName;
	private String value;
	private String componentName;
	
	public void execute() throws BuildException {
		try {
			
			// Read the NodeCompRegistry smodel.
			GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
			if(!gen.init()){
				System.out.println("ERROR: Initialization failed");
			}
			
			NodeCompRegistryCollection nodeRegCollection = gen.emit("registry.xml"); //$NON-NLS-1$
			
			if(nodeRegCollection==null){
				// A null registry fails the build; the exception is wrapped again at the catch
				// below.
				throw new BuildException();
			}
			
			// The null check comes first so the equals calls cannot throw; null, "" and "all" all
			// select every component.
			if(componentName==null||componentName.equals("")||componentName.equals("all")){
				if(!RegistryHelper.updateAllRegistryEntries(nodeRegCollection, taskName, value)){
					System.out.println("no registry entries found with taskName: "+taskName);
				}else{
					gen.save(nodeRegCollection);         	
				}
			}else{
				if(!RegistryHelper.updateComponentStatus(nodeRegCollection, componentName, taskName, value)){
					System.out.println("no registry entries found in component "+componentName+" with taskName: "+taskName);
				}else{
					gen.save(nodeRegCollection);         	
				}
			}
		} catch (Exception e) {
			throw new BuildException(e);
		}
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	public void setValue(String status) {
		// Matching ignores case and stores the canonical upper-case form, so "ok" becomes "OK".
		// Any other text, such as "done", fails as soon as Ant sets the attribute.
		if(status.equalsIgnoreCase("OK")){
			this.value="OK";
		}else if(status.equalsIgnoreCase("FAIL")){
			this.value="FAIL";
		}else if(status.equalsIgnoreCase("UNKNOWN")){
			this.value="UNKNOWN";
		}else{
			throw new BuildException("status value not valid");
		}
		
	}
	public void setComponentName(String componentName){
		this.componentName = componentName;
	}
}
