package com.ibm.websphere.models.config.cellcompregistry;

import org.eclipse.emf.ecore.EObject;

/**
 * One registry entry of the cell, holding a node registry document as text.
 */
public interface Registry extends EObject {

    void setCompRegistryXML(String value);
}
