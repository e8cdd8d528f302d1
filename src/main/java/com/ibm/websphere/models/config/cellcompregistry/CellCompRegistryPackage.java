package com.ibm.websphere.models.config.cellcompregistry;

import com.ibm.websphere.models.config.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EClass;

/**
 * The cell component registry model: a collection of Registry entries.
 */
public class CellCompRegistryPackage extends ModelPackageImpl {

    public static final String eNS_URI = "cellcompregistry.xmi";

    public static final CellCompRegistryPackage eINSTANCE = new CellCompRegistryPackage();

    private CellCompRegistryPackage() {
        super("cellcompregistry", eNS_URI, new CellCompRegistryFactory());

        EClass collection = addClass(CellCompRegistryCollection.class);
        // Qualified, since a plain Registry here means the EPackage.Registry this class inherits.
        EClass registry = addClass(com.ibm.websphere.models.config.cellcompregistry.Registry.class, "compRegistryXML");
        addContainment(collection, "registry", registry, true);
    }

    public CellCompRegistryFactory getCellCompRegistryFactory() {
        return (CellCompRegistryFactory) getEFactoryInstance();
    }
}
