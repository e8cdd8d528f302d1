package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An installed assembly of an offering, with its components, dependencies and attributes.
 */
public interface Assembly extends EObject {

    String getAssemblyName();

    void setAssemblyName(String value);

    String getVersion();

    void setVersion(String value);

    String getInstallLocation();

    void setInstallLocation(String value);

    String getLastModified();

    void setLastModified(String value);

    /** @return a containment list of Component */
    EList getComponent();

    /** @return a containment list of Dependency */
    EList getDependency();

    /** @return a containment list of Attribute */
    EList getAttribute();
}
