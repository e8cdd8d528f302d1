// Stand-in for the solution installer's descriptor model: an installableUnit element.
package com.ibm.tivoli.orchestrator.si.model;

import org.w3c.dom.Element;

public class InstallableUnit extends DescriptorElement {

    InstallableUnit(Element element) {
        super(element);
    }

    /** The first artifact child with this type attribute; an empty one if there is none. */
    public Artifact getArtifact(String type) {
        return new Artifact(child("artifact", "type", type));
    }
}
