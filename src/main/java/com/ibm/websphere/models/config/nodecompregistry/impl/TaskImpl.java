package com.ibm.websphere.models.config.nodecompregistry.impl;

import com.ibm.websphere.models.config.impl.ModelObjectImpl;
import com.ibm.websphere.models.config.nodecompregistry.Task;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

/**
 * A task whose name, status and failOnError are stored as Strings, along with an unbounded
 * dependency list.
 */
public class TaskImpl extends ModelObjectImpl implements Task {

    public TaskImpl(EClass eClass) {
        super(eClass);
    }

    public String getTaskName() {
        return (String) get("taskName");
    }

    public void setTaskName(String value) {
        set("taskName", value);
    }

    /**
     * The status is stored as text, with no check against a fixed set of values. It is null while
     * unset.
     */
    public String getStatus() {
        return (String) get("status");
    }

    public void setStatus(String value) {
        set("status", value);
    }

    /**
     * Returns the text as stored, or null while unset. Parsing it as a boolean is left to the
     * caller.
     */
    public String getFailOnError() {
        return (String) get("failOnError");
    }

    public void setFailOnError(String value) {
        set("failOnError", value);
    }

    public EList getDependency() {
        return (EList) get("dependency");
    }
}
