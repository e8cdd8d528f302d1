/*
 * Names the object depended on, as a String under "objName". Nothing here checks that the name
 * exists.
 */
package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.Dependency;

import org.eclipse.emf.ecore.EClass;

public class DependencyImpl extends ModelObjectImpl implements Dependency {

    public DependencyImpl(EClass eClass) {
        super(eClass);
    }

    public String getObjName() {
        return (String) get("objName");
    }

    public void setObjName(String value) {
        set("objName", value);
    }
}
