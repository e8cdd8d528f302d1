/*
 * Loads the node component registry from registry.xml and looks for the named component in each
 * assembly of each offering. When it finds one, it publishes the failOnError setting of that
 * component's named task as the Ant property failOnError and as a global filter token. The
 * component and taskName attributes should be set before execute runs. Any failure while loading
 * or searching is rethrown as a BuildException.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class SetFailOnErrorTask extends Task{
	
	private String taskName;
	private String component;
	private final String propToSet="failOnError";
	
	public SetFailOnErrorTask() {
	}
	
	public void execute() throws BuildException {
		
		try {
			// Read the NodeCompRegistry smodel.
			GenerateNodeRegistryXML gen = new GenerateNodeRegistryXML();
			// A failed init is only printed, and emit still runs afterwards.
			if(!gen.init()){
				System.out.println("ERROR: Initialization failed");
			}

			NodeCompRegistryCollection nodeRegCollection = gen.emit("registry.xml"); //$NON-NLS-1$

			if(nodeRegCollection==null){
				throw new BuildException();
			}

			Offering[] offerings =	(Offering[]) nodeRegCollection.getOffering().toArray();
			if(offerings!=null){
				for(int i=0; i<offerings.length;i++){
					Offering offering = offerings[i];
					
					Assembly[] assemblys = (Assembly[]) offering.getAssembly().toArray(); 
					if(assemblys!=null){
						for(int j=0; j < assemblys.length; j++){
							Assembly assembly = assemblys[j];
							
							Component componentToReturn=RegistryHelper.getComponentFromAssembly(assembly, this.component);					
							if(componentToReturn!=null){
								com.ibm.websphere.models.config.nodecompregistry.Task task=RegistryHelper.getTaskFromComponent(componentToReturn, this.taskName);
								// This default applies when the component has no task with the
								// given name.
								String value="true";
								if(task!=null){
									value=task.getFailOnError();
								}
								getProject().setProperty(this.propToSet, value);
								// Registering a filter as well lets @failOnError@ tokens in
								// filtered copies receive the same value.
								getProject().getGlobalFilterSet().addFilter(this.propToSet, value);
								System.out.println("Property "+this.propToSet+" "+
										"was set to "+ getProject().getProperty(this.propToSet));
							}
						}
					}
				}
			}		
			
		} catch (Exception e) {
			// This also wraps the BuildException thrown when emit returns null.
			throw new BuildException(e);
		}
	}
	
	public void setTaskName(String taskName) {
		this.taskName = taskName;
	}
	
	public void setComponent(String component) {
		this.component = component;
	}
}
