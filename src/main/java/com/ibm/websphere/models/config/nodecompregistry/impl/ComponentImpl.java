package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.Component;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * A component whose three String attributes and three containment lists are stored by feature name
 * in EMF's dynamic settings. The names match those that the package declares for Component.
 */
public class ComponentImpl extends ModelObjectImpl implements Component {

    public ComponentImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * Returns null while unset.
     */
    public String getCompName() {
        return (String) get("compName");
    }

    public void setCompName(String value) {
        set("compName", value);
    }

    public String getVersion() {
        return (String) get("version");
    }

    public void setVersion(String value) {
        set("version", value);
    }

    public String getInstallLocation() {
        return (String) get("installLocation");
    }

    public void setInstallLocation(String value) {
        set("installLocation", value);
    }

    /**
     * Returns the live task list. Adding a Task moves it out of any container it had before.
     */
    public EList getTask() {
        return (EList) get("task");
    }

    public EList getDependency() {
        return (EList) get("dependency");
    }

    public EList getAttribute() {
        return (EList) get("attribute");
    }
}
