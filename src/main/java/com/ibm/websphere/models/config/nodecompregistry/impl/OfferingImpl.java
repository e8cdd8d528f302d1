package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.Offering;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * An offering whose four String attributes and two containment lists are kept in EMF's dynamic
 * settings. It is reached through the names declared for the Offering class.
 */
public class OfferingImpl extends ModelObjectImpl implements Offering {

    public OfferingImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * Returns null while unset.
     */
    public String getOfferingName() {
        return (String) get("offeringName");
    }

    public void setOfferingName(String value) {
        set("offeringName", value);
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
     * Returns the live assembly list. Adding an Assembly moves it out of any former container.
     */
    public EList getAssembly() {
        return (EList) get("assembly");
    }

    /**
     * Offering's attribute list is its own feature, separate from the attribute lists of Assembly
     * and Component.
     */
    public EList getAttribute() {
        return (EList) get("attribute");
    }
}
