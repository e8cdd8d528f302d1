// Stand-in for the solution installer's descriptor model: a resource element of the topology.
package com.ibm.tivoli.orchestrator.si.model;

import org.w3c.dom.Element;

public class Resource extends DescriptorElement {

    Resource(Element element) {
        super(element);
    }

    public String getId() {
        return attr("id");
    }
}
