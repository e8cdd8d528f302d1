// Stand-in for the solution installer's descriptor model: a containedPackage element, naming a
// child descriptor by a path relative to the folder of the descriptor that contains it.
package com.ibm.tivoli.orchestrator.si.model;

import java.io.File;

import org.w3c.dom.Element;

public class ContainedPackage extends DescriptorElement {

    private String pathName;
    /** Resolved against the path as parsed, so setPathName does not move it. */
    private RootInstallableUnit.Handle handle;

    public ContainedPackage() {
        super(null);
    }

    ContainedPackage(Element element, File dir) {
        super(element);
        pathName = attr("pathName");
        handle = new RootInstallableUnit.Handle(dir, pathName);
    }

    public String getPathName() {
        return pathName;
    }

    public void setPathName(String pathName) {
        this.pathName = pathName;
    }

    public RootInstallableUnit.Handle getContainedPackageHandle() {
        return handle;
    }
}
