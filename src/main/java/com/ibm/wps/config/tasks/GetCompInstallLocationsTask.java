package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that sets propToSet to one component's install location, or to all of them.
 */
public class GetCompInstallLocationsTask extends Task {

	private String propToSet;
	private String componentName;

	public void execute() throws BuildException {
		
        if (this.propToSet == null || this.propToSet.equals(""))
        {
            throw new BuildException("No property to set was specified");
        }

        boolean providedCompName = false;
        if (this.componentName != null && !this.componentName.equals(""))
        {
        	providedCompName = true;
        }

        NodeCompRegistryCollection registry = RegistryHelper.getCachedRegistry();
        
        String result = "";
        // Each element is a Map.Entry whose key is the component name and whose value is its
        // location.
        Set s = RegistryHelper.getComponentInstallLocations(registry);
        
        // If a specific component name was provided, then only fetch the install
        // location for that particular component
        if (providedCompName)
        {
        	for (Iterator it = s.iterator(); it.hasNext();)
        	{
        		Map.Entry me = (Map.Entry)it.next();
        		// The first matching key wins; if none matches, the property is still set, to "".
        		if (((String)me.getKey()).equals(this.componentName))
        		{
        			result = (String) me.getValue();
        			break;
        		}
        	}
        }
        // If no specific component was provided, then add all of the install
        // locations, separated by commas
        else
        {
        	// Add all of the install locations to the result property,
        	// each followed by a comma
        	for (Iterator it = s.iterator(); it.hasNext();)
        	{
        		Map.Entry me = (Map.Entry)it.next();
        		// Every location is followed by a comma, e.g. "/a" and "/b" give "/a,/b,"; an
        		// empty set gives "". The order follows the set's iterator.
        		result +=(String)me.getValue() + ",";
        	}
        }
        
        TaskHelper.addProperty(getProject(), this.propToSet, result);
        return;

	}

	public void setPropToSet(String propToSet) {
		this.propToSet = propToSet;
	}

	public void setComponentName(String componentName) {
		this.componentName = componentName;
	}

}
