package com.ibm.wkplc.models.compregistry;

import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.Attribute;
import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.Dependency;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.websphere.models.config.nodecompregistry.Task;
import com.ibm.wps.config.utils.LogContainer;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.Set;
import java.util.logging.Logger;

public class RegistryHelper {
    public static Logger log = LogContainer.getLogger(RegistryHelper.class);

//  ==============================Offering Related==============================
    
    public static NodeCompRegistryCollection getCachedRegistry() {
        // A new generator is built on every call, so nothing here is cached between calls.
        GenerateNodeRegistryXML gnrx = new GenerateNodeRegistryXML();
        if(!gnrx.init()) {
            // A failed init is only logged, and emit still runs and its result is returned.
            log.info("ERROR: Initialization failed");
        }
        return gnrx.emit("registry.xml");
    }

    /**
     * update offering in NodeCompRegistryCollection
     * replaces the first matching entry
     * @param rcoll of type NodeCompRegistryCollection
     * @param offering of type Offering where offeringName
     *        matches offeringName in a matching offering
     *        in rcoll to be replaced
     * @return Offering object that was replaced
     */
    public static Offering updateOfferingInRegistry(NodeCompRegistryCollection rcoll, Offering offering) {
        // Index i refers to the live list because the snapshot is taken just before the loop, and
        // the loop returns after the single set. When no name matches, nothing is added and null
        // is returned.
        Offering[] offeringArr = (Offering[])rcoll.getOffering().toArray();
        for(int i=0; i<offeringArr.length; i++) {
            if(offeringArr[i].getOfferingName().equals(offering.getOfferingName())) {
                log.finest("offering: " + offering.getOfferingName() + " is installed, updating...");
                // The new offering takes over the old one's position, so registry order is kept.
                rcoll.getOffering().set(i, offering);
                return offeringArr[i];
            }
        }
        return null;
    }

    /**
     * add offering to NodeCompRegistryCollection
     * @param rcoll of type NodeCompRegistryCollection
     * @param offering of type Offering
     * @return if successful null, else Offering existing
     */
    public static Offering addOfferingToRegistry(NodeCompRegistryCollection rcoll, Offering offering) {
        // Names are compared with equals, so case matters. When an offering of that name exists it
        // is returned and the registry is left unchanged.
        Offering o = getOfferingFromRegistry(rcoll, offering.getOfferingName());
        if(o!=null) {
            log.info("Offering: " + offering.getOfferingName() + " is already installed");
            return o;
        }

        rcoll.getOffering().add(offering);
        return null;
    }

    /**
     * remove offering from NodeCompRegistryCollection
     * @param rcoll of type NodeCompRegistryCollection
     * @param offeringName of the offering to be deleted
     * @return true if successful, else false
     */
    public static boolean removeOfferingFromRegistry(NodeCompRegistryCollection rcoll, String offeringName) {
        Offering[] offeringArr = (Offering[])rcoll.getOffering().toArray();
        for(int i=0; i<offeringArr.length; i++) {
            if(offeringArr[i].getOfferingName().equals(offeringName)) {
                // Only the first offering with this name is removed. Removing by index is valid
                // only because the method returns right after.
                rcoll.getOffering().remove(i);
                log.info("offering: " + offeringName + " removed");
                return true;
            }
        }
        return false;
    }

    /**
     * retrieve offering from NodeCompRegistryCollection
     * @param rcoll of type NodeCompRegistryCollection
     * @param offeringName ofthe offering to be searched
     * @return entry if exists, else null
     */
    public static Offering getOfferingFromRegistry(NodeCompRegistryCollection rcoll, String offeringName) {
        Offering[] offeringArr = (Offering[])rcoll.getOffering().toArray();
        for(int i=0; i<offeringArr.length; i++) {
            if(offeringArr[i].getOfferingName().equals(offeringName)) {
                log.finest("offering: " + offeringName + " found");
                return offeringArr[i];
            }
        }
        return null;
    }

//  ==============================Assembly Related==============================
    
    /**
     * update assembly in Offering
     * replaces the first matching entry
     * @param offering of type Offering
     * @param assembly of type Assembly w/assemblyName
     * @return assembly to be replaced, or null if not in offering
     */
    public static Assembly updateAssemblyInOffering(Offering offering, Assembly assembly) {
        Assembly[] assemblyArr = (Assembly[])offering.getAssembly().toArray();
        for(int i=0; i<assemblyArr.length; i++) {
            if(assemblyArr[i].getAssemblyName().equals(assembly.getAssemblyName())) {
                log.finest("assembly: " + assembly.getAssemblyName() + " is installed, updating...");
                offering.getAssembly().set(i, assembly);
                return assemblyArr[i];
            }
        }
        return null;
    }

