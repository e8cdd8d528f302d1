// Stand-in for the solution installer's descriptor model: a requirement element.
package com.ibm.tivoli.orchestrator.si.model;

import java.util.List;

import org.w3c.dom.Element;

public class Requirement extends DescriptorElement {

    Requirement(Element element) {
        super(element);
    }

    public List<Alternative> getAlternatives() {
        return children("alternative", Alternative::new);
    }
}
