package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.ecore.EObject;

/**
 * Node-wide settings recorded in the registry: cell, node, Java home and the WAS connection.
 */
public interface NodeGlobalProperties extends EObject {

    void setCellName(String value);

    void setNodeName(String value);

    void setJavaHome(String value);

    NodeWasProperties getWasProperties();

    void setWasProperties(NodeWasProperties value);
}
