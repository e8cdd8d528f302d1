/*
 * Maps the node registry model's classes to their implementation classes. create(EClass) switches
 * on the class name, and each typed create method passes its class through it after looking that
 * class up by name in the package. Both paths therefore produce the same classes. The string names
 * have to match those that NodeCompRegistryPackage passes to addClass.
 */
package com.ibm.websphere.models.config.nodecompregistry;

import com.ibm.websphere.models.config.nodecompregistry.impl.AssemblyImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.AttributeImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.ComponentImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.DependencyImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.NodeCompRegistryCollectionImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.NodeGlobalPropertiesImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.NodeWasPropertiesImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.OfferingImpl;
import com.ibm.websphere.models.config.nodecompregistry.impl.TaskImpl;

import org.eclipse.emf.ecore.EClass;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.impl.EFactoryImpl;

/**
 * Creates the node registry objects. Loading a document goes through create(EClass) too, so
 * loaded objects have the same classes as created ones.
 */
public class NodeCompRegistryFactory extends EFactoryImpl {

    /**
     * The switch compares names only, not packages. A name with no case here gets EMF's default
     * object, which does not implement these interfaces.
     */
    public EObject create(EClass eClass) {
        switch (eClass.getName()) {
            case "NodeCompRegistryCollection": return new NodeCompRegistryCollectionImpl(eClass);
            case "NodeGlobalProperties": return new NodeGlobalPropertiesImpl(eClass);
            case "NodeWasProperties": return new NodeWasPropertiesImpl(eClass);
            case "Offering": return new OfferingImpl(eClass);
            case "Assembly": return new AssemblyImpl(eClass);
            case "Component": return new ComponentImpl(eClass);
            case "Task": return new TaskImpl(eClass);
            case "Dependency": return new DependencyImpl(eClass);
            case "Attribute": return new AttributeImpl(eClass);
        }
        return super.create(eClass);
    }

    /**
     * Looks the class up in this factory's package. The typed creators pass only names that the
     * switch above also lists.
     */
    private EObject create(String className) {
        return create((EClass) getEPackage().getEClassifier(className));
    }

    /**
     * The cast holds because each name maps to an implementation of the same-named interface. For
     * example, createTask() passes "Task", gets the package's Task class, reaches the "Task" case
     * and returns a new TaskImpl.
     */
    public NodeCompRegistryCollection createNodeCompRegistryCollection() {
        return (NodeCompRegistryCollection) create("NodeCompRegistryCollection");
    }

    public NodeGlobalProperties createNodeGlobalProperties() {
        return (NodeGlobalProperties) create("NodeGlobalProperties");
    }

    public NodeWasProperties createNodeWasProperties() {
        return (NodeWasProperties) create("NodeWasProperties");
    }

    public Offering createOffering() {
        return (Offering) create("Offering");
    }

    public Assembly createAssembly() {
        return (Assembly) create("Assembly");
    }

    public Component createComponent() {
        return (Component) create("Component");
    }

    public Task createTask() {
        return (Task) create("Task");
    }

    public Dependency createDependency() {
        return (Dependency) create("Dependency");
    }

    public Attribute createAttribute() {
        return (Attribute) create("Attribute");
    }
}
