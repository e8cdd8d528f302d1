/*
 * Builds a three-level tree of offering, assemblies and components, and exposes it to Swing views
 * as a TreeModel. Each node carries a UserNode with its version, descriptor location and
 * dependency ids. One path parses an IUDD descriptor: the root unit gives the offering node, each
 * contained package becomes an assembly through addAssembly, and each of that package's own
 * packages becomes a component through addComponent. The other path copies an offering from a node
 * component registry. Selection changes go through nodeSelection, which notifies the registered
 * listeners with the node's path from the root.
 */
package com.ibm.wps.config.install;

import com.ibm.tivoli.orchestrator.si.model.Alternative;
import com.ibm.tivoli.orchestrator.si.model.ConfigurationUnit;
import com.ibm.tivoli.orchestrator.si.model.ContainedPackage;
import com.ibm.tivoli.orchestrator.si.model.PackageIdentity;
import com.ibm.tivoli.orchestrator.si.model.Requirement;
import com.ibm.tivoli.orchestrator.si.model.Resource;
import com.ibm.tivoli.orchestrator.si.model.RootInstallableUnit;
import com.ibm.tivoli.orchestrator.si.xform.IUDDTransform;
import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.Dependency;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.wkplc.models.compregistry.RegistryHelper;
import com.ibm.wps.config.ConfigEngineUtils;
import com.ibm.wps.config.utils.LogContainer;

import java.util.ArrayList;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Vector;
import java.util.logging.Logger;

import javax.swing.event.TreeModelEvent;
import javax.swing.event.TreeModelListener;
import javax.swing.tree.TreeModel;
import javax.swing.tree.TreeNode;
import javax.swing.tree.TreePath;

import org.eclipse.emf.common.util.EList;

public class OfferingTree implements TreeModel {
    
    private static final long serialVersionUID = 1L;

    /**
     * Top offering node. It is replaced whenever populateTree runs, which drops every assembly
     * added before.
     */
    private OfferingTreeNode root = null;
    /**
     * Base directory put in front of every relative descriptor path. It is kept so addAssembly and
     * addComponent can resolve package paths after construction.
     */
    private String iuddRootDir = ".";
    
    private static Logger log = LogContainer.getLogger(OfferingTree.class);

    /**
     * The descriptor path is iuddRootDir + "/" + file. If it cannot be parsed or the tree cannot be
     * built, the exception reaches the caller.
     */
    public OfferingTree (String iuddRootDir, String file) throws Exception {
        // Must be set before populateTree, which builds each assembly path from it.
        this.iuddRootDir = iuddRootDir;
        populateTree(initialize(iuddRootDir + "/" + file));
    }
    
    /**
     * Returns the root installable unit of the descriptor at filePath. Any exception is printed
     * and rethrown.
     */
    public RootInstallableUnit initialize (String filePath) throws Exception {
        RootInstallableUnit rootIU = null;
        try {
            IUDDTransform iuddTransform = new IUDDTransform();
            // The transform result's root is cast to RootInstallableUnit, so a descriptor with
            // another root type fails with a ClassCastException.
            rootIU = (RootInstallableUnit)iuddTransform.transform(filePath).getRoot();
            
        } catch (Exception e) {
			e.printStackTrace();
			throw e;
		}
        return rootIU;
    }
    
    /**
     * Replaces root with a node built from the package identity, then adds one assembly per
     * contained package. An exception stops the loop and is printed and rethrown.
     */
    public void populateTree (RootInstallableUnit rootIU) throws Exception {
        try {
            
            PackageIdentity pID = rootIU.getPackageIdentity();
            
            // Because the root is rebuilt here, assemblies from an earlier tree are discarded.
            // Duplicate names within this descriptor still merge into one node.
            root = new OfferingTreeNode(pID.getName());
            ((OfferingTreeNode.UserNode)root.getUserObject()).setVersion(pID.getVersion());
            ((OfferingTreeNode.UserNode)root.getUserObject()).setContentType(pID.getContentType());
            ((OfferingTreeNode.UserNode)root.getUserObject()).setDisplayName(pID.getDisplayName().getKeyValue());
            ((OfferingTreeNode.UserNode)root.getUserObject()).setManufacturer(pID.getManufacturer().getDisplayName().getKeyValue());
            ((OfferingTreeNode.UserNode)root.getUserObject()).setPackageType(pID.getPackageType());
            
        	List<ContainedPackage> assemblies = (List<ContainedPackage>) rootIU.getContainedPackages();
        	for (int i=0; i < assemblies.size(); i++) {
        	    ContainedPackage curAssembly = assemblies.get(i);
        	    // Each assembly path is iuddRootDir/pathName, so root "r" and path "a.xml" give
        	    // "r/a.xml". Since curAssembly is non-null here, the unit comes from its package
        	    // handle and the path only sets the recorded location.
        	    addAssembly(curAssembly, iuddRootDir + "/" + curAssembly.getPathName());
        	}
        } catch (Exception e) {
        	e.printStackTrace();
        	throw e;
        }
    }

