/*
 * Manages the node component registry document held in an EMF resource. After init succeeds, each
 * of emit, cacheWASRegistry and createNewRegistry sets the shared resource field on its success
 * path. emit loads an existing file. cacheWASRegistry first has the registry XML fetched from the
 * server into a file and then loads that file. createNewRegistry saves an empty collection. Each
 * returns the root NodeCompRegistryCollection, or null on failure. save later rewrites the shared
 * resource with a given object, and syncCacheToRegistry pushes registry.xml from the working
 * directory back to the admin configuration through ResourceWidget.
 */
package com.ibm.wkplc.models.compregistry;

import com.ibm.websphere.models.config.init.WkplcModelInit;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryFactory;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryPackage;
import com.ibm.wps.config.utils.LogContainer;

import java.io.IOException;
import java.io.PrintStream;
import java.util.Properties;
import java.util.logging.Logger;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * This class allows, control of node level component registry. 
 */
public class GenerateNodeRegistryXML {	

	public static final String pgmVersion = "1.1";
	public static final String pgmUpdate = "8/19/07";

	/**
	 * ResourceWidget.loadXMLFromFile reads this name from the working directory when
	 * syncCacheToRegistry runs.
	 */
	public static final String DEFAULT_DOCUMENT_NAME = "registry.xml";

	private NodeCompRegistryFactory factory;
    /**
     * Shared state: emit, cacheWASRegistry and createNewRegistry each replace it, and save writes
     * to whichever resource was set last.
     */
    private Resource resource;    
    
    /**
     * @return the resource
     */
    public Resource getResource() {
        return resource;
    }

    /**
     * @param resource the resource to set
     */
    public void setResource(Resource resource) {
        this.resource = resource;
    }

    public NodeCompRegistryFactory getFactory() {
        return factory;
    }

    public void setFactory(NodeCompRegistryFactory factory) {
        this.factory = factory;
    }

    public static Logger log = LogContainer.getLogger(GenerateNodeRegistryXML.class);
	
	public GenerateNodeRegistryXML() {
		factory = NodeCompRegistryPackage.eINSTANCE.getNodeCompRegistryFactory();
	}

	public static void main(String[] args) {

		System.out.println("Usage: " + GenerateNodeRegistryXML.class.getName() + " documentPath");

		String documentPath;

		if (args.length < 1) {
			System.out.println("Defaulting document path.");
			documentPath = DEFAULT_DOCUMENT_NAME;
		} else {
			documentPath = args[0];
		}

		System.out.println("Document path: [ " + documentPath + " ]");

		GenerateNodeRegistryXML creator = new GenerateNodeRegistryXML();

		if (!creator.init()) {
			System.out.println("ERROR: Initialization failed");
		} else if (creator.emit(documentPath) == null) {
			System.out.println("ERROR: Document save failed");
		} else {
			System.out.println("Document save was successful.");
		}
	}

	/**
	 * Set only after initializeModel succeeds; the document methods check it and return null while
	 * it is false.
	 */
	protected boolean didInit = false;

	public boolean getDidInit() {
		return didInit;
	}

	/**
	 * Initialize the model access. <p> It is <b>required </b> that this
	 * method be called before using the configuration model. 
	 * @return True if the instance is initialized, including when it was
	 *         already initialized. False if initialization failed.
	 */

	public boolean init() {
		// Repeat calls log and return true without initializing again.
		if (didInit) {
			log.info("Ignoring redundant initialization request.");
			
		} else if (!initializeModel()) {
			// The failure goes to standard error, and didInit stays false so a later call can
			// retry.
			System.err.println("Initializing configuration ... failed");
		} else {
			didInit = true;
		}

		return didInit;
	}

	public NodeCompRegistryCollection emit(String configDocumentPath) {

		// Unlike the other document methods, emit returns null here without logging.
		if (!getDidInit()) {
			return null;
		}

		NodeCompRegistryCollection node = null;
		ResourceWidget resourceWidget = getResourceWidget();

		ResourceSet resourceSet = resourceWidget.createResourceSet();

		// Load the existing document and write its root back out.
		resource = resourceWidget.loadResource(resourceSet, configDocumentPath);
		
		// The root is the first object in the loaded resource's contents tree.
		node = getRegistryRoot(resource);
		resourceWidget.storeIntoResource(configDocumentPath, resource, node);
		try {
			// On a save failure null is returned, although resource already points at the loaded
			// document.
			resourceWidget.saveResource(configDocumentPath, resource);
			
		} catch (IOException failure) {
			return null;
		}

		return node;
	}

