package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An installed offering with its assemblies and attributes.
 */
public interface Offering extends EObject {

    String getOfferingName();

    void setOfferingName(String value);

    String getVersion();

    void setVersion(String value);

    String getInstallLocation();

    void setInstallLocation(String value);

    String getLastModified();

    void setLastModified(String value);

    /** @return a containment list of Assembly */
    EList getAssembly();

    /** @return a containment list of Attribute */
    EList getAttribute();
}