    /**
     * Adds or refreshes the assembly node for one contained package under root and returns it. A
     * null package means the descriptor at filePath is parsed; otherwise the unit already loaded
     * in the package handle is used. An existing root child with the same name is reused: its
     * version, location and dependencies are overwritten and its components merged, but it is not
     * added twice. root must already be set.
     */
    public OfferingTreeNode addAssembly(ContainedPackage curAssembly, String filePath) throws Exception {
        OfferingTreeNode curAsmNode = null;
        RootInstallableUnit assemblyIU = null;
        if (curAssembly == null) {
            curAssembly = new ContainedPackage();
            assemblyIU = initialize(filePath);
        } else {
        		assemblyIU = (RootInstallableUnit)curAssembly.getContainedPackageHandle().getRoot();
        }
        
        PackageIdentity pID = assemblyIU.getPackageIdentity();
        
        curAsmNode = new OfferingTreeNode(pID.getName());
        boolean alreadyAdded = false;
    		// Matches by title against root's direct children, and the first match wins.
    		OfferingTreeNode node = (OfferingTreeNode)getChild(getRoot(), pID.getName());
    		if (node != null) {
    		    curAsmNode = node;
    		    alreadyAdded = true;
    		}
		((OfferingTreeNode.UserNode)curAsmNode.getUserObject()).setVersion(pID.getVersion());
		
		// A non-empty filePath replaces the package's stored path. An empty one keeps the stored
		// relative path and puts iuddRootDir in front below, so "a.xml" becomes "r/a.xml". Either
		// way setPathName is called on the caller's package.
		if (!"".equals(filePath)) {
		    curAssembly.setPathName(filePath);
		}
		log.fine("curAssembly before: " + curAssembly.getPathName());
		if ("".equals(filePath)) {
		    curAssembly.setPathName(iuddRootDir + "/" + curAssembly.getPathName());
		}
		log.fine("curAssembly after: " + curAssembly.getPathName());
		((OfferingTreeNode.UserNode)curAsmNode.getUserObject()).setIuddLocation(curAssembly.getPathName());
		
		/* Add all components of assembly to assembly as children */
		List<ContainedPackage> components = (List<ContainedPackage>) assemblyIU.getContainedPackages();
		for (int i=0; i < components.size(); i++) {
			ContainedPackage curComponent = components.get(i);
			// Component descriptors sit in a folder named after the assembly: root "r", assembly
			// "A" and component path "c.xml" give "r/A/c.xml".
			addComponent(curComponent, curAsmNode, iuddRootDir + "/" + pID.getName() + "/" + curComponent.getPathName());
		}
		
		/* Collect the resource ids required by the assembly's configuration units */
		List<Resource> assemblyContainedResources = assemblyIU.getTopology().getResources();
		// Only the requirements of the smallest configuration units count toward the dependency
		// list.
		List<ConfigurationUnit> smallestCUs = assemblyIU.getSmallestConfigurationUnits();
        Vector <String> resourceIDs = new Vector<String>();
        for (Iterator<ConfigurationUnit> cusIter = smallestCUs.iterator(); cusIter.hasNext(); ) {
            ConfigurationUnit cu = cusIter.next();
            List<Requirement> requirements = cu.getRequirements();
            for (Iterator<Requirement> reqIter = requirements.iterator(); reqIter.hasNext(); ) {
                Requirement req = reqIter.next();

// TODO: Supports only ONE alternative in each req
                Alternative alternative = (Alternative) req.getAlternatives().get(0);
                // Only the first alternative's name is compared, and only against ids of resources
                // in this assembly's own topology. A resource is recorded once per requirement
                // naming it, so repeats across requirements stay as duplicates.
                for (Iterator<Resource> resIter = assemblyContainedResources.iterator(); resIter.hasNext(); ) {
                    Resource res = resIter.next();
                    if (alternative.getName().equals(res.getId())) {
                        resourceIDs.add(res.getId());
                    }
                }
            }
        }
		((OfferingTreeNode.UserNode)curAsmNode.getUserObject()).setDependencies(resourceIDs);
		
		/* Add assembly to offering */
		if (alreadyAdded == false) {
		    // Skipped for a reused node, which is already a child of root.
		    root.add(curAsmNode);
		}
		
		return curAsmNode;
    }

