/*
 * Creates the cell registry objects. create(EClass) picks the implementation class by the class's
 * name, and the typed create methods look their class up by name in the package and pass it
 * through that same method. Any other name falls to EMF's default creation.
 */
package com.ibm.websphere.models.config.cellcompregistry;

import com.ibm.websphere.models.config.cellcompregistry.impl.CellCompRegistryCollectionImpl;
import com.ibm.websphere.models.config.cellcompregistry.impl.RegistryImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the cell registry objects, for new documents and for loading.
 */
public class CellCompRegistryFactory extends EFactoryImpl {

    public EObject create(EClass eClass) {
        // Matching is by name only, so these strings must equal the class names the package gives,
        // which are the interfaces' simple names.
        switch (eClass.getName()) {
            case "CellCompRegistryCollection": return new CellCompRegistryCollectionImpl(eClass);
            case "Registry": return new RegistryImpl(eClass);
        }
        return super.create(eClass);
    }

    private EObject create(String className) {
        return create((EClass) getEPackage().getEClassifier(className));
    }

    public CellCompRegistryCollection createCellCompRegistryCollection() {
        return (CellCompRegistryCollection) create("CellCompRegistryCollection");
    }

    public Registry createRegistry() {
        return (Registry) create("Registry");
    }
}
