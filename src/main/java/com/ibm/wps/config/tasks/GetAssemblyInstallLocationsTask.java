package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task that sets propToSet to one assembly's install location, or to all of them.
 */
public class GetAssemblyInstallLocationsTask extends Task {

	private String propToSet;
	private String assemblyName;
	
	public void execute() throws BuildException {

        if (this.propToSet == null || this.propToSet.equals(""))
        {
            throw new BuildException("No property to set was specified");
        }

        boolean providedAssemblyName = false;
        if (this.assemblyName != null && !this.assemblyName.equals(""))
        {
        	providedAssemblyName = true;
        }

        NodeCompRegistryCollection registry = RegistryHelper.getCachedRegistry();
        
        String result = "";
        // Each element is a Map.Entry whose key is the assembly name and whose value is its
        // location.
        Set s = RegistryHelper.getAssemblyInstallLocations(registry);
        
        // If a specific assembly name was provided, then only fetch the install
        // location for that particular assembly
        if (providedAssemblyName)
        {
        	for (Iterator it = s.iterator(); it.hasNext();)
        	{
        		Map.Entry me = (Map.Entry)it.next();
        		// The first matching key wins; if none matches, the property is still set, to "".
        		if (((String)me.getKey()).equals(this.assemblyName))
        		{
        			result = (String) me.getValue();
        			break;
        		}
        	}
        }
        // If no specific assembly was provided, then add all of the install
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

	public void setAssemblyName(String assemblyName) {
		this.assemblyName = assemblyName;
	}

}