    /**
     * add assembly to Offering in NodeCompRegistryCollection
     * @param nrcoll of type NodeCompRegistryCollection
     * @param offering of type Offering
     * @param assembly of type Assembly
     * @return existing assembly, or null for a new entry
     */
    public static Assembly addAssemblyToRegistry(NodeCompRegistryCollection nrcoll, Offering offering, Assembly assembly) {
        // The assembly goes into the registry's own offering of that name, not into the offering
        // object passed in. That object supplies only the name.
        Offering offer = getOfferingFromRegistry(nrcoll,offering.getOfferingName());
        if(offer != null) {
            Assembly a = getAssemblyFromOffering(offer, assembly.getAssemblyName());
            if(a!=null) {
                log.info("Assembly: " + assembly.getAssemblyName() + " is already installed");
                return a;
            }

            offer.getAssembly().add(assembly);
            return null;
        }
        // Null is returned both here and after a successful add. Here nothing is added, so a null
        // result alone does not show that the assembly was stored.
        log.info("Offering: " + offering.getOfferingName() + " has not been found in this registry");
        return null;
    }

    /**
     * remove assembly from NodeCompRegistryCollection
     * @param nrcoll of type NodeCompRegistryCollection
     * @param assemblyName of the assembly to be removed
     * @return returns true if successful, else false
     */
    public static boolean removeAssemblyFromRegistry(NodeCompRegistryCollection nrcoll, String assemblyName) {
        // Searches all offerings and removes only the first assembly with this name, even if
        // another offering holds one with the same name.
        Offering[] offerings = (Offering[])nrcoll.getOffering().toArray();
        for(int i=0; i<offerings.length; ++i) {
            Assembly[] assemblas = (Assembly[])offerings[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                if(assemblas[j].getAssemblyName().equals(assemblyName)) {
                    // Index j matches the live list because the snapshot was taken just before and
                    // the method returns after this removal.
                    offerings[i].getAssembly().remove(j);
                    log.info("assembly: " + assemblyName + " removed");
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * retrieve attribute from an Offering
     * @param offering of type Offering
     * @param attrName of the attribute to be search
     * @return returns the Attribute that matches, else null
     */
    public static Attribute getAttributeFromOffering(Offering offering, String attrName) {
        Attribute[] attributes = (Attribute[])offering.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attrName)) {
                log.finest("attribute: " + attrName + " found");
                return attributes[i];
            }
        }
        return null;
    }

    /**
     * add attribute to an Offering, an existing one with the same name is replaced
     * @param offering of type Offering
     * @param attribute to be added
     */
    public static void addAttributeToOffering(Offering offering, Attribute attribute) {
        // Unlike the component and assembly variants, an attribute with the same name is replaced
        // in place here rather than kept.
        Attribute[] attributes = (Attribute[])offering.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attribute.getAttrName())) {
                log.info("attribute: " + attribute.getAttrName() + " is already installed... updating");
                // The replacement keeps the old attribute's position in the list.
                offering.getAttribute().set(i, attribute);
                return;
            }
        }
        offering.getAttribute().add(attribute);
    }
    
    /**
     * remove attribute from an Offering
     * @param offering of type Offering
     * @param attrName of the attribute to be remove
     * @return returns true if successful, else false
     */
    public static boolean removeAttributeFromOffering(Offering offering, String attrName) {
        Attribute[] attributes = (Attribute[])offering.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attrName)) {
               // Only the first attribute with this name is removed.
               offering.getAttribute().remove(i);
               log.info("attribute: " + attrName + " removed");
               return true;
            }
        }
        return false;
    }
   
    /**
     * retrieve Assembly from NodeCompRegistryCollection
     * @param nrcoll of type NodeCompRegistryCollection
     * @param assemblyName to retrieve
     * @return Assembly if found, else null
     */
    public static Assembly getAssemblyFromRegistry(NodeCompRegistryCollection nrcoll, String assemblyName) {
        Offering[] offerings = (Offering[])nrcoll.getOffering().toArray();
        for(int i=0; i<offerings.length; ++i) {
            Assembly[] assemblas = (Assembly[])offerings[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                if(assemblas[j].getAssemblyName().equals(assemblyName)) {
                    log.finest("assembly: " + assemblyName + " found");
                    return assemblas[j];
                }
            }
        }
        return null;
    }

    /**
     * retrieve Component from NodeCompRegistryCollection
     * searching through all offerings and assemblies
     * @param rcoll of type NodeCompRegistryCollection
     * @param compName to retrieve
     * @return Component if found, else null
     */
    public static Component getComponentFromRegistry(NodeCompRegistryCollection rcoll, String compName) {
        // The first component with this name wins, in the order offering, then assembly, then
        // component.
        Offering[] offerings  = (Offering[])rcoll.getOffering().toArray();
        if(offerings==null) return null;
 
        for(int i=0; i<offerings.length; ++i) {
            Assembly[] assemblies = (Assembly[])offerings[i].getAssembly().toArray();
            if(assemblies==null) continue;
            for(int j=0; j<assemblies.length; ++j) {
                Component[] components = (Component[])assemblies[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    if(components[k].getCompName().equals(compName)) {
                        return components[k];
                    }
                }
            }
        }

        return null;
    }
    
    /**
     * add Assembly to an Offering
     * @param offering of type Offering
     * @param assembly to be added
     * @return void
     */
    public static void addAssemblyToOffering(Offering offering, Assembly assembly) {
        // An assembly with the same name is kept. The new one is dropped, with only a log line.
        Assembly[] assemblies = (Assembly[])offering.getAssembly().toArray();
        for(int i=0; i<assemblies.length; ++i) {
            if(assemblies[i].getAssemblyName().equals(assembly.getAssemblyName())) {
                log.info("assembly: " + assembly.getAssemblyName() + " is already installed");
                return;
            }
        }
        offering.getAssembly().add(assembly);
    }
    
    /**
     * remove Assembly from an Offering
     * @param offering of type Offering
     * @param assemblyName of the Assembly to be deleted
     * @return true if the assembly was removed, else false
     */
    public static boolean removeAssemblyFromOffering(Offering offering, String assemblyName) {
        Assembly[] assemblies = (Assembly[])offering.getAssembly().toArray();
        for(int i=0; i<assemblies.length; ++i) {
            if(assemblies[i].getAssemblyName().equals(assemblyName)) {
                offering.getAssembly().remove(i);
                log.info("assembly: " + assemblyName + " removed");
                return true;
            }
        }
        return false;
    }
    
    /**
     * retrieve Assembly object from an Offering
     * @param offering of type Offering
     * @param assemblyName of the assembly to be searched
     * @return the Assembly object, or null if not found
     */
    public static Assembly getAssemblyFromOffering(Offering offering, String assemblyName) {
        Assembly[] assemblies = (Assembly[])offering.getAssembly().toArray();
        for(int i=0; i<assemblies.length; ++i) {
            if(assemblies[i].getAssemblyName().equals(assemblyName)) {
                log.finest("assembly: " + assemblyName + " found");
                return assemblies[i];
            }
        }
        return null;
    }
   
