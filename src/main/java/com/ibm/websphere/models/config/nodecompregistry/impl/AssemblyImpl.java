package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.Assembly;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * An assembly whose four String attributes and three containment lists live in EMF's dynamic
 * settings. Each accessor reads or writes them by the feature name declared for the Assembly
 * class.
 */
public class AssemblyImpl extends ModelObjectImpl implements Assembly {

    public AssemblyImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * Returns null while the attribute is unset, since String attributes have no default value.
     */
    public String getAssemblyName() {
        return (String) get("assemblyName");
    }

    public void setAssemblyName(String value) {
        set("assemblyName", value);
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

    public String getLastModified() {
        return (String) get("lastModified");
    }

    public void setLastModified(String value) {
        set("lastModified", value);
    }

    /**
     * Returns the live list, so changes to it change the model. Adding a Component detaches it
     * from its former container.
     */
    public EList getComponent() {
        return (EList) get("component");
    }

    /**
     * Dependency and attribute lists are separate features from the same-named lists of Component
     * and Offering, even though they share element classes.
     */
    public EList getDependency() {
        return (EList) get("dependency");
    }

    public EList getAttribute() {
        return (EList) get("attribute");
    }
}
