package com.ibm.wps.config.tasks;

import com.ibm.wps.config.FileUtils;

import java.io.File;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Properties;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;

/**
 * Ant Task that provides pre-processing to props files to:
 * 1.  Load the main settings from the configuration specified
 *     main properties file and all subsidiary properties files.
 * 2.  Trims blanks from the specified properties.
 * 3.  Records the names of any properties passed from a parent
 *     process so that later steps can copy them.
 * This task creates a local property (__WpsPropogateList) which
 * contains a list of all of the parent properties so that
 * subsequent steps in the config engine can copy those properties
 * to the app server properties file if needed to provide continuity.
 *
 */
public class PropertyCleanupTask extends Task
{
    /**
     * Marker set as a user property on the first run so later instances of this task in the same
     * project skip the cleanup. Ordinary property settings cannot override a user property once it
     * is set.
     */
    public static final String CLEANUP_DONE_PROPERTY = "__WpsCleanupExecuted";
    
    /**
     *  Overridden Task method.
     */
    @Override
    public void init() throws BuildException
    {
        // only do this the first time!
        if ( getProject() != null )
        {
        	// don't do it more than once per engine invocation
            if ( getProject().getProperty(CLEANUP_DONE_PROPERTY) == null )
            {
                // Indicate we been called once with this process.  The actual
                // value does not really matter.
                getProject().setUserProperty( CLEANUP_DONE_PROPERTY, "true" );
          	
                
                // For now, hard-code the loading of the known properties
                // (note this assumes that the property names are unchanged for the
                // types of things we will be checking for the config engine in
                // the foreseeable future).
                String propsDir = getProject().getProperty( "properties.dir" );
                // Without properties.dir nothing is loaded or trimmed at all, and that includes
                // the parent and child files below.
                if ( propsDir != null )
                {
                    // load the main props, plus any other
                    // pertinent properties files since they may have been updated
                    // during the script execution.
                    updateProperties( getProject().getProperty( "cfg.file.name" ), propsDir );
                    // Any of these names may be unset. updateProperties does nothing for a null
                    // name, so a missing entry is skipped and does not fail.
                    updateProperties( getProject().getProperty( "dbtype.cfg.file.name" ), propsDir );
                    updateProperties( getProject().getProperty( "dbdomain.cfg.file.name" ), propsDir );
                    updateProperties( getProject().getProperty( "sourceDb.cfg.file.name" ), propsDir );
                    updateProperties( getProject().getProperty( "wp.sec.internal.file.name" ), propsDir );
                    updateProperties( getProject().getProperty( "comp.cfg.file.name" ), propsDir );

                    // If we got a parent properties file set, load it.  Key off
                    // those properties unless explicitly told not to.
                    String parentPropsName = getProject().getProperty( "parentProperties" );
                    // Only the parent file contributes names to __WpsPropogateList. The child file
                    // further down is only trimmed.
                    if ( parentPropsName != null )
                    {
                    	// Any failure here is rethrown as a BuildException, including a failure
                    	// inside checkProperties, because the parent file is required once it is
                    	// named.
                    	try
                         {
                            Properties p = new Properties();
                            // A relative name is resolved against the project base directory, not
                            // the JVM working directory.
                            p.load( FileUtils.createFileInputStream(getRealPath( parentPropsName, this.getProject())) );

							boolean saveProperties = true;							
                            // By default, prop names get recorded.  If the
                            // SaveParentProperties property starts with "F",
                            // they will not.
                            String saveParentValue = getProject().getProperty( "SaveParentProperties" );
                            // The test only looks at the first letter and ignores case, so
                            // "false", "F" and "fail" all turn recording off. Unset or any other
                            // value keeps it on.
                            if ( saveParentValue != null && (saveParentValue.toUpperCase()).startsWith("F") )
                                 saveProperties = false;


                            if ( saveProperties )
                            {
                                // Names come out in Properties enumeration order, which follows
                                // hashing, so the list order is not the file order.
                                Enumeration names = p.propertyNames();

                                StringBuffer pNames = new StringBuffer();
                                while( names.hasMoreElements() )
                                {
                                    String temp = (String)names.nextElement();
                                    // The ';' goes only between names: keys a, b, c give "a;b;c".
                                    // PropogatePropertiesTask splits on that same character.
                                    if ( pNames.length() > 0 )
                                        pNames.append( ';' );
                                    pNames.append( temp );
                                }

                                // We got all the property names set, so set the
                                // property into the project list so that subsequent
                                // Ant tasks can use the property list if needed.
                                if ( pNames.length() > 0 )
                                {
                                    // Set the ';' separated list of parent property
                                    // names so they can be fed to a file later.
                                    getProject().setUserProperty( "__WpsPropogateList",
                                                                  pNames.toString() );
                                    
                                    // And add one more flag which will enable/disable the execution of the
                                    // inline Ant task.
					                getProject().setUserProperty("HavePropertiesToPropogate",
					                                             "true");
                                }
                            }

	                    // verify main properties in file, making sure we trim off
	                    // blanks.
	                    checkProperties( p );
                     }
                     catch ( Throwable t )
                     {
                     	// If we don't get a valid file, throw a build exception because
                     	// we really need it.
                     	
                        throw new BuildException("Error loading parent properties file: " + t.getMessage() );
                     }
                    }

                    // If we got a child properties file set, load it.
                    String childPropsName = getProject().getProperty( "childProperties" );
	                // The child file is only trimmed. No names are recorded from it.
	                if ( childPropsName != null )
	                {
	                   	try
	                    {
	                        Properties p = new Properties();
	                        p.load( FileUtils.createFileInputStream(getRealPath( childPropsName, this.getProject())) );

	                        // verify main properties in file
	                        checkProperties( p );
	                    }
						catch( Throwable t )
						{
							// Any failure, including a missing file, stops the build here.
							throw new BuildException("Failure loading child properties file: " + t.getMessage() );
						}
	                }
                }
            }
        }
    }


