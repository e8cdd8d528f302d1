/*
 * Root of a node registry document. The offerings form an unbounded list, while the global
 * properties form one optional child, both read by feature name.
 */
package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeGlobalProperties;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

public class NodeCompRegistryCollectionImpl extends ModelObjectImpl implements NodeCompRegistryCollection {

    public NodeCompRegistryCollectionImpl(EClass eClass) {
        super(eClass);
    }

    public EList getOffering() {
        return (EList) get("offering");
    }

    /**
     * Returns null until global properties are set or loaded.
     */
    public NodeGlobalProperties getGlobalProperties() {
        return (NodeGlobalProperties) get("globalProperties");
    }

    /**
     * Replaces any earlier global properties, which leave the tree. The new value is also taken
     * out of any former container.
     */
    public void setGlobalProperties(NodeGlobalProperties value) {
        set("globalProperties", value);
    }
}
