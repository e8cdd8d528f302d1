package com.ibm.websphere.models.config.impl;

import org.eclipse.emf.ecore.EAttribute;
import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EFactory;
import org.eclipse.emf.ecore.EReference;
import org.eclipse.emf.ecore.EStructuralFeature;
import org.eclipse.emf.ecore.impl.EPackageImpl;

/**
 * Base of the registry model packages. The metamodel is built in code; creating a package
 * registers it in the global package registry under its namespace URI, so documents that name
 * that URI can be loaded.
 */
public abstract class ModelPackageImpl extends EPackageImpl {

    protected ModelPackageImpl(String name, String nsURI, EFactory factory) {
        super(nsURI, factory);
        setName(name);
        setNsPrefix(name);
        setNsURI(nsURI);
    }

    /**
     * Adds a class named after its interface, with a String attribute for each name given.
     */
    protected EClass addClass(Class instanceClass, String... attributeNames) {
        EClass eClass = ecoreFactory.createEClass();
        eClass.setName(instanceClass.getSimpleName());
        // The interface becomes the data class of the lists holding this class, so their
        // toArray() returns an array of the interface type.
        eClass.setInstanceClass(instanceClass);
        for (String attributeName : attributeNames) {
            EAttribute attribute = ecoreFactory.createEAttribute();
            attribute.setName(attributeName);
            attribute.setEType(ecorePackage.getEString());
            eClass.getEStructuralFeatures().add(attribute);
        }
        getEClassifiers().add(eClass);
        return eClass;
    }

    /**
     * Adds a containment reference from owner to type, a list when many is true.
     */
    protected void addContainment(EClass owner, String name, EClass type, boolean many) {
        EReference reference = ecoreFactory.createEReference();
        reference.setName(name);
        reference.setEType(type);
        reference.setContainment(true);
        if (many) {
            reference.setUpperBound(EStructuralFeature.UNBOUNDED_MULTIPLICITY);
        }
        owner.getEStructuralFeatures().add(reference);
    }
}
