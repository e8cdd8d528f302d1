/*
 * Ant task that runs ConsolidateProperties with the engine install location, the wpconfig.encoding
 * property and the ForcePropConsolidation flag. It then adds every returned entry to the project,
 * passing its value through TaskHelper.resolveValue first. Any failure becomes a BuildException.
 */
package com.ibm.wps.config.tasks;

import com.ibm.wps.config.ConsolidateProperties;

import java.util.Iterator;
import java.util.Map;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class ConsolidatePropertiesTask extends Task {

	public void execute() throws BuildException {
		try {

			ConsolidateProperties cprops = new ConsolidateProperties(getProject().getProperty("EngineInstallLocation"),getProject().getProperty("wpconfig.encoding"), getProject().getProperty("ForcePropConsolidation"));
			Properties props = cprops.consolidate();
			// A null result adds nothing, and the task still succeeds.
			if (props != null) {
				for (Iterator iter = props.entrySet().iterator(); iter.hasNext();) {
					Map.Entry property = (Map.Entry) iter.next();
					// Keys and values are cast to String, so an entry of another type throws
					// ClassCastException, which is wrapped below.
					String propertyName = (String) property.getKey();
					String propertyValue = (String) property.getValue();
					TaskHelper.addProperty(this.getProject(), propertyName,TaskHelper.resolveValue(getProject(), propertyValue));
				}
			}
		} catch (Exception e) {
			throw new BuildException(e);
		} catch (Throwable e) {
			throw new BuildException(e);
		}
	}

}