    /*
     *  For each of our "properties files", check to see if we got a valid file name
     *  If is there, check it out a bit and load it up while watching for spaces
     *   at the end of the properties.
     */
    private void updateProperties(String mainPropsFile, String propsDir)
    {
        String targetPropsName = null;

        // A null name leaves targetPropsName null, and the whole load is then skipped.
        if ( mainPropsFile != null )
        {
            // clean up the name for the properties file
            // "/" and "\\" can be ugly.
            String cfgFileName = mainPropsFile.replace('\\', '/').trim();
            // Both parts are normalised to '/'. Dir "C:\props\" with name " wps.properties " gives
            // "C:/props/wps.properties", with no doubled slash.
            String propDir     = propsDir.replace('\\', '/').trim();

            // build an absolute target for the file
            if ( !propDir.endsWith("/") )
                targetPropsName = propDir + "/" + cfgFileName;
            else
                targetPropsName = propDir + cfgFileName;
         }

         if ( targetPropsName != null )
         {
            // load the file and check for properties with trailing spaces
            try
            {
                // load the properties into a temp Properties list
                // so we can walk through them looking for spaces
                // at the end of the strings.
                Properties p = new Properties();
                // The file is read only for its key names. The values that get trimmed are the
                // ones already held by the project.
                p.load( FileUtils.createFileInputStream( targetPropsName ) );

                // A failure on any of the listed files ends the build with the same "main
                // properties file" message.
                checkProperties( p );
            }
            catch ( Throwable t )
            {
                // Looks serious to me...get out of here
                throw new BuildException("Error loading main properties file: " + t.getMessage() );
            }
         }
    }


    /**
     * Overridden Task method.  We don't do anything here,
     * this task is uses the init() to run normal ant
     * parsing before the script actually starts to execute.
     */
    public void execute() throws BuildException
    {
    }

    /*
     *  Go through the properties list and check the project values for blanks
     *  around the string.  Trim them off if they are there.
     */
    private void checkProperties( Properties p )
    {
        // Trim spaces off the end of everything in case
        // they got in there from the shell scripts
        HashMap<String, Boolean> keysDone = new HashMap<String, Boolean>();

        Enumeration e = p.propertyNames();
        while ( e.hasMoreElements() )
        {
            String temp = (String)e.nextElement();
            // Guarantees each key is handled at most once per call.
            if ( keysDone.get( temp ) == null )
            {
                // The project's value for the key is what gets checked, so every key in the file
                // is expected to already be a project property.
                String nextProperty = getProject().getProperty( temp );
                String trimmed      = nextProperty.trim();
                // trim() strips both leading and trailing characters up to ' '. For example, "  x
                // \t" becomes "x", and the lengths differ only when something was removed.
                if ( trimmed.length() != nextProperty.length() )
                {
                    System.err.println("Property \"" + temp + "\" being trimmed of trailing blanks!");
                    // setUserProperty is used because it replaces the value even when it was set
                    // as a user property, which ordinary setProperty cannot do.
                    getProject().setUserProperty( temp,  trimmed );
                }
                keysDone.put( temp, BOOLEAN_TRUE );
            }
        }
    }

    /*
     * Come up with the absolute path so we can load a properties file.
     */
    static String getRealPath(String source, Project project)
    {
        String realPath = source;
        
        // see if the name is relative to the current directory
        boolean isAbsolute = false;
        // A leading '/' or '\' counts as absolute on every OS.
        if ( source.startsWith("/") || source.startsWith("\\") )
            isAbsolute = true;
        else if (( source.length() > 2 ) && ((System.getProperty("os.name")).startsWith("Windows")))
        {
            // A drive-letter form like "C:\x" counts as absolute only on Windows and only when
            // longer than two characters, so a bare "C:" is treated as relative.
            if ((source.charAt(1) == ':') && (((source.charAt(0) >= 'A') && (source.charAt(0) <= 'Z')) ||
                                              ((source.charAt(0) >= 'a') && (source.charAt(0) <= 'z'))))
                isAbsolute = true;
        }
        
        // When baseDir is null, the name is returned unchanged.
        if ( !isAbsolute )
        {
            // get a relative base directory name resolved
            File baseDir = project.getBaseDir();
            
            // If the base directory is not null and the file is not defined absolutely,
            // get a fully qualified name going.
            if ( baseDir != null )
            {
                // Only the base part is converted to '/'. Base "C:\work" with source
                // "p\a.properties" gives "C:/work/p\a.properties".
                String tempName = baseDir.getAbsolutePath().replace('\\', '/');
                if ( !tempName.endsWith("/") )
                    tempName += "/";
                
                realPath = tempName + source;
            }
        }
        
        return realPath;
    }
    
    /**
     * Shared value for keysDone; only presence of the key matters.
     */
    private static final Boolean BOOLEAN_TRUE = new Boolean(true);

}
