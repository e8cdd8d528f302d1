/*
 * Ant task that loads a properties file, reads one key from it and stores the value under another
 * name in the project. The key, the target name and the value each pass through
 * TaskHelper.resolveValue against the project first.
 */
package com.ibm.wps.config.tasks;

import java.io.FileInputStream;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class LoadPropFromFileTask extends Task {

	private String propFile;
	private String propToLoad;
	private String propToSet;
    /**
     * Constructor for LoadPropFromFileTask.
     */
    public LoadPropFromFileTask() {
    }

    /**
     * Loads one property from the property file and sets it in the project.
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException {
      try {
        Properties p = new Properties();
		// A missing or unreadable file throws here and ends as a BuildException.
		p.load(new FileInputStream(this.propFile));

		if (p != null){
			// If the key is absent from the file, value is null and is still passed on to
			// resolveValue and addProperty.
			String value = p.getProperty(TaskHelper.resolveValue(getProject(), this.propToLoad));
			TaskHelper.addProperty(this.getProject(), TaskHelper.resolveValue(getProject(), this.propToSet),TaskHelper.resolveValue(getProject(), value));

		}
             
		} catch (Exception e) {

            throw new BuildException(e);
        } catch(Throwable e) {
            throw new BuildException(e);
        }
    }

	public void setPropFile(String propFile) {
		this.propFile = propFile;
	}

	public void setPropToLoad(String propToLoad) {
		this.propToLoad = propToLoad;
	}

	public void setPropToSet(String propToSet) {
		this.propToSet = propToSet;
	}

}