    /**
     * Adds or refreshes the component node for one contained package under curAsmNode and returns
     * it, in the same way as addAssembly. A null package means filePath is parsed, and a child
     * with the same name is reused and overwritten rather than added twice. Dependencies are the
     * ids of the component's own topology resources named by the requirements of its smallest
     * configuration units.
     */
    public OfferingTreeNode addComponent(ContainedPackage curComponent, OfferingTreeNode curAsmNode, String filePath) throws Exception {
        OfferingTreeNode curCompNode = null;
        RootInstallableUnit compIU = null;
        if (curComponent == null) {
            curComponent = new ContainedPackage();
            compIU = initialize(filePath);
        } else {
        		compIU = (RootInstallableUnit)curComponent.getContainedPackageHandle().getRoot();
        }
        
        List<Resource> assemblyContainedResources = compIU.getTopology().getResources();
        
        PackageIdentity pID = compIU.getPackageIdentity();
        
        curCompNode = new OfferingTreeNode(pID.getName());
        boolean alreadyAdded = false;
        OfferingTreeNode node = (OfferingTreeNode)getChild(curAsmNode, pID.getName());
		if (node != null) {
		    curCompNode = node;
		    alreadyAdded = true;
		}

		((OfferingTreeNode.UserNode)curCompNode.getUserObject()).setVersion(pID.getVersion());
		
		log.fine("curComp before: " + curComponent.getPathName());
		// Unlike addAssembly, an empty filePath builds the location from the parent's title: root
		// "r", assembly "A" and stored "c.xml" give "r/A/c.xml". Any other filePath is used as is.
		if ("".equals(filePath)) {
		    curComponent.setPathName(iuddRootDir + "/" + ((OfferingTreeNode.UserNode)curAsmNode.getUserObject()).getTitle() + "/" + curComponent.getPathName());
		} else {
		    curComponent.setPathName(filePath);
		}
		log.fine("curComp after: " + curComponent.getPathName());
		((OfferingTreeNode.UserNode)curCompNode.getUserObject()).setIuddLocation(curComponent.getPathName());
		
		/* Add all dependencies to component */
		List<ConfigurationUnit> smallestCUs = compIU.getSmallestConfigurationUnits();
        Vector <String> resourceIDs = new Vector<String>();
        for (Iterator<ConfigurationUnit> cusIter = smallestCUs.iterator(); cusIter.hasNext(); ) {
            ConfigurationUnit cu = cusIter.next();
            List<Requirement> requirements = cu.getRequirements();
            for (Iterator<Requirement> reqIter = requirements.iterator(); reqIter.hasNext(); ) {
                Requirement req = reqIter.next();
                
// TODO: Supports only ONE alternative in each req
                Alternative alternative = (Alternative) req.getAlternatives().get(0);
                for (Iterator<Resource> resIter = assemblyContainedResources.iterator(); resIter.hasNext(); ) {
                    Resource res = resIter.next();
                    if (alternative.getName().equals(res.getId())) {
                        resourceIDs.add(res.getId());
                    }
                }
            }
        }
		((OfferingTreeNode.UserNode)curCompNode.getUserObject()).setDependencies(resourceIDs);
		
		if (alreadyAdded == false) {
		    curAsmNode.add(curCompNode);
		}
		
		return curCompNode;
    }
    
	
	/**
	 * Builds the same three-level shape from the registry's record for offeringName instead of
	 * from descriptors. Nodes get only a title, a version and dependencies, taken as each
	 * Dependency's object name; iuddLocation stays empty. Every assembly and component is added as
	 * a new node, so repeated names are not merged as they are in addAssembly.
	 */
	public OfferingTree(NodeCompRegistryCollection nodeCompRegistryCollection, String offeringName, String iuddRootDir) {
		Offering offering = RegistryHelper.getOfferingFromRegistry(nodeCompRegistryCollection, offeringName);

		root = new OfferingTreeNode(offering.getOfferingName());
		this.iuddRootDir = iuddRootDir;

		((OfferingTreeNode.UserNode)root.getUserObject()).setVersion(offering.getVersion());
		
		EList assemblies = offering.getAssembly();
		OfferingTreeNode assemblyNodes[] = new OfferingTreeNode[ assemblies.size() ];
		for (int i=0; i < assemblies.size(); i++) {
			Assembly curAssembly = (Assembly)assemblies.get(i);
			assemblyNodes[i] = new OfferingTreeNode(curAssembly.getAssemblyName());
			
			((OfferingTreeNode.UserNode)assemblyNodes[i].getUserObject()).setVersion(curAssembly.getVersion());
			
			EList components = curAssembly.getComponent();
			OfferingTreeNode componentNodes[] = new OfferingTreeNode[ components.size() ];
			for (int j=0; j < components.size(); j++) {
				Component curComponent = (Component)components.get(j);
				componentNodes[j] = new OfferingTreeNode(curComponent.getCompName());
				
				((OfferingTreeNode.UserNode)componentNodes[j].getUserObject()).setVersion(curComponent.getVersion());
				
				EList componentDependencies = curComponent.getDependency();
				Vector <String> componentDependents = new Vector<String>();
				for (Iterator depIterator = componentDependencies.iterator(); depIterator.hasNext(); ) {
					Dependency dep = (Dependency)depIterator.next();
					componentDependents.add(dep.getObjName());
				}
				((OfferingTreeNode.UserNode)componentNodes[j].getUserObject()).setDependencies(componentDependents);
				
				assemblyNodes[i].add(componentNodes[j]);
			}
			
			EList assemblyDependencies = curAssembly.getDependency();
			Vector <String> assemblyDependents = new Vector<String>();
			for (Iterator asmIterator = assemblyDependencies.iterator(); asmIterator.hasNext(); ) {
				Dependency dep = (Dependency)asmIterator.next();
				assemblyDependents.add(dep.getObjName());
			}
			((OfferingTreeNode.UserNode)assemblyNodes[i].getUserObject()).setDependencies(assemblyDependents);
			
			root.add(assemblyNodes[i]);
		}
	}
	
