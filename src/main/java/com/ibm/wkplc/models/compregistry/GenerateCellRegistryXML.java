/*
 * Writes a new cell component registry document. main takes the path from the first argument, or
 * falls back to config.xml, then calls init and emit in that order. init runs the model
 * initialization once and creates the ResourceWidget that emit needs, and emit refuses to run
 * until that has succeeded. emit builds an in-memory collection holding one registry entry,
 * attaches it to a fresh file resource and saves it, reporting progress and errors on standard
 * output. The resource set is discarded however emit ends.
 */
package com.ibm.wkplc.models.compregistry;

import com.ibm.websphere.models.config.cellcompregistry.CellCompRegistryCollection;
import com.ibm.websphere.models.config.cellcompregistry.CellCompRegistryFactory;
import com.ibm.websphere.models.config.cellcompregistry.CellCompRegistryPackage;
import com.ibm.websphere.models.config.cellcompregistry.Registry;
import com.ibm.websphere.models.config.init.WkplcModelInit;

import java.io.IOException;
import java.io.PrintStream;

import org.eclipse.emf.ecore.EObject;
import org.eclipse.emf.ecore.resource.Resource;
import org.eclipse.emf.ecore.resource.ResourceSet;

/**
 * 
 * The primary job of this class is to generate the cell level component
 * registry document (config.xml by default).
 *
 *  
 */
public class GenerateCellRegistryXML {	

	public static final String pgmVersion = "1.1";
	public static final String pgmUpdate = "8/19/07";

	/**
	 * Used by main when no path argument is given; a relative name resolves against the working
	 * directory.
	 */
	public static final String DEFAULT_DOCUMENT_NAME = "config.xml";

	/**
	 * Obtained once in the constructor from the package singleton and used by createRootObject to
	 * build the model objects.
	 */
	CellCompRegistryFactory factory;
	
	/**
	 * Constructor for <b>GenerateCellRegistryXML</b>.
	 */
	public GenerateCellRegistryXML() {
		factory = CellCompRegistryPackage.eINSTANCE.getCellCompRegistryFactory();
	}

	public static void main(String[] args) {

		// The usage line is printed on every run, not only when arguments are missing.
		System.out.println("Usage: " + GenerateCellRegistryXML.class.getName() + " documentPath");

		String documentPath;

		// Only args[0] is read; any further arguments are ignored.
		if (args.length < 1) {
			System.out.println("Defaulting document path.");
			documentPath = DEFAULT_DOCUMENT_NAME;
		} else {
			documentPath = args[0];
		}

		System.out.println("Document path: [ " + documentPath + " ]");

		GenerateCellRegistryXML creator = new GenerateCellRegistryXML();

		// emit is reached only when init succeeded, and its false result covers both a missing
		// initialization and a failed save.
		if (!creator.init()) {
			System.out.println("ERROR: Initialization failed");
		} else if (!creator.emit(documentPath)) {
			System.out.println("ERROR: Document save failed");
		} else {
			System.out.println("Document save was successful.");
		}
	}

	/**
	 * Set only after initializeModel succeeds; emit checks it so that it never runs before
	 * resourceWidget exists.
	 */
	protected boolean didInit = false;

	public boolean getDidInit() {
		return didInit;
	}

	/**
	 * Initialize the model access. <p> It is <b>required </b> that this
	 * method be called before using the configuration model. <p>
	 * 
	 * @return True if the instance is initialized, including when it was
	 *         already initialized. False if initialization failed.
	 */

	protected boolean init() {
		// A second call does no work and returns true, since didInit stays set.
		if (didInit) {
			println("Ignoring redundant initialization request.");
		} else {
			println("Initializing configuration ...");
			// On failure didInit stays false, so a later call tries again.
			if (!initializeModel()) {
				println("Initializing configuration ... failed");
			} else {
				didInit = true;
				println("Initializing configuration ... done");
			}
		}

		return didInit;
	}

	protected boolean emit(String configDocumentPath) {

		// Without this check resourceWidget would still be null in this class and the calls below
		// would fail.
		if (!getDidInit()) {
			println("Emit failure: Initialization failed.");
			return false;
		}

		ResourceWidget resourceWidget = getResourceWidget();

		// The set is created before the try so the finally block always has a set to discard.
		ResourceSet resourceSet = resourceWidget.createResourceSet();
		try {
			println("Preparing resource ...");
			// The resource starts empty for this path; nothing is read from an existing file.
			Resource cellRegResource = resourceWidget.createResource(resourceSet, configDocumentPath);

			EObject configRoot = createRootObject();
			
			// Adds the collection as the resource's content root, which is what gets written on
			// save.
			resourceWidget.storeIntoResource(configDocumentPath, cellRegResource, configRoot);

			println("Preparing resource ... done");

			// Store to the target document using a blank save map.

			println("Saving resource ...");

			try {
				// Writes to the URI the resource was created with, using the empty options map
				// from getSaveMap.
				resourceWidget.saveResource(configDocumentPath, cellRegResource);

			} catch (IOException failure) {
				println("Saving resource ... failed");
				handleError("Failed to save [ " + configDocumentPath + " ]: ", failure);

				// Returning here still runs the finally block, so the resource set is discarded on
				// failure as well.
				return false;
			}

			println("Saving resource ... done");

			return true;
		} finally {
			// Unloads every resource in the set and removes each one from it.
			resourceWidget.discardResourceSet(resourceSet);
		}
	}

	/**
	 * <p>
	 * This method must be called before using the configuration model.
	 * </p>
	 */
	protected boolean initializeModel() {
		try {
			// Any Throwable, errors included, is caught, so a failed initialization yields false
			// instead of ending main.
			WkplcModelInit.init();
		} catch (Throwable t) {
			handleError("Initialization Failure: ", t);
			return false;
		}

		// Created only after model initialization succeeds, so getResourceWidget returns null
		// until then.
		resourceWidget = new ResourceWidget(getOutputStream());
		return true;
	}

	protected ResourceWidget resourceWidget;

	public ResourceWidget getResourceWidget() {
		return resourceWidget;
	}

	/**
	 * Builds a collection with a single registry entry whose XML text is the literal string
	 * "<xml>".
	 */
	protected EObject createRootObject() {
		CellCompRegistryCollection collection = factory
				.createCellCompRegistryCollection();
		Registry registry = factory.createRegistry();
		registry.setCompRegistryXML("<xml>");
		collection.getRegistry().add(registry);
		return collection;
	}

	/**
	 * All progress and error output goes through this stream, so a subclass can redirect it by
	 * overriding this method.
	 */
	public PrintStream getOutputStream() {
		return System.out;
	}

	public void println() {
		getOutputStream().println();
	}

	public void println(String text) {
		getOutputStream().println(text);
	}

	/**
	 * Prints the two strings on one line with nothing between them.
	 */
	public void println(String text, String objPrintString) {
		PrintStream output = getOutputStream();
		output.print(text);
		output.println(objPrintString);
	}

	/**
	 * Prints the message followed by the exception class name, then the full stack trace, all to
	 * the same stream.
	 */
	protected void handleError(String message, Throwable t) {
		println(message, t.getClass().getName());
		t.printStackTrace(getOutputStream());
	}
}
