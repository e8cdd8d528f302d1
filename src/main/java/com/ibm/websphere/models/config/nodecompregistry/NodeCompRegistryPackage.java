/*
 * Builds the node registry metamodel in code when the class is first used. Each addClass call
 * defines a class with String attributes, and the addContainment calls then nest those classes
 * from the collection down to task. The feature names given here are the same strings that the
 * implementation classes pass to get and set.
 */
package com.ibm.websphere.models.config.nodecompregistry;

import com.ibm.websphere.models.config.impl.ModelPackageImpl;

import org.eclipse.emf.ecore.EClass;

/**
 * The node component registry model. Every attribute is a String and every reference a
 * containment, so a registry document nests offering, assembly, component and task elements.
 */
public class NodeCompRegistryPackage extends ModelPackageImpl {

    /**
     * A compile-time constant, so the constructor sees it even though eINSTANCE is created during
     * static initialization.
     */
    public static final String eNS_URI = "nodecompregistry.xmi";

    /**
     * Creating the single instance registers the package under eNS_URI. WkplcModelInit touches
     * this field so that documents naming that URI can load.
     */
    public static final NodeCompRegistryPackage eINSTANCE = new NodeCompRegistryPackage();

    private NodeCompRegistryPackage() {
        super("nodecompregistry", eNS_URI, new NodeCompRegistryFactory());

        // All classes are added before any reference, because addContainment needs both its owner
        // and its type to exist.
        EClass collection = addClass(NodeCompRegistryCollection.class);
        EClass globalProperties = addClass(NodeGlobalProperties.class, "cellName", "nodeName", "javaHome");
        EClass wasProperties = addClass(NodeWasProperties.class, "wasUser", "wasPassword", "wasPort", "wasHost");
        EClass offering = addClass(Offering.class, "offeringName", "version", "installLocation", "lastModified");
        EClass assembly = addClass(Assembly.class, "assemblyName", "version", "installLocation", "lastModified");
        EClass component = addClass(Component.class, "compName", "version", "installLocation");
        EClass task = addClass(Task.class, "taskName", "status", "failOnError");
        EClass dependency = addClass(Dependency.class, "objName");
        // One Attribute class serves offering, assembly and component. Dependency likewise serves
        // assembly, component and task, yet each object sits in only one container at a time.
        EClass attribute = addClass(Attribute.class, "attrName", "attrValue");

        // A true flag gives an unbounded list. A false flag leaves a single child, as for
        // globalProperties and wasProperties.
        addContainment(collection, "offering", offering, true);
        addContainment(collection, "globalProperties", globalProperties, false);
        addContainment(globalProperties, "wasProperties", wasProperties, false);
        addContainment(offering, "assembly", assembly, true);
        addContainment(offering, "attribute", attribute, true);
        addContainment(assembly, "component", component, true);
        addContainment(assembly, "dependency", dependency, true);
        addContainment(assembly, "attribute", attribute, true);
        addContainment(component, "task", task, true);
        addContainment(component, "dependency", dependency, true);
        addContainment(component, "attribute", attribute, true);
        addContainment(task, "dependency", dependency, true);
    }

    public NodeCompRegistryFactory getNodeCompRegistryFactory() {
        return (NodeCompRegistryFactory) getEFactoryInstance();
    }
}