//   ==============================Task Related==============================
    /**
     * add Task to a Component
     * @param component of type Component
     * @param task to be added to the Component if not existing
     * @return void
     */
    public static void addTaskToComponent(Component component, Task task) {
        // A task with the same name is kept and the new one is dropped, so its status and
        // dependencies are not applied.
        Task[] tasks = (Task[])component.getTask().toArray();
        for(int i=0; i<tasks.length; ++i) {
            if(tasks[i].getTaskName().equals(task.getTaskName())) {
                log.info("task: " + task.getTaskName() + " is already installed");
                return;
            }
        }
        component.getTask().add(task);
    }
    
    /**
     * remove Task from a Component
     * @param component of type Component
     * @param taskName of the task to be removed
     * @return true if task was removed, else false
     */
    public static boolean removeTaskFromComponent(Component component, String taskName) {
        Task[] tasks = (Task[])component.getTask().toArray();
        for(int i=0; i<tasks.length; ++i) {
            if(tasks[i].getTaskName().equals(taskName)) {
                component.getTask().remove(i);
                log.info("task: " + taskName + " removed");
                return true;
            }
        }
        return false;
    }
    
    /**
     * retrieve an Task object from a Component
     * @param component of type Component
     * @param taskName name of the task to be searched
     * @return Task that was found, or null if not found
     */
    public static Task getTaskFromComponent(Component component, String taskName) {
        Task[] tasks = (Task[])component.getTask().toArray();
        for(int i=0; i<tasks.length; ++i) {
            if(tasks[i].getTaskName().equals(taskName)) {
                log.finest("task: " + taskName + " found");
                return tasks[i];
            }
        }
        return null;
    }

