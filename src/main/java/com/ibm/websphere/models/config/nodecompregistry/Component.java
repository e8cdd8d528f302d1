package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * An installed component of an assembly, with its configuration tasks, dependencies and
 * attributes.
 */
public interface Component extends EObject {

    String getCompName();

    void setCompName(String value);

    String getVersion();

    void setVersion(String value);

    String getInstallLocation();

    void setInstallLocation(String value);

    /** @return a containment list of Task */
    EList getTask();

    /** @return a containment list of Dependency */
    EList getDependency();

    /** @return a containment list of Attribute */
    EList getAttribute();
}
