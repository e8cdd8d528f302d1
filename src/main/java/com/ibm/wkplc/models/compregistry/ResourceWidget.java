/*
 * Wraps EMF resource handling for the registry generators and connects it to the server's admin
 * configuration. Callers create a WASResourceSetImpl, create or load file resources in it, add a
 * root object and save with an empty options map, then discard the set to unload everything.
 * getWasRegistryXML and saveResourceToAdminConfig use AdminConfigRegistry in opposite directions.
 * The first writes the existing registry's XML to a file. The second reads registry.xml from the
 * working directory and stores it as the registry XML, creating the registry when none exists.
 */
package com.ibm.wkplc.models.compregistry;

import com.ibm.websphere.resource.WASResourceSetImpl;
import com.ibm.wkplc.was.registry.AdminConfigRegistry;
import com.ibm.wps.config.ConfigEngineUtils;
import com.ibm.wps.config.utils.LogContainer;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;
import java.io.IOException;
import java.io.OutputStream;
import java.io.PrintStream;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.logging.Logger;

import javax.management.ObjectName;

import org.eclipse.emf.common.util.URI;
import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * 
 * After instantiating ResourceWidget, you must do resource-set =
 * createResourceSet() resource = createResource()
 * storeIntoResource(resource, eObj) saveResource(...)
 * 
 *  
 */
public class ResourceWidget {
	
	public static final String pgmVersion = "1.1";
	public static final String pgmUpdate = "8/19/07";
	
    public static Logger log = LogContainer.getLogger(ResourceWidget.class);
	
	/**
	 * Name used by discardResourceSet and unloadResources when no name is paired with a resource.
	 */
	public static final String UNSPECIFIED_RESOURCE = "** UNSPECIFIED RESOURCE **";

	public ResourceWidget(PrintStream errorStream) {
	}

	public ResourceSet createResourceSet() {
		ResourceSet resourceSet = new WASResourceSetImpl();
		return resourceSet;
	}

	public void discardResourceSet(ResourceSet resourceSet) {
		// The resources are copied first because unloadResource removes each one from the set's
		// live list, which would break an iterator over that list.
		ArrayList resources = new ArrayList();
		resources.addAll(resourceSet.getResources());

		Iterator iter = resources.iterator();
		while (iter.hasNext()) {
			Resource res = (Resource) iter.next();
			unloadResource(resourceSet, UNSPECIFIED_RESOURCE, res);
		}
	}

	public boolean loadResources(ArrayList resourceNames,
			ResourceSet resourceSet, ArrayList resources) {
		boolean fail = false;

		int count = resourceNames.size();

		// Stops after the first resource that reports errors, which is still added to resources so
		// the caller can unload it. Example: with three names and errors in the second, resources
		// gains two entries and the method returns false.
		for (int s = 0; !fail && s < count; s++) {
			Resource resource = loadResource(resourceSet, (String) resourceNames
					.get(s));
			resources.add(resource);
			fail = scanForError(resource);
		}

		return !fail;
	}

	/**
	 * Prints the stack trace of every error recorded on the resource and returns true if there was
	 * at least one.
	 */
	protected boolean scanForError(Resource resource) {
		boolean fail = false;
		Iterator iter = resource.getErrors().iterator();
		if (iter.hasNext()) {
			fail = true;

			while (iter.hasNext()) {
				Throwable err = (Throwable) iter.next();
				err.printStackTrace();
			}
		}
		return fail;
	}

	public Resource loadResource(ResourceSet resourceSet, String resourceName) {
		URI resourceURI = URI.createFileURI(resourceName);
		// Passing true loads the file on demand; if the set already holds a resource for this URI,
		// that one is returned.
		Resource resource = resourceSet.getResource(resourceURI, true);
		return resource;
	}
	
    public Resource loadRegistryFromWAS(ResourceSet resourceSet, String resourceName, 
    		boolean isDefault, Properties p) throws Throwable {
    	
    	// The file is written first so the load below reads the registry just fetched. If fetching
    	// fails, the failure reaches the caller and nothing is loaded.
    	this.getWasRegistryXML(resourceName, isDefault, p);
        
        URI resourceURI = URI.createFileURI(resourceName);
        Resource resource = resourceSet.getResource(resourceURI, true);
        return resource;
    }
    
    
    
