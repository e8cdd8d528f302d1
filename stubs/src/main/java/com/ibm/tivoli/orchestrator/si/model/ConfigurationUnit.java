// Stand-in for the solution installer's descriptor model: a configurationUnit element.
package com.ibm.tivoli.orchestrator.si.model;

import java.util.List;

import org.w3c.dom.Element;

public class ConfigurationUnit extends DescriptorElement {

    ConfigurationUnit(Element element) {
        super(element);
    }

    public List<Requirement> getRequirements() {
        return children("requirement", Requirement::new);
    }

    /** The first artifact child with this type attribute; an empty one if there is none. */
    public Artifact getArtifact(String type) {
        return new Artifact(child("artifact", "type", type));
    }
}
