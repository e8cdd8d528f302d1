/*
 * Ant task that removes one component's properties through ConsolidateProperties. That object is
 * built from the project's EngineInstallLocation, wpconfig.encoding and ForcePropConsolidation
 * properties, and componentName must be set as an attribute first.
 */
package com.ibm.wps.config.tasks;

import com.ibm.wps.config.ConsolidateProperties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class RemovePropertiesTask extends Task {
    
    public void execute() throws BuildException {
        try {
            if (componentName == null) {
                throw new BuildException("No component specified");
            }
            
            ConsolidateProperties consolidator = new ConsolidateProperties(getProject().getProperty("EngineInstallLocation"),
                                                                           getProject().getProperty("wpconfig.encoding"),
                                                                           getProject().getProperty("ForcePropConsolidation"));
            consolidator.removeProperties(componentName);
        } catch (Exception e) {
            throw new BuildException(e);
        } catch (Throwable e) {
            throw new BuildException(e);
        }
    }
    
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }
    
    private String componentName;
}