	public NodeCompRegistryCollection cacheWASRegistry(String outputFileFullPath, boolean isDefault, Properties p) {

		if (!getDidInit()) {
			log.info("Emit failure: Initialization failed.");
			return null;
		}

		NodeCompRegistryCollection node = null;
		ResourceWidget resourceWidget = getResourceWidget();

		ResourceSet resourceSet = resourceWidget.createResourceSet();

		// Fetch the registry from WAS into the output file and load it.
		try {
            // Any failure while fetching or loading, including the Throwable raised when no
            // registry exists, ends here with null and leaves resource unchanged.
            resource = resourceWidget.loadRegistryFromWAS(resourceSet,
            		outputFileFullPath, isDefault, p);
        } catch (Throwable e) {
        	log.fine("WCCM resource is null");
        	return null;
        }
		
		node = getRegistryRoot(resource);
		// The root is saved back to the same file the fetch just wrote.
		resourceWidget.storeIntoResource(outputFileFullPath, resource, node);
		try {
			resourceWidget.saveResource(outputFileFullPath, resource);
			
		} catch (IOException failure) {
			return null;
		}

		return node;
	}

	
	public NodeCompRegistryCollection createNewRegistry(String configDocumentPath) {

		if (!getDidInit()) {
			log.info("Emit failure: Initialization failed.");
			return null;
		}
		
		NodeCompRegistryCollection node = null;
		ResourceWidget resourceWidget = getResourceWidget();
		ResourceSet resourceSet = resourceWidget.createResourceSet();
		// Starts from a new, empty resource at the path, replacing any earlier document held in
		// resource.
		resource = resourceWidget.createResource(resourceSet, configDocumentPath);
		EObject configRoot = createRootObject();
		
		resourceWidget.storeIntoResource(configDocumentPath, resource, configRoot);

		try {
			resourceWidget.saveResource(configDocumentPath, resource);
			
		} catch (IOException failure) {
			return null;
		}
		
		// The root is read back from the resource after saving, so callers get the object that was
		// stored.
		node = this.getRegistryRoot(resource);
		return node;
	}
	
    public NodeCompRegistryCollection getRegistryRoot(Resource resource) {
    	// Takes the first element of the full contents tree, which is the top-level root; on a
    	// resource with no contents next() throws NoSuchElementException.
    	return (NodeCompRegistryCollection) resource.getAllContents().next();
    }
    
    
	protected boolean initializeModel() {

		try {
			// Any Throwable is caught and printed to standard error, and false is returned so init
			// reports failure.
			WkplcModelInit.init();
            
		} catch (Throwable t) {
			t.printStackTrace();
			return false;
		}

		// The widget is created only on success, so the document methods rely on the didInit check
		// to avoid using it while it is null.
		resourceWidget = new ResourceWidget(getOutputStream());

		return true;
	}

	protected ResourceWidget resourceWidget;

	public ResourceWidget getResourceWidget() {
		return resourceWidget;
	}

	protected EObject createRootObject() {
		// The factory is taken from the package singleton here, not from the factory field that
		// setFactory changes.
		return NodeCompRegistryPackage.eINSTANCE.getNodeCompRegistryFactory()
				.createNodeCompRegistryCollection();
	}

	public PrintStream getOutputStream() {
		return System.out;
	}
	
    /**
     * Adds eObj to the contents of the current resource and saves it to that resource's own
     * location. Any exception, including one from a null resource before any document method has
     * run, yields false.
     */
    public boolean save(EObject eObj) {

        try {
            ResourceWidget resourceWidget = getResourceWidget();
            resourceWidget.storeIntoResource(GenerateNodeRegistryXML.DEFAULT_DOCUMENT_NAME, getResource(), eObj);
            resourceWidget.saveResource(GenerateNodeRegistryXML.DEFAULT_DOCUMENT_NAME, 
            		getResource());

            return true;

        } catch (Exception e) {
            return false;
        }
    }
    
    /**
     * Pushes the file registry.xml from the working directory to the admin configuration, not
     * necessarily the cached resource. Returns false when that file cannot be read or the registry
     * calls fail; those failures are also printed.
     */
    public boolean syncCacheToRegistry(boolean isDefault, Properties p) {

        try {
            ResourceWidget resourceWidget = getResourceWidget();
            // Exceptions from reading the file or from the admin calls become false here.
            resourceWidget.saveResourceToAdminConfig(isDefault, p);
            return true;
        } catch (Exception e) {
            return false;
        }
    }


}
