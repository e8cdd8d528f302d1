/*
 * Ant task that reads one attribute of one offering from the cached registry and stores its value
 * in the property named by propToSet. RegistryHelper first finds the offering by name and then
 * finds the attribute inside it. All three attributes must be non-empty.
 */
package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.Attribute;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class GetOfferingAttributeTask extends Task {

	private String propToSet;
	private String offeringName;
	private String attributeName;

	public void execute() throws BuildException
	{
        // All three checks throw the same usage message, so the message does not say which
        // attribute was missing.
        if (this.propToSet == null || this.propToSet.equals(""))
        	throw new BuildException("usage: <getOfferingAttribute propToSet=\"testProp\" offeringName=\"myoffering\" attributeName=\"myattr\"/>");
        if (this.attributeName == null || this.attributeName.equals(""))
        	throw new BuildException("usage: <getOfferingAttribute propToSet=\"testProp\" offeringName=\"myoffering\" attributeName=\"myattr\"/>");
        if (this.offeringName == null || this.offeringName.equals(""))
        	throw new BuildException("usage: <getOfferingAttribute propToSet=\"testProp\" offeringName=\"myoffering\" attributeName=\"myattr\"/>");
        
        NodeCompRegistryCollection reg = RegistryHelper.getCachedRegistry();
        Offering o = RegistryHelper.getOfferingFromRegistry(reg, this.offeringName);
        // The offering goes straight to getAttributeFromOffering, and a null attribute is the only
        // not-found case handled here.
        Attribute a = RegistryHelper.getAttributeFromOffering(o, this.attributeName);
        
        // A missing attribute does not fail the build. A message is printed and the property stays
        // unset.
        if (a != null)
        	TaskHelper.addProperty(getProject(), this.propToSet, a.getAttrValue());
        else
        	System.out.println("attribute ["+attributeName+"] not found in offering");
	}
	public void setPropToSet(String propToSet) {
		this.propToSet = propToSet;
	}
	public void setOfferingName(String offeringName) {
		this.offeringName = offeringName;
	}
	public void setAttributeName(String attributeName) {
		this.attributeName = attributeName;
	}

}
