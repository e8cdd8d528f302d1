package com.ibm.websphere.models.config.init;

import com.ibm.websphere.models.config.cellcompregistry.CellCompRegistryPackage;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryPackage;

/**
 * Makes the registry models ready for loading and saving documents.
 */
public class WkplcModelInit {

    /**
     * Creates both packages, which registers each under its namespace URI. Repeated calls do
     * nothing more.
     */
    public static void init() {
        NodeCompRegistryPackage.eINSTANCE.getNodeCompRegistryFactory();
        CellCompRegistryPackage.eINSTANCE.getCellCompRegistryFactory();
    }
}
