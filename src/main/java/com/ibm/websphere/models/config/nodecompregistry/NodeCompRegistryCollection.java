package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Root of a node's component registry document (registry.xml): the installed offerings and the
 * node's global properties.
 */
public interface NodeCompRegistryCollection extends EObject {

    /** @return the offerings, a containment list of Offering */
    EList getOffering();

    NodeGlobalProperties getGlobalProperties();

    void setGlobalProperties(NodeGlobalProperties value);
}
