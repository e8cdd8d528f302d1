// Stand-in for the solution installer's descriptor transform: reads a descriptor file into the
// element wrappers of com.ibm.tivoli.orchestrator.si.model with the JDK's DOM parser.
package com.ibm.tivoli.orchestrator.si.xform;

import com.ibm.tivoli.orchestrator.si.model.RootInstallableUnit;

public class IUDDTransform {

    /** A handle whose getRoot() parses the descriptor at path, relative to the working directory. */
    public RootInstallableUnit.Handle transform(String path) {
        return new RootInstallableUnit.Handle(null, path);
    }
}
