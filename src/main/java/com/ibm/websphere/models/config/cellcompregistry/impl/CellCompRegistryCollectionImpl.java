/*
 * Root of the cell registry. Its entries are kept in EMF's dynamic settings under the feature name
 * "registry", which the package declares as an unbounded containment.
 */
package com.ibm.websphere.models.config.cellcompregistry.impl;

import com.ibm.websphere.models.config.cellcompregistry.CellCompRegistryCollection;
import com.ibm.websphere.models.config.impl.ModelObjectImpl;

import org.eclipse.emf.common.util.EList;
import org.eclipse.emf.ecore.EClass;

public class CellCompRegistryCollectionImpl extends ModelObjectImpl implements CellCompRegistryCollection {

    public CellCompRegistryCollectionImpl(EClass eClass) {
        super(eClass);
    }

    /**
     * Returns the live list. Adding a Registry to it moves that entry out of any container it had
     * before.
     */
    public EList getRegistry() {
        return (EList) get("registry");
    }
}
