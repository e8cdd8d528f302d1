package com.ibm.websphere.models.config.nodecompregistry;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * A configuration task of a component: its status ("OK", "FAIL", ...) and whether a failure
 * stops the run ("true"/"false").
 */
public interface Task extends EObject {

    String getTaskName();

    void setTaskName(String value);

    String getStatus();

    void setStatus(String value);

    String getFailOnError();

    void setFailOnError(String value);

    /** @return a containment list of Dependency */
    EList getDependency();
}
