/*
 * Ant Move task limited to one file. After the move, UpdateFileLocation records, for the named
 * component, that the file went from sourceFile to targetFile, and it is given the engine install
 * location.
 */
package com.ibm.wps.config.tasks;

import com.ibm.wps.config.UpdateFileLocation;

import java.io.File;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.taskdefs.Move;

public class MoveFileAndReregisterTask extends Move {
	private String targetFile;
	private String sourceFile;
	private String componentName;
	

    public MoveFileAndReregisterTask() {
    }

    @Override
    public void execute() throws BuildException
	{
		super.setFile(new File(sourceFile));
		super.setTofile(new File(targetFile));
		// The move must finish before re-registration. If the move throws, the failure propagates
		// as Move raised it and the update is skipped.
		super.execute();
	
		try {
			UpdateFileLocation utl = new UpdateFileLocation(componentName,sourceFile,targetFile);
			utl.execute(getProject().getProperty("EngineInstallLocation"));
		} catch (Exception e) {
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
