/*
 * Ant Copy task limited to one source file and one target file. After the copy, UpdateFileLocation
 * is told, for the named component, that the file moved from sourceFile to targetFile, and it is
 * given the engine install location.
 */
package com.ibm.wps.config.tasks;

import com.ibm.wps.config.UpdateFileLocation;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Copy;

public class CopyFileAndReregisterTask extends Copy {

	private String targetFile;
	private String sourceFile;
	private String componentName;
	

	@Override
    public void execute() throws BuildException
	{
		super.setFile(new File(sourceFile));
		super.setTofile(new File(targetFile));
		// The copy runs first, and if it throws, the re-registration step never runs.
		super.execute();
	
		try {
			UpdateFileLocation utl = new UpdateFileLocation(componentName,sourceFile,targetFile);
			utl.execute(getProject().getProperty("EngineInstallLocation"));
		} catch (Exception e) {
			// Only the re-registration step is wrapped here; copy failures leave as Copy throws
			// them.
			throw new BuildException(e);
		}
	}

	
	
	public void setTargetFile(String targetFile) {
		this.targetFile = targetFile;
	}

	public void setSourceFile(String sourceFile) {
		this.sourceFile = sourceFile;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}


}
