/*
 * Reads the value of the project property whose name is given by source, converts it with
 * ShortPath, and stores the result in the project property named by target. Both attributes must
 * be non-blank, and any conversion error fails the build.
 */
package com.ibm.wps.config.tasks;

import com.ibm.wps.config.ShortPath;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant Task to store the short path version of the source property's value in the target property.
 */
public class ShortPathTask extends Task {

    private String source;
    private String target;

	
	public void execute() throws BuildException {
        if ( (source == null) || (source.trim().equals("")) ||
                (target == null) || (target.trim().equals("")) ) {
            throw new BuildException(this.getClass().toString()+" ERROR: invalid input. " +
                    "\"source\" and \"target\" properties cannot be empty or null.");
        }       
        // source is the name of a property, not a path; if that property is undefined, sourceDir
        // is null and is still passed to ShortPath.
        String sourceDir = getProject().getProperty(source);
        ShortPath shortPath = new ShortPath();
        String result = null;
        try {
            result = shortPath.execute(sourceDir);            
        } catch (Exception e) {
            throw new BuildException(e);
        }

        getProject().setProperty(target, result);
	}
	
    public void setSource(String source) {
        this.source = source;
    }
    
    public void setTarget(String target) {
        this.target = target;
    }
    
    /**
     * Ant needs a setter for each accepted attribute; this one and setDebug take the value and
     * discard it.
     */
    public void setSlashConvert(boolean slashConvert) {
    }    
    
    public void setDebug(boolean debug) {
    }       	
}
