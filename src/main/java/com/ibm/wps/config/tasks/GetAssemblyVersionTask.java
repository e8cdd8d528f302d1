/*
 * Ant task that looks up one assembly's version in the cached registry. RegistryHelper supplies a
 * set of assembly-to-version entries, and the first entry whose key equals the assembly attribute
 * provides the value. That value is stored in the property named by propToSet. Both attributes
 * must be non-empty.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import java.util.Iterator;
import java.util.Map;
import java.util.Set;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetAssemblyVersionTask extends Task {

	private String propToSet;
	private String assembly;

	public void execute() throws BuildException {
        if (this.propToSet == null || this.propToSet.equals(""))
        {
            throw new BuildException("No property to set was specified");
        }

        if (this.assembly == null || this.assembly.equals(""))
        {
            throw new BuildException("No offering was specified");
        }

        NodeCompRegistryCollection registry = RegistryHelper.getCachedRegistry();
        Set s = RegistryHelper.getAssemblyVersions(registry);
        // Keys are matched with exact, case-sensitive equals. If no entry matches, no property is
        // set and the task still succeeds.
        for (Iterator it = s.iterator(); it.hasNext();)
        {
        	Map.Entry me = (Map.Entry)it.next();
        	if (((String)me.getKey()).equals(this.assembly))
        	{
        		String result = (String) me.getValue();
                TaskHelper.addProperty(getProject(), this.propToSet, result);
                // Stops at the first match, so any later entry with the same key is ignored.
                break;
        	}
            
        }
        
        
	}

	public void setPropToSet(String propToSet) {
		this.propToSet = propToSet;
	}

	public void setAssembly(String assembly) {
		this.assembly = assembly;
	}

}
