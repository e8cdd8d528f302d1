package com.ibm.wps.config.tasks;

import com.ibm.wps.config.UpdateFileLocation;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Uses the helper methods in the UpdateFileLocation class to update the file location for
 * the specified component, replacing the sourceFile entry of its uninstall list with the new
 * path contained in the targetFile parameter.
 */
public class UpdateFileLocationTask extends Task {
	private String componentName;//componentName
	private String sourceFile;//sourcefile
    private String targetFile;//targetfile
    
    /**
     * Attributes are passed on exactly as set, and are null when omitted. The install location is
     * read from EngineInstallLocation at execution time, not when the attributes are configured.
     */
    public void execute() throws BuildException {

		try {
			//Create an instance of this class, which uses the helper methods 
			//to perform update
	    	new UpdateFileLocation(componentName,sourceFile,targetFile).execute(getProject().getProperty("EngineInstallLocation"));
		} catch (Exception e) {
			// Failures inside UpdateFileLocation reach Ant as a BuildException.
			throw new BuildException(e);
		}
    }

    /**
     * Sets the target file.
     * @param targetFile the new path of the file.
     */
    public void setTargetFile(String targetFile) {
        this.targetFile = targetFile;
    }
    
    /**
     * Sets the source file.
     * @param sourceFile the path the file was registered under.
     */
    public void setSourceFile(String sourceFile) {
        this.sourceFile = sourceFile;
    }
    
    /**
     * Sets the component name.
     * @param componentName namespace of component.
     */
    public void setComponentName(String componentName) {
        this.componentName = componentName;
    }    
}
