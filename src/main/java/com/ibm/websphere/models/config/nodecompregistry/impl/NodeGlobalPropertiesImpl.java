package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.NodeGlobalProperties;
import com.ibm.websphere.models.config.nodecompregistry.NodeWasProperties;

import org.eclipse.emf.ecore.EClass;

/**
 * Holds the node-wide String values and a single wasProperties child. All are stored by the
 * feature names the package gives NodeGlobalProperties.
 */
public class NodeGlobalPropertiesImpl extends ModelObjectImpl implements NodeGlobalProperties {

    public NodeGlobalPropertiesImpl(EClass eClass) {
        super(eClass);
    }

    public void setCellName(String value) {
        set("cellName", value);
    }

    public void setNodeName(String value) {
        set("nodeName", value);
    }

    public void setJavaHome(String value) {
        set("javaHome", value);
    }

    /**
     * Returns null until a NodeWasProperties object is set or loaded.
     */
    public NodeWasProperties getWasProperties() {
        return (NodeWasProperties) get("wasProperties");
    }

    /**
     * As a containment, this detaches both the old value and the new value's former container.
     */
    public void setWasProperties(NodeWasProperties value) {
        set("wasProperties", value);
    }
}
