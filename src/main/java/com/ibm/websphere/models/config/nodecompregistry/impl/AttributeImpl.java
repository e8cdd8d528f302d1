/*
 * A name/value pair whose two values are stored as Strings under "attrName" and "attrValue".
 */
package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.Attribute;

import org.eclipse.emf.ecore.EClass;

public class AttributeImpl extends ModelObjectImpl implements Attribute {

    public AttributeImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * Returns null while unset. Nothing here keeps names unique within a list.
     */
    public String getAttrName() {
        return (String) get("attrName");
    }

    public void setAttrName(String value) {
        set("attrName", value);
    }

    public String getAttrValue() {
        return (String) get("attrValue");
    }

    public void setAttrValue(String value) {
        set("attrValue", value);
    }
}
