package com.ibm.wps.config;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileReader;

/**
 * Rewrites a component's uninstall extract list so that a moved file is registered under its new
 * path.
 */
public class UpdateFileLocation {

	private String componentName;
	private String sourceFile;
	private String targetFile;
	
	  public UpdateFileLocation( String componentName, String sourceFile, String targetFile )
	  {
	  	setComponentName(componentName);
	  	setSourceFile(sourceFile);
	  	setTargetFile(targetFile);
	  	
	  }
	
	/*
	 * Rewrites the component's extract file, replacing the source file entry
	 * with the target file and dropping entries that are no longer files.
	 */
	  public void execute(String theWpRoot) throws Exception {
		  	
		  	String line = "";
		  	String theComponentName = "";
		  	StringBuffer sbFileContents = new StringBuffer();
			try{
			  	 // Slashes in the component name become "_._" so it forms a single file name:
			  	 // "a/b" reads "a_._b.extract".
			  	 theComponentName = StringHelper.replaceAllInstancesOf( componentName, "/", "_._" );

			  	 File extractFile = new File (theWpRoot + "/uninstall/" + theComponentName + ".extract");
			  	 
			  	 BufferedReader in = new BufferedReader(new FileReader(extractFile.getAbsolutePath()));
			     line = in.readLine();
				 while(line != null){ 

			
				 // Line, source and target all get the local separator, so the equals below
				 // matches whatever style each used. The fields keep the converted form after this
				 // call.
				 if (File.separatorChar == '\\'){
					//The machine where installmanager is being executed is a WINDOWS machine
					line = line.replace('/', '\\');
					sourceFile = sourceFile.replace('/', '\\');
					targetFile = targetFile.replace('/', '\\');
					
				 }else if (File.separatorChar == '/'){
					     //The machine where installmanager is being executed is a UNIX like machine
					     line = line.replace('\\', '/');
					     sourceFile = sourceFile.replace('\\', '/');
					     targetFile = targetFile.replace('\\', '/');
					     
				 }
				 
				 File f = new File(line);
				 // Lines that don't name an existing regular file, blank ones included, are
				 // dropped, except the sourceFile entry, which a move has already taken away.
				 // The match against sourceFile is exact and case-sensitive.
				 if (f.isFile() || line.equals(sourceFile)){
					 if(!line.equals(sourceFile)){							  						  						 
						 sbFileContents.append(line + "\n");
					 } else {						 
						 System.out.println("Updating registered file " + line + " with " + targetFile);
						 sbFileContents.append(targetFile + "\n");
	
					 }
				 }		  					  				
				line = in.readLine(); 
			}
			in.close();
			ConfigEngineUtils.createFile(theWpRoot + "/uninstall/" + theComponentName + ".extract", sbFileContents.toString(), false);
			} catch (Exception e) {
				// Any failure is rethrown as a plain Exception with the original as its cause.
				throw new Exception(e);
			}
	}

	
	  /**
	  * @param target The name of target file
	  */
	 public void setTargetFile(String target) {
		 targetFile = target;
	 }

	 /**
	  * @param source The name of source file.
	  */
	 public void setSourceFile(String source) {
		 sourceFile = source;
	 }
	  
	 /**
	  * @param name The name of the component 
	  */
	 public void setComponentName(String name) {
		 componentName = name;
	 }

}
