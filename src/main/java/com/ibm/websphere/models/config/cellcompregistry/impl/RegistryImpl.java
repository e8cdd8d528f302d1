/*
 * One cell registry entry. Its text is stored under the String attribute "compRegistryXML", the
 * only attribute the package gives this class.
 */
package com.ibm.websphere.models.config.cellcompregistry.impl;

import com.ibm.websphere.models.config.cellcompregistry.Registry;
import com.ibm.websphere.models.config.impl.ModelObjectImpl;

import org.eclipse.emf.ecore.EClass;

public class RegistryImpl extends ModelObjectImpl implements Registry {

    public RegistryImpl(EClass eClass) {
        super(eClass);
    }

    public void setCompRegistryXML(String value) {
        set("compRegistryXML", value);
    }
}
