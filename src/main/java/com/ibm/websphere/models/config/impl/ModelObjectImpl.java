package com.ibm.websphere.models.config.impl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.impl.DynamicEObjectImpl;

/**
 * Base of the registry model objects. Feature values are kept in EMF's dynamic settings, so
 * containment, notification and XMI loading and saving work without generated code; the typed
 * accessors of the subclasses read and write them by feature name.
 */
public class ModelObjectImpl extends DynamicEObjectImpl {

    protected ModelObjectImpl(EClass eClass) {
        super(eClass);
    }

    protected Object get(String featureName) {
        return eGet(eClass().getEStructuralFeature(featureName));
    }

    protected void set(String featureName, Object value) {
        eSet(eClass().getEStructuralFeature(featureName), value);
    }
}