//  ==============================Component Related==============================
    
    /**
     * adds an attribute to a Component object
     * @param component
     * @param attribute
     * @return returns nothing
     */
    public static void addAttributeToComponent(Component component, Attribute attribute) {
        // An attribute with the same name is kept unchanged. Use removeAttributeFromComponent
        // first to change its value.
        Attribute[] attributes = (Attribute[])component.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attribute.getAttrName())) {
                log.info("attribute: " + attribute.getAttrName() + " is already installed");
                return;
            }
        }
        component.getAttribute().add(attribute);
    }
    
    /**
     * remove attribute from a Component
     * @param component of type Component
     * @param attrName name of the attribute to be removed
     * @return true if successful, else false
     */
    public static boolean removeAttributeFromComponent(Component component, String attrName) {
        Attribute[] attributes = (Attribute[])component.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attrName)) {
               component.getAttribute().remove(i);
               log.info("attribute: " + attrName + " removed");
               return true;
            }
        }
        return false;
    }
      
    /**
     * retrieve an attribute from a Component
     * @param component of type Component
     * @param attrName name of the attribute to be retrieved
     * @return Attribute (if found) or null
     */
    public static Attribute getAttributeFromComponent(Component component, String attrName) {
        Attribute[] attributes = (Attribute[])component.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attrName)) {
                log.finest("attribute: " + attrName + " found");
                return attributes[i];
            }
        }
        return null;
    }
    
//  ==============================Dependency Related==============================

    public static void addDependencyToAssembly(Assembly assembly, Dependency dependency) {
        // Dependencies are keyed by objName. A duplicate is dropped rather than replaced.
        Dependency[] dependencies  = (Dependency[])assembly.getDependency().toArray();
        for(int i=0; i<dependencies .length; ++i) {
            if(dependencies[i].getObjName().equals(dependency.getObjName())) {
                log.info("dependency: " + dependency.getObjName() + " is already installed");
                return;
            }
        }
        assembly.getDependency().add(dependency);
    }
    
    public static boolean removeDependencyFromAssembly(Assembly assembly, String objName) {
        Dependency[] dependencies  = (Dependency[])assembly.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(objName)) {
               assembly.getDependency().remove(i);
               log.info("dependency: " + objName + " removed");
               return true;
            }
        }
         return false;
    }
   
    /**
     * Looks up a dependency by objName among the given assembly's dependencies. Returns null when
     * none matches.
     */
    public static Dependency getDependencyFromOfferng(Assembly assembly, String objName) {
        Dependency[] dependencies  = (Dependency[])assembly.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(objName)) {
                log.finest("dependency: " + objName + " found");
               return dependencies[i];
            }
        }
        return null;
    }
  
    /**
     * Same rule as for assemblies: an existing objName keeps its entry and the new dependency is
     * dropped.
     */
    public static void addDependencyToComponent(Component component, Dependency dependency) {
        Dependency[] dependencies  = (Dependency[])component.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(dependency.getObjName())) {
                log.info("dependency: " + dependency.getObjName() + " is already installed");
                return;
            }
        }
        component.getDependency().add(dependency);
    }
   
    public static boolean removeDependencyFromComponent(Component component, String objName) {
        Dependency[] dependencies  = (Dependency[])component.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(objName)) {
                component.getDependency().remove(i);
                log.info("dependency: " + objName + " removed");
               return true;
            }
        }
        return false;
    }
   
    public static Dependency getDependencyFromComponent(Component component, String objName) {
        Dependency[] dependencies  = (Dependency[])component.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(objName)) {
               log.finest("dependency: " + objName + " found");
              return dependencies[i];
            }
        }
       return null;
    }
   
    /**
     * These task dependencies are what getParticipatingComponentListFromRegistry uses to order
     * components, so only the first dependency per objName is kept.
     */
    public static void addDependencyToTask(Task task, Dependency dependency) {
        Dependency[] dependencies  = (Dependency[])task.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(dependency.getObjName())) {
                log.info("dependency: " + dependency.getObjName() + " is already installed");
                return;
            }
        }
        task.getDependency().add(dependency);
    }
   
    public static boolean removeDependencyFromTask(Task task, String objName) {
        Dependency[] dependencies  = (Dependency[])task.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(objName)) {
                task.getDependency().remove(i);
                log.info("dependency: " + objName + " removed");
               return true;
            }
        }
       return false;
    }
   
    public static Dependency getDependencyFromTask(Task task, String objName) {
        Dependency[] dependencies  = (Dependency[])task.getDependency().toArray();
        for(int i=0; i<dependencies.length; ++i) {
            if(dependencies[i].getObjName().equals(objName)) {
                log.finest("dependency: " + objName + " found");
               return dependencies[i];
            }
        }
       return null;
    }
    