	/**
	 * Logs at FINE level the root title, each assembly with its location, and each component with
	 * its version, location and dependencies. Nothing appears unless the logger is enabled for
	 * FINE, and only two levels below the root are walked.
	 */
	public void printTree() {
		OfferingTreeNode tempNode = ((OfferingTreeNode)getRoot());
		log.fine("ROOT OFFERING: " + ((OfferingTreeNode.UserNode)tempNode.getUserObject()).getTitle());

		for (Enumeration asmIt = tempNode.children(); asmIt.hasMoreElements(); ) {
			OfferingTreeNode tempAsm = ((OfferingTreeNode)asmIt.nextElement());
			log.fine("\tASSEMBLY: " + ((OfferingTreeNode.UserNode)tempAsm.getUserObject()).getTitle() + " :: "
					+ ((OfferingTreeNode.UserNode)tempAsm.getUserObject()).getIuddLocation() + "\n\t\tcomponents: ");
			for (Enumeration compIt = tempAsm.children(); compIt.hasMoreElements(); ) {
				OfferingTreeNode tempComp = ((OfferingTreeNode)compIt.nextElement());
				log.fine(((OfferingTreeNode.UserNode)tempComp.getUserObject()).getTitle()
						+ " v" + ((OfferingTreeNode.UserNode)tempComp.getUserObject()).getVersion()
						+ " :: (" + ((OfferingTreeNode.UserNode)tempComp.getUserObject()).getIuddLocation()
						+ "), ");
				log.fine("\n\t\tdependencies: " + ((OfferingTreeNode.UserNode)tempComp.getUserObject()).getDependencies() + "");
			}
			log.fine("\tdependencies: " + ((OfferingTreeNode.UserNode)tempAsm.getUserObject()).getDependencies() + "");
		}
	}
	
	/**
	 * Sets the log file and enables all levels so the FINE output of printTree is written. It then
	 * builds a tree from a fixed descriptor directory and prints it.
	 */
	public static void main(String[] args) throws Exception {
		LogContainer.setLogFile("G:/activities_beta_user/Install_Engine.log");
		log.setLevel(java.util.logging.Level.ALL);
		log.fine("");
		log.fine("**********************************************************************************");
		log.fine("* Install Engine initiated at: " + ConfigEngineUtils.getDate("MM/dd/yyyy hh:mm:sss"));
		log.fine("**********************************************************************************");
		log.fine("");
		OfferingTree offeringTree = new OfferingTree("G:/activities_beta_user", "Activities.xml");
		offeringTree.printTree();
	}
	
