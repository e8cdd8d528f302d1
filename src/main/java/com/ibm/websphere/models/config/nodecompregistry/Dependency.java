package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.ecore.EObject;

/**
 * A dependency on another registry object, by name.
 */
public interface Dependency extends EObject {

    String getObjName();

    void setObjName(String value);
}