//  ==============================Component Related==============================
    /**
     * adds a component object to an assembly, existing object will be replaced
     * @param assembly
     * @param component
     * @return true (no exiting obj was replaced), false (an existing obj was replaced)
     */
    public static boolean addComponentToAssembly(Assembly assembly, Component component) {
        // Unlike the other add methods, a matching component is replaced in its old position. The
        // return value tells a replace (false) apart from an add (true).
        Component[] components = (Component[])assembly.getComponent().toArray();
        for(int i=0; i<components.length; ++i) {
            if(components[i].getCompName().equals(component.getCompName())) {
                log.info("component: " + component.getCompName() + " is already installed");
                assembly.getComponent().set(i, component);
                return false;
            }
        }
        assembly.getComponent().add(component);
        return true;
    }
    
    /**
     * Removes only the first component with this name. Returns false when none matches.
     */
    public static boolean removeComponentFromAssembly(Assembly assembly, String compName) {
        Component[] components = (Component[])assembly.getComponent().toArray();
        for(int i=0; i<components.length; ++i) {
            if(components[i].getCompName().equals(compName)) {
                assembly.getComponent().remove(i);
                log.info("component: " + compName + " removed");
                return true;
            }
        }
        return false;
    }
    
    public static Component getComponentFromAssembly(Assembly assembly, String compName) {
        Component[] components = (Component[])assembly.getComponent().toArray();
        for(int i=0; i<components.length; ++i) {
            if(components[i].getCompName().equals(compName)) {
                log.finest("component: " + compName + " found");
                return components[i];
            }
        }
        return null;
    }

    /**
     * Offerings without an install location are left out. Duplicate offering names keep the
     * location of the last one. The set returned is the entry set of a new map built on each call.
     */
    public static Set getOfferingInstallLocations(NodeCompRegistryCollection rcoll) {
        HashMap locs = new HashMap();
        Offering[] offeringArr = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return locs.entrySet();
        for(int i=0; i<offeringArr.length; ++i) {
            String loc = offeringArr[i].getInstallLocation();
            if(loc!=null)
                locs.put(offeringArr[i].getOfferingName(), loc);
        }
        return locs.entrySet();
    }

    /**
     * Keyed by component name across all assemblies, so the same name in two assemblies keeps only
     * the last location in registry order.
     */
    public static Set getComponentInstallLocations(NodeCompRegistryCollection rcoll) {
        HashMap locs = new HashMap();
        Offering[] offeringArr = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return locs.entrySet();
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblies = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblies==null) continue;
            for(int j=0; j<assemblies.length; ++j) {
                Component[] components = (Component[])assemblies[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    String loc = components[k].getInstallLocation();
                    if(loc!=null)
                        locs.put(components[k].getCompName(), loc);
                }
            }
        }
        return locs.entrySet();
    }
    
    /**
     * Keyed by assembly name. A later assembly with the same name overwrites an earlier one's
     * location, and null locations are skipped.
     */
    public static Set getAssemblyInstallLocations(NodeCompRegistryCollection rcoll) {
        HashMap locs = new HashMap();
        Offering[] offeringArr = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return locs.entrySet();
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblies = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblies==null) continue;
            for(int j=0; j<assemblies.length; ++j) {
                String loc = assemblies[j].getInstallLocation();
                if(loc!=null)
                    locs.put(assemblies[j].getAssemblyName(), loc);
            }
        }
        return locs.entrySet();
    }
    
    /**
     * An attribute with the same name is kept. The new one is dropped and logged.
     */
    public static void addAttributeToAssembly(Assembly assembly, Attribute attribute) {
        Attribute[] attributes = (Attribute[])assembly.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attribute.getAttrName())) {
                log.info("attribute: " + attribute.getAttrName() + " is already installed");
                return;
            }
        }
        assembly.getAttribute().add(attribute);
    }
    
    public static boolean removeAttributeFromAssembly(Assembly assembly, String attrName) {
        Attribute[] attributes = (Attribute[])assembly.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attrName)) {
               assembly.getAttribute().remove(i);
               log.info("attribute: " + attrName + " removed");
               return true;
            }
        }
       return false;
    }
    
    public static Attribute getAttributeFromAssembly(Assembly assembly, String attrName) {
        Attribute[] attributes = (Attribute[])assembly.getAttribute().toArray();
        for(int i=0; i<attributes.length; ++i) {
            if(attributes[i].getAttrName().equals(attrName)) {
                log.finest("attribute: " + attrName + " found");
                return attributes[i];
            }
        }
        return null;
    }
    