	public void getWasRegistryXML(String filePath, boolean isDefault, Properties p) throws Throwable  {
		AdminConfigRegistry acr;
		// With isDefault the no-argument constructor is used and p is ignored; otherwise p is
		// passed to the constructor.
		if (isDefault) {
			acr = new AdminConfigRegistry();
		} else {
			acr = new AdminConfigRegistry(p);
		}
    	try {
    		ObjectName on = acr.getExistingRegistry();
    		if ( on == null ) {
    			// A plain Throwable is not an Exception, so it passes the catch below and reaches
    			// the caller. Other failures are printed there and passed on too.
    			throw (new Throwable("ERROR: WAS Registry not found!"));
    		}
        	String str = acr.getRegistryXML(on);
        	// The XML is written to filePath as text so that loadRegistryFromWAS can then parse it
        	// as a file resource.
        	ConfigEngineUtils.createFile(filePath, str, false);
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    		throw e;
    	}
    	
    }
    
	public void unloadResources(ResourceSet resourceSet, ArrayList resourceNames,
			ArrayList resources) {

		Iterator nameIter = resourceNames.iterator();

		Iterator rIter = resources.iterator();
		while (rIter.hasNext()) {
			// Names and resources are paired by position; once names run out UNSPECIFIED_RESOURCE
			// is used, and extra names are ignored.
			String resName = (nameIter.hasNext()) ? (String) nameIter.next()
					: UNSPECIFIED_RESOURCE;
			Resource resource = (Resource) rIter.next();
			unloadResource(resourceSet, resName, resource);
		}

	}

	public void unloadResource(ResourceSet resourceSet, String resourceName,
			Resource resource) {
		resource.getResourceSet();
		// Only loaded resources are unloaded, but every resource is removed from the set.
		if (resource.isLoaded()) {
			resource.unload();
		}
		resourceSet.getResources().remove(resource);
	}

	public boolean isOrphan(Resource res) {
		// True when the resource belongs to no resource set, for example after unloadResource
		// removed it.
		return res.getResourceSet() == null;
	}

	public Resource createResource(ResourceSet resourceSet, String resourceName) {
		// Creates an empty resource for the file URI without reading any existing file.
		Resource resource = resourceSet.createResource(URI
				.createFileURI(resourceName));
		return resource;

	}

	public void storeIntoResource(String resourceName, Resource resource,
			EObject eObj) {
		// Appends eObj to the resource's top-level contents, so it is written with the next save.
		resource.getContents().add(eObj);
	}

	public void saveResource(String resourceName, Resource resource)
			throws IOException {
		// The target is the URI the resource was created or loaded with.
		resource.save(getSaveMap());
	}

    public void saveResourceToAdminConfig(boolean isDefault, Properties p) throws IOException {

		// The file is read before any admin call, so a missing file fails with an IOException
		// before a registry is looked up or created.
		StringBuffer xmlBuf= loadXMLFromFile();
		
		AdminConfigRegistry acr;
		if (isDefault) {
			acr = new AdminConfigRegistry();
		} else {
			acr = new AdminConfigRegistry(p);
		}
		
    	try {
    		ObjectName on = acr.getExistingRegistry();
    		if ( on == null ) {
    			// When no registry exists yet, one is created so the XML has a target.
    			on = acr.createNewRegistry();
    		}
        	acr.setRegistryXML(on, xmlBuf);
        	acr.save();
        	acr.cleanUp();
    		
    	} catch (Exception e) {
    		e.printStackTrace();
    		// The session is discarded on failure too, and the failure reaches the caller.
    		try {
    			acr.cleanUp();
    		} catch (Exception discardFailure) {
    		}
    		throw new IOException(e);
    	}
    	
    }
    
    public StringBuffer loadXMLFromFile() throws IOException {
		
		// Always reads registry.xml in the working directory, whatever resource the caller last
		// saved.
		File file = new File(GenerateNodeRegistryXML.DEFAULT_DOCUMENT_NAME);
		BufferedReader reader = new BufferedReader(new FileReader(file.getAbsolutePath()));
		String line = "";
		StringBuffer xmlBuf= new StringBuffer("");
		
		try {
			// readLine drops line terminators, so the lines are joined with no separators; an
			// empty file yields an empty buffer.
			while((line = reader.readLine()) != null){
				xmlBuf.append(line);
			}
		} finally {
			// The reader is closed even if reading fails.
			reader.close();
		}
		
		return xmlBuf;
    }
    
	public void saveResource(String resourceName, Resource resource,
			OutputStream outputStream) throws IOException {
		// Writes to the given stream instead of the resource's URI, with the same empty options.
		resource.save(outputStream, getSaveMap());
	}

	protected Map getSaveMap() {
		// A new empty map on each call, so saves use the EMF default options; a subclass can
		// override this to add options.
		Map saveMap = new HashMap();
		return saveMap;
	}

}
