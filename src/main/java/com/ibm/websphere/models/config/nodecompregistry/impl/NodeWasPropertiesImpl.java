package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.NodeWasProperties;

import org.eclipse.emf.ecore.EClass;

/**
 * Stores the four connection values as plain Strings under their feature names. The port is text
 * too, so converting it to a number is left to the caller.
 */
public class NodeWasPropertiesImpl extends ModelObjectImpl implements NodeWasProperties {

    public NodeWasPropertiesImpl(EClass eClass) {
        super(eClass);
    }

    public String getWasUser() {
        return (String) get("wasUser");
    }

    public void setWasUser(String value) {
        set("wasUser", value);
    }

    /**
     * Returns the stored text unchanged, or null while unset.
     */
    public String getWasPassword() {
        return (String) get("wasPassword");
    }

    /**
     * Returns the port as stored text, or null while unset.
     */
    public String getWasPort() {
        return (String) get("wasPort");
    }

    public void setWasPort(String value) {
        set("wasPort", value);
    }

    public String getWasHost() {
        return (String) get("wasHost");
    }

    public void setWasHost(String value) {
        set("wasHost", value);
    }
}