//  ==============================Dependency Related==============================
    
    private static HashMap deleteList = new HashMap();
    /**
     * Comma-prefixed output built by dfs. It is read by sort once all participants are visited.
     */
    private static String sortedList;
    /**
     * The names already appended to sortedList, in the same order.
     */
    private static LinkedList sortedCheckList;

    /**
     * Return the components whose task is not yet OK
     * (or all components having the task if isUpdate is set).
     * Return a comma separated list of components in dependency
     * sorted order
     * @param rcoll of type NodeCompRegistryCollection
     * @param taskName name of the task to look for
     * @param isUpdate include components whose task status is OK
     * @return comma separated list of the participants
     */
    public static String getParticipatingComponentListFromRegistry(NodeCompRegistryCollection rcoll,
                                                                 String taskName,
                                                                 boolean isUpdate) {
        
        
        // Maps a component name to the dependency array of its task. A name is registered only
        // once, so for duplicate component names the first one in registry order supplies the
        // dependencies.
        HashMap dependencies = new HashMap();
        ArrayList participants = new ArrayList();
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return sort(dependencies, participants);

        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    Task task = getTaskFromComponent(components[k],taskName);
                    if(task==null) continue;
                    // The status must be exactly "OK", with case significant, to be left out. With
                    // isUpdate set, every component that has the task takes part.
                    if(!task.getStatus().equals("OK") || isUpdate) {
                        if(dependencies.get(components[k].getCompName())==null) {
                            Dependency[] deps = (Dependency[])task.getDependency().toArray();
                            dependencies.put(components[k].getCompName(), deps);
                            // participants keeps registry order, and sort uses it to break ties
                            // between independent components.
                            participants.add(components[k].getCompName());
                        }
                    }
                }
            }
        }
        return sort(dependencies, participants);
    }

    /**
     * Orders the participant names by their task dependencies. The result has one ",name" per
     * participant and is "" when there are none. Participants with no ordering between them keep
     * their order in v, which is registry order.
     */
    private static String sort(HashMap depList, ArrayList v) {
        Iterator anIterator = v.iterator();
        // The three static fields hold the state of a single sort. They are reset here, so nothing
        // carries over from an earlier call.
        deleteList = new HashMap();
        sortedList = "";
        sortedCheckList = new LinkedList();
        while(anIterator.hasNext()) {
            String nodeName = (String) anIterator.next();
            // Every participant starts unvisited. The flags are the strings "false" and "true",
            // not Boolean values, and are compared ignoring case.
            deleteList.put(nodeName, "false");
        }
        for(int  i = 0; i<v.size(); i++) {
            String node = (String) v.get(i);
            // A participant already reached as a dependency of an earlier one is marked "true" by
            // now and is not visited again.
            if (((String)deleteList.get(node)).equalsIgnoreCase("false")) {
                dfs(node, depList);
            }
        }
        
        return sortedList;
    }

    /**
     * Depth-first visit that appends a node only after every dependency it reaches, so
     * dependencies come before their dependents. For participants [a, b] where a's task depends on
     * b, the result is ",b,a". It is only called for participant names, and each of them has an
     * array in depList.
     */
    private static void dfs(String node, HashMap depList)
    {
        // Dependencies naming a component outside depList are skipped by the null check below;
        // they do not reach this lookup.
        Dependency[] deps = (Dependency[]) depList.get(node);
        // The node is marked before its dependencies are visited, so a dependency cycle leads
        // back to a node that already reads "true" and the recursion ends.
        deleteList.put(node, "true");
        for(int i  = 0; i<deps.length; i++) {
            Dependency dep = deps[i];
            // A name with no deleteList entry is not a participant for this task, so that
            // dependency is ignored and adds nothing to the order.
            if (deleteList.get(dep.getObjName()) != null) {
                // The "false" test lets each node be expanded from only one path. The name check
                // stops a dependency on the node itself from recursing; that check ignores case,
                // while the deleteList lookup does not.
                if((((String)deleteList.get(dep.getObjName())).equalsIgnoreCase("false")) &&
                   (!dep.getObjName().equalsIgnoreCase(node))){
                    dfs(dep.getObjName(), depList);
                }
            }
        }
        // The check list keeps a name from being appended twice. Each name is written with a
        // leading comma, so a non-empty result always starts with ",".
        if(sortedCheckList.indexOf(node)<0){
            sortedCheckList.addLast(node);
            sortedList = sortedList + "," + node;
        }
    }

    /**
     * Update all entries in offering file that have a taskName entry to have a specific value
     * @param rcoll of type NodeCompRegistryCollection
     * @param taskName of the property to be updated
     * @param status to set
     * @return true if a entry was found, else false
     */
    public static boolean updateAllRegistryEntries(NodeCompRegistryCollection rcoll,
                                                  String taskName, String status) {
        
        // True if at least one component had the task. Every component holding the task is
        // changed, whatever its current status.
        boolean foundEntry = false;
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return false;

        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    Task task = getTaskFromComponent(components[k],taskName);
                    if(task==null) continue;
                    task.setStatus(status);
                    // The status "FAIL" is the one logged as marking the task to run again.
                    if(status.equals("FAIL"))
                        log.fine("registry property: " + taskName + " status set to run again successfully");
                    else
                        log.fine("registry property: " + taskName + " set to " + status + " successfully");
                    foundEntry = true;
                }
            }
        }
        return foundEntry;  
    }

    /**
     * Update the component's task status of rcoll
     * @param rcoll of type NodeCompRegistryCollection
     * @param compName name of the component to be updated
     * @param taskName of the task to be updated
     * @param status of the task to set
     * @return true if component was found, else false
     */
    public static boolean updateComponentStatus(NodeCompRegistryCollection rcoll,
                                                String compName, String taskName,
                                                String status) {
        // Every component with this name is updated, not only the first. foundEntry is set only
        // where the task exists.
        boolean foundEntry = false;
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return false;

        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    if(components[k].getCompName().equals(compName)) {
                        Task task = getTaskFromComponent(components[k],taskName);
                        // This skips only the current component, and the search goes on through
                        // the rest of the registry.
                        if(task==null) continue;
                        task.setStatus(status);
                        if(status.equals("FAIL"))
                            log.fine("registry property: " + taskName + " status set to run again successfully");
                        else
                            log.fine("registry property: " + taskName + " set to " + status + " successfully");
                        foundEntry = true;
                    }
                }
            }
        }
        return foundEntry;          
    }
    
    /**
     * get the component's task status of rcoll
     * @param rcoll of type NodeCompRegistryCollection
     * @param compName name of the component to be searched
     * @param taskName of the task to be searched
     * @return the component's status if matched, else an empty string
     */
    public static String getComponentStatus(NodeCompRegistryCollection rcoll,
                                                String compName, String taskName) {
        // Returned unchanged when no matching component has the task. When several components
        // match, the status of the last one in registry order wins.
        String status = "";
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return status;
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    if(components[k].getCompName().equals(compName)) {
                        Task task = getTaskFromComponent(components[k],taskName);
                        if(task==null) continue;
                        status = task.getStatus();
                    }
                }
            }
        }
        return status;          
    }

    /**
     * get each offering and its version property
     * @param rcoll of type NodeCompRegistryCollection
     * @return set of offeringNames to versions
     */
    public static Set getOfferingVersions(NodeCompRegistryCollection rcoll) {
        // Offerings with a null version are left out. With duplicate names, the last offering's
        // version is kept.
        HashMap versions = new HashMap();
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return versions.entrySet();
        for(int i=0; i<offeringArr.length; ++i) {
            String version = offeringArr[i].getVersion();
            if(version!=null)
                versions.put(offeringArr[i].getOfferingName(), version);
        }
        return versions.entrySet();
    }

    /**
     * Only the first offering with this name gets the version. An unknown name changes nothing and
     * gives no sign of it.
     */
    public static void setOfferingVersions(NodeCompRegistryCollection rcoll, String offeringName, String version) {
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return;
        for(int i=0; i<offeringArr.length; ++i) {
            if(offeringArr[i].getOfferingName().equals(offeringName)) {
                offeringArr[i].setVersion(version);
                return;
            }
        }
    }
    
    /**
     * get each assembly and its version property
     * @param rcoll of type NodeCompRegistryCollection
     * @return set of assemblyNames to versions
     */
    public static Set getAssemblyVersions(NodeCompRegistryCollection rcoll) {
        // Keyed by assembly name across all offerings, so with duplicate names the last version
        // wins. Null versions are skipped.
        HashMap versions = new HashMap();
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return versions.entrySet();
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                String version = assemblas[j].getVersion();
                if(version!=null)
                    versions.put(assemblas[j].getAssemblyName(), version);
            }
        }
        return versions.entrySet();
    }

    /**
     * Sets only the first assembly with this name in offering order. Returns quietly when none
     * matches.
     */
    public static void setAssemblyVersions(NodeCompRegistryCollection rcoll, String assemblyName, String version) {
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return;
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                if(assemblas[j].getAssemblyName().equals(assemblyName)) {
                    assemblas[j].setVersion(version);
                    return;
                }
            }
        }
    }
    
    /**
     * get each component and its version property
     * @param rcoll of type NodeCompRegistryCollection
     * @return set of componentNames to versions
     */
    public static Set getComponentVersions(NodeCompRegistryCollection rcoll) {
        // Component names repeated across assemblies keep the last version seen. Components
        // without a version are omitted.
        HashMap versions = new HashMap();
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return versions.entrySet();
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    String version = components[k].getVersion();
                    if(version!=null)
                        versions.put(components[k].getCompName(), version);
                }
            }
        }
        return versions.entrySet();
    }
    
    /**
     * Sets only the first component with this name. An unknown name is a silent no-op.
     */
    public static void setComponentVersion(NodeCompRegistryCollection rcoll, String compName, String version) {
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return;
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    if(components[k].getCompName().equals(compName)) {
                        components[k].setVersion(version);
                        return;
                    }
                }
            }
        }
    }
    
    /**
     * return the Assembly for this Component
     * @param rcoll of type NodeCompRegistryCollection
     * @param compName to search for
     * @return if found the Assembly, else null
     */
    public static Assembly getComponentAssembly(NodeCompRegistryCollection rcoll, String compName) {
        // Returns the assembly that holds the first component with this name, so it agrees with
        // getComponentFromRegistry.
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return null;
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    if(components[k].getCompName().equals(compName)) {
                        return assemblas[j];
                    }
                }
            }
        }

        return null;
    }
    /** 
     * return the Offering for this Component
     * @param rcoll of type NodeCompRegistryCollection
     * @param compName to search for
     * @return if found the Offering, else null
     */
    public static Offering getComponentOffering(NodeCompRegistryCollection rcoll, String compName) {
        // Returns the offering of the first component with this name, in the same search order as
        // getComponentAssembly.
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return null;
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                Component[] components = (Component[])assemblas[j].getComponent().toArray();
                if(components==null) continue;
                for(int k=0; k<components.length; ++k) {
                    if(components[k].getCompName().equals(compName)) {
                        log.finest("Component found... return offering: " + offeringArr[i].getOfferingName());
                        return offeringArr[i];
                    }
                }
            }
        }
        return null;
    }

    /**
     * Retrieve the Offering for an Assembly
     * @param rcoll of type NodeCompRegistryCollection
     * @param assemblyName to retrieve its Offering
     * @return Offering if found, else null
     */
    public static Offering getAssemblyOffering(NodeCompRegistryCollection rcoll, String assemblyName) {
        // Returns the offering of the first assembly with this name, in the same order that
        // getAssemblyFromRegistry uses.
        Offering[] offeringArr  = (Offering[])rcoll.getOffering().toArray();
        if(offeringArr==null) return null;
        for(int i=0; i<offeringArr.length; ++i) {
            Assembly[] assemblas = (Assembly[])offeringArr[i].getAssembly().toArray();
            if(assemblas==null) continue;
            for(int j=0; j<assemblas.length; ++j) {
                if(assemblas[j].getAssemblyName().equals(assemblyName)) {
                    return offeringArr[i];
                }
            }
        }
        return null;
    }

}