	/**
	 * Listeners are kept in registration order, and fireTreeNodesChanged notifies them in that
	 * order.
	 */
	private Vector treeModelListeners = new Vector();
	
	public Object getRoot() {
		return root;
	}

	/**
	 * Every object this model accepts must be an OfferingTreeNode. index must lie between 0 and
	 * getChildCount(parent) minus 1.
	 */
	public Object getChild(Object parent, int index) {
		return ((OfferingTreeNode)parent).getChildAt(index);
	}

	/**
	 * Linear search of parent's direct children by title. It returns the first match or null,
	 * which addAssembly and addComponent use to detect a node added earlier.
	 */
	public Object getChild(Object parent, String id) {
        for (Enumeration enumNode = ((OfferingTreeNode)parent).children(); enumNode.hasMoreElements(); ) {
            OfferingTreeNode curNode = ((OfferingTreeNode)enumNode.nextElement());
            if (((OfferingTreeNode.UserNode)curNode.getUserObject()).getTitle().equals(id)) {
                return curNode;
            }
	    }
	    return null;
	}
	
	public int getChildCount(Object parent) {
		return ((OfferingTreeNode)parent).getChildCount();
	}

	public boolean isLeaf(Object node) {
		return ((OfferingTreeNode)node).isLeaf();
	}

	/**
	 * Only prints the path and value to standard output. The node is not changed and no listener
	 * is notified.
	 */
	public void valueForPathChanged(TreePath path, Object newValue) {
		System.out.println("*** path changed : " + path + " --> " + newValue);
	}

	/**
	 * DefaultMutableTreeNode.getIndex returns -1 when child is not a child of parent.
	 */
	public int getIndexOfChild(Object parent, Object child) {
		return ((OfferingTreeNode)parent).getIndex((TreeNode)child);
	}
	
	/**
	 * Adds a listener for the TreeModelEvent posted after the tree changes.
	 */
	public void addTreeModelListener(TreeModelListener listener) {
		treeModelListeners.addElement(listener);
	}

	/**
	 * Removes a listener previously added with <B>addTreeModelListener()</B>.
	 */
	public void removeTreeModelListener(TreeModelListener listener) {
		treeModelListeners.removeElement(listener);
	}
	
	/**
	 * Sets or clears the node's flag, then tells listeners the node changed, passing its path from
	 * the root. A null node does nothing, and the children's flags are left unchanged.
	 */
	public void nodeSelection (OfferingTreeNode node, boolean isSelected) {
		if (node != null) {
			node.setSelected(isSelected);
			this.fireTreeNodesChanged(this, getPathToRoot(node));
		}
	}

	protected void fireTreeNodesChanged(Object source, Object[] path) {
        int             i, count;

		count = treeModelListeners.size();

		// One event is built and shared by all listeners.
		TreeModelEvent e = new TreeModelEvent(source, path);
		for (i = 0; i < count; i++) {
			((TreeModelListener)treeModelListeners.get(i)).treeNodesChanged(e);
		}
	}
	
	/**
	 * The array runs from the root down to the node, as a TreeModelEvent path must. For example, a
	 * component gives [offering, assembly, component]. A null node gives an empty array.
	 */
	OfferingTreeNode[] getPathToRoot(OfferingTreeNode aNode) {
        ArrayList      path = new ArrayList();
        
        if (aNode == null) return (OfferingTreeNode[])path.toArray(new OfferingTreeNode[0]);
        
        path.add(aNode);
        aNode = (OfferingTreeNode)aNode.getParent();
        while (aNode != null) {
            path.add(aNode);
            aNode = (OfferingTreeNode)aNode.getParent();
        }
        java.util.Collections.reverse(path);
        return (OfferingTreeNode[])path.toArray(new OfferingTreeNode[0]);
    }
	
	/**
	 * Returns a new array, so callers can iterate it while listeners are added or removed.
	 */
	TreeModelListener[] getTreeModelListeners() {
		int count = treeModelListeners.size();
		TreeModelListener[] result = new TreeModelListener[count];
		for (int i = 0; i < count; i++) {
			result[i] = (TreeModelListener)treeModelListeners.get(i);
		}
		return result;
	}
    
}
