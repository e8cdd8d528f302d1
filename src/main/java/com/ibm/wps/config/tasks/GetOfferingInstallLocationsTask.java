package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetOfferingInstallLocationsTask extends Task {

	private String propToSet;
	private String offeringName;

	public void execute() throws BuildException {
		
        if (this.propToSet == null || this.propToSet.equals(""))
        {
            throw new BuildException("No property to set was specified");
        }

        boolean providedOfferingName = false;
        if (this.offeringName != null && !this.offeringName.equals(""))
        {
        	providedOfferingName = true;
        }

        NodeCompRegistryCollection registry = RegistryHelper.getCachedRegistry();
        
        String result = "";
        Set s = RegistryHelper.getOfferingInstallLocations(registry);
        
        // If a specific offering name was provided, then only fetch the install
        // location for that particular offering
        if (providedOfferingName)
        {
        	for (Iterator it = s.iterator(); it.hasNext();)
        	{
        		Map.Entry me = (Map.Entry)it.next();
        		if (((String)me.getKey()).equals(this.offeringName))
        		{
        			result = (String) me.getValue();
        			break;
        		}
        	}
        }
        // If no specific offering was provided, then add all of the install
        // locations, separated by commas
        else
        {
        	// Add all of the install locations to the result property,
        	// each followed by a comma
        	for (Iterator it = s.iterator(); it.hasNext();)
        	{
        		Map.Entry me = (Map.Entry)it.next();
        		result +=(String)me.getValue() + ",";
        	}
        }
        
        TaskHelper.addProperty(getProject(), this.propToSet, result);
        return;

	}

	public void setPropToSet(String propToSet) {
		this.propToSet = propToSet;
	}

	public void setOfferingName(String offeringName) {
		this.offeringName = offeringName;
	}
}
