/*
 * Ant task that passes its three attributes to a CmdLinePrompt and runs it. A non-null answer is
 * published under the same name both as a project property and as a global filter token.
 */
package com.ibm.wps.config.tasks;

import com.ibm.wps.config.CmdLinePrompt;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class CmdLinePromptTask extends Task {

	private String defaultValue;
	private String propertyName;
	private String timeout;

	public void execute() throws BuildException {
		CmdLinePrompt clp = new CmdLinePrompt();
		clp.setDefaultValue(defaultValue);
		clp.setTimeout(timeout);
		clp.setPropertyName(propertyName);
		String answer = clp.execute();
		// A null answer leaves both the property and the filter untouched, so any earlier value
		// stays.
		if (answer != null) {
			getProject().setProperty(propertyName, answer);
			// The global filter lets filtering copy tasks replace the token named propertyName
			// with the answer.
			getProject().getGlobalFilterSet().addFilter(propertyName, answer);
		}
	}

	public void setDefaultValue(String defaultValue) {
		this.defaultValue = defaultValue;
	}

	public void setPropertyName(String propertyName) {
		this.propertyName = propertyName;
	}

	public void setTimeout(String timeout) {
		this.timeout = timeout;
	}

}
