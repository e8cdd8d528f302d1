/*
 * Stand-in for the application server's resource set class: a plain EMF resource set that reads
 * and writes every document as XMI, whatever its file name (registry.xml, config.xml).
 */
package com.ibm.websphere.resource;

import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.impl.ResourceSetImpl;
import org.eclipse.emf.ecore.xmi.impl.XMIResourceFactoryImpl;

public class WASResourceSetImpl extends ResourceSetImpl {

    public WASResourceSetImpl() {
        getResourceFactoryRegistry().getExtensionToFactoryMap()
                .put(Resource.Factory.Registry.DEFAULT_EXTENSION, new XMIResourceFactoryImpl());
    }
}
