package com.ibm.websphere.models.config.cellcompregistry;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EObject;

/**
 * Root of the cell level component registry document (config.xml).
 */
public interface CellCompRegistryCollection extends EObject {

    /** @return a containment list of Registry */
    EList getRegistry();
}
