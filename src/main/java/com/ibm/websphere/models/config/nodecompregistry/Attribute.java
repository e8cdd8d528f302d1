package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.ecore.EObject;

/**
 * A name/value pair attached to a registry object.
 */
public interface Attribute extends EObject {

    String getAttrName();

    void setAttrName(String value);

    String getAttrValue();

    void setAttrValue(String value);
}
