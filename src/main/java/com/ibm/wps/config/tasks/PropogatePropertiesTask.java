package com.ibm.wps.config.tasks;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.ByteArrayInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.PrintWriter;
import java.util.Enumeration;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Locale;
import java.util.Properties;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant Task used to propograte properties from the main configuration file
 * to the specified application server properties file.  Not all properties
 * are propograted, only those which were used during the course of the script
 * execution.  The PropertyCleanupTask will have setup the initial property
 * list for us to use. This same list of properties will be made available
 * to subsequent tasks as well.
 *
 * This thing is implemented this way because properties.jython 
 * (which is in turn used to generate the application server
 * properties) requires access to a bunch of the same properties
 * we are keying off.  We gotta get the configuration properties
 * copied over to the app server properties file one way or
 * another.
 */
public class PropogatePropertiesTask extends Task
{
    // Read it once here
    private static String lineSeparator = System.getProperties().getProperty("line.separator", "\n");
    
    /**
     * Marks a slot whose file name could not be determined. propogateProperties compares slots
     * against it with equals() and skips them.
     */
    private static String SKIP_PROCESSING_STRING = "XYZskipMeXYZ";
    
    /**
     *  Overridden Task method used to get the work done.
     */
    public void execute() throws BuildException
    {
        if ( getProject() != null )
        {
            // Assemble all properties files we want to try to copy
            // info to.
            String properties[] = new String[6];

            // Build absolute paths for the WpSecurity file
            // in the properties directory.  There is, of course
            // a number of pieces involved here to assemble the
            // fully qualified name.
            String propsDir = getProject().getProperty( "properties.dir" );
            // Slots 0 to 4 are filled only when properties.dir is set. The slot order decides
            // which file receives a key first: security, comp, sourceDb, dbtype, dbdomain.
            if ( propsDir != null )
            {
                // grab this during the earlier 
                // build process as a base to work from.
                // If not found, assume we are not doing an
                // install and just use the normal properties
                // which will be the same!
                String propFileName = getProject().getProperty( "wp.sec.internal.file.name.original" );
                // A ".original" name takes precedence over the plain one. The same fallback is
                // repeated for every file below.
                if ( propFileName == null )
                    propFileName = getProject().getProperty( "wp.sec.internal.file.name" );
                    
                if ( propFileName != null )
                {
                    // clean up the name for the properties file
                    // "/" and "\\" can be ugly.
                    String cfgFileName = propFileName.replace('\\', '/').trim();
                    String propDir     = propsDir.replace('\\', '/').trim();

                    // build an absolute target for the file
                    if ( !propDir.endsWith("/") )
                        properties[0] = propDir + "/" + cfgFileName;
                    else
                        properties[0] = propDir + cfgFileName;

                }
                else
                     properties[0] = SKIP_PROCESSING_STRING; // try to skip it...we won't have the name
                
                // Build absolute paths for the config_comp.properties
                // file in the properties directory.  There is, of course
                // a number of pieces involved here to assemble the
                // fully qualified name.
                propFileName = getProject().getProperty( "comp.cfg.file.name.original" );
                if ( propFileName == null )
                    propFileName = getProject().getProperty( "comp.cfg.file.name" );
                if ( propFileName != null )
                {
                    // clean up the name for the properties file
                    // "/" and "\\" can be ugly.
                    String cfgFileName = propFileName.replace('\\', '/').trim();
                    String propDir     = propsDir.replace('\\', '/').trim();

                    // build an absolute target for the file
                    if ( !propDir.endsWith("/") )
                    {
                        properties[1] = propDir + "/" + cfgFileName;
                    }
                    else
                    {
                        properties[1] = propDir + cfgFileName;
                    }
                }
                else
                     properties[1] = SKIP_PROCESSING_STRING; // try to skip it...we won't have the name

                // Build the path for the source database properties file.
                propFileName = getProject().getProperty( "sourceDb.cfg.file.name.original" );
                if ( propFileName == null )
                    propFileName = getProject().getProperty( "sourceDb.cfg.file.name" );
                if ( propFileName != null )
                {
                    // clean up the name for the properties file
                    // "/" and "\\" can be ugly.
                    String cfgFileName = propFileName.replace('\\', '/').trim();
                    String propDir     = propsDir.replace('\\', '/').trim();

                    // build an absolute target for the file
                    if ( !propDir.endsWith("/") )
                    {
                        properties[2] = propDir + "/" + cfgFileName;
                    }
                    else
                    {
                        properties[2] = propDir + cfgFileName;
                    }
                }
                else
                     properties[2] = SKIP_PROCESSING_STRING; // try to skip it...we won't have the name

                // Build the path for the database type properties file.
                propFileName = getProject().getProperty( "dbtype.cfg.file.name.original" );
                if ( propFileName == null )
                    propFileName = getProject().getProperty( "dbtype.cfg.file.name" );
                if ( propFileName != null )
                {
                    // clean up the name for the properties file
                    // "/" and "\\" can be ugly.
                    String cfgFileName = propFileName.replace('\\', '/').trim();
                    String propDir     = propsDir.replace('\\', '/').trim();

                    // build an absolute target for the file
                    if ( !propDir.endsWith("/") )
                    {
                        properties[3] = propDir + "/" + cfgFileName;
                    }
                    else
                    {
                        properties[3] = propDir + cfgFileName;
                    }
                }
                else
                     properties[3] = SKIP_PROCESSING_STRING; // try to skip it...we won't have the name

                // Build the path for the database domain properties file.
                propFileName = getProject().getProperty( "dbdomain.cfg.file.name.original" );
                if ( propFileName == null )
                    propFileName = getProject().getProperty( "dbdomain.cfg.file.name" );
                if ( propFileName != null )
                {
                    // clean up the name for the properties file
                    // "/" and "\\" can be ugly.
                    String cfgFileName = propFileName.replace('\\', '/').trim();
                    String propDir     = propsDir.replace('\\', '/').trim();

                    // build an absolute target for the file
                    if ( !propDir.endsWith("/") )
                    {
                        properties[4] = propDir + "/" + cfgFileName;
                    }
                    else
                    {
                        properties[4] = propDir + cfgFileName;
                    }
                }
                else
                     properties[4] = SKIP_PROCESSING_STRING; // try to skip it...we won't have the name
            }

            // build an absolute paths for the main properties
            // file so we can copy the stuff....again, more pieces
            // to assemble.
            String propsDirValue = getProject().getProperty( "properties.dir" );
            // The main configuration file must stay in the last slot. Keys matched in no earlier
            // file are appended only to the last slot.
            if ( propsDirValue != null )
            {
                // get the config file name
                String pName = getProject().getProperty( "cfg.file.name.original" );
                if ( pName == null )
                    pName = getProject().getProperty( "cfg.file.name" );
                
                // Without a main file name, slot 5 is skipped, so leftover keys are written
                // nowhere.
                if ( pName != null )
                {
                    // clean up the name for the properties file
                    // "/" and "\\" can be ugly.
                    String cfgFileName = pName.replace('\\', '/').trim();
                    String propDir     = propsDirValue.replace('\\', '/').trim();

                    // build an absolute target for the file
                    if ( !propDir.endsWith("/") )
                    	properties[5] = propDir + "/" + cfgFileName;
                    else
                        properties[5] = propDir + cfgFileName;
                }
                else
                     properties[5] = SKIP_PROCESSING_STRING; // try to skip it...we won't have the name

            }

            // verify we at least got something
            if ( properties != null )
            {
                // Grab the string which tells us all the properties which should be copied
                // in the main configuration file.
                String propList = getProject().getProperty( "__WpsPropogateList" );
                // if we found anything to look at, keep goin'
                if ( propList != null )
                {
                    // Maps each name to its current project value. That current value is what ends
                    // up in the files.
                    HashMap propsToCopy = new HashMap();
                    // A list that is empty after trimming ends the task quietly, without touching
                    // any file.
                    if ( propList.trim().length() > 0 )
                    {
                        // do some editorial cleaning to get the pieces
                        // to use in creating our properties
                        char split[] = {';'};
                        
                        // ';' matches the separator used by PropertyCleanupTask. " a ; b;;c"
                        // yields a, b, c, since adjacent separators produce no empty tokens and
                        // each token is trimmed.
                        StringTokenizer st = new StringTokenizer(propList.trim(), new String(split));
                        while(st.hasMoreTokens())
                        {
                            String nm = st.nextToken().trim();
                            if ( nm.length() > 0 )
                            {
                                String vl = getProject().getProperty( nm );
                                // Names with no project value are left out, so they are never
                                // written anywhere.
                                if ( vl != null )
                                    propsToCopy.put( nm, getProject().getProperty( nm ) );
                            }
                        }
                        
                        // Now, do a lot of work to try to move the properties
                        // to the properties files.
                        if ( !propogateProperties( properties, propsToCopy ) )
                        {
                        	// Hmmm...we really need to find these properties....
                        	
                            throw new BuildException( "ERROR: Parent property copying to main configuration file failed!" );
                        }
                    }
                }
            }
        }        
    }
    
    /*
     *  Relies on valid properties to grovel through to check for.
     */
    private boolean propogateProperties( String[] properties, HashMap hashProps )
    {
        // The result becomes true once any file is replaced. A later file that cannot be renamed
        // does not clear it, but an exception does.
        boolean result = false;
        try
        {
            // go through the lists of fully qualified file names to
            // see if we got a valid name to work with
            for ( int i = 0; i < properties.length; i++ )
            {
                // Check for special string to denote that we don't want to
                // try to process the file...skip if possible.
                if ( !properties[i].equals(SKIP_PROCESSING_STRING ) )
                {
                    // Open up the properties file for input...make sure
                    // we can actually do that first though.
                    File propertiesFile = new File( properties[i] );
                    // A file that is missing, unreadable or read-only is skipped without any
                    // message. If that is the last slot, the leftover keys are dropped.
                    if ( propertiesFile.exists() && propertiesFile.canRead() && propertiesFile.canWrite() )
                    {
                        // Find out what directory we are in to create a temp file...
                        // try to use a reasonable approach to finding this out.
                        String propertiesFileName = propertiesFile.getAbsolutePath();
                        // replace() keeps the length, so the index also fits the unconverted path.
                        // For "C:\cfg\a.properties" the index is 6 and saveDir is "C:\cfg".
                        int lastSlash = propertiesFileName.replace('\\', '/').lastIndexOf('/');  // easier to search for /

                        // if the slash is not in the first byte, find the string
                        // which represents the directory name.
                        String saveDir = ".";
                        // At index 0 or with no slash at all, the current directory "." is used.
                        if ( lastSlash > 0 )
                            saveDir = propertiesFileName.substring( 0, lastSlash );
                            
                        // go grab that directory
                        File newFileDir = new File( saveDir );
                        if ( newFileDir.isDirectory() )
                        {
                            // create the temp file and initialize the streams so we can
                            // start copying stuff.
                            File tempPropertiesFile = File.createTempFile( "WpsPropogate", "tmp", newFileDir );
                            if ( tempPropertiesFile != null )
                            {
                                PrintWriter theTempFile = new PrintWriter( new BufferedWriter( new FileWriter(tempPropertiesFile)) );
                                BufferedReader theInputFile = new BufferedReader( new InputStreamReader(new FileInputStream(propertiesFile)));

                                // Replace the values of properties found in this file
                                // and copy over everything else.
                                hashProps = propagatePropertiesToProperiesFile( theInputFile, theTempFile, hashProps );
                                
                                // If this is the last properties file in the list, add any
                                // properties left over to this file since it is the most global
                                // properties file.
                                if ( i == (properties.length - 1) )
                                {
                                    // Whatever survived every earlier file is appended as plain
                                    // key=value lines to the last file.
                                    Iterator it = hashProps.keySet().iterator();
                                    while ( it.hasNext() )
                                    {
                                        String tmpKey = (String)it.next();
                                        String tmpVal = (String)hashProps.get(tmpKey);
                                        if ( tmpVal != null )
                                        {
                                            String lName = tmpKey.toLowerCase(Locale.ENGLISH);
                                            // Names containing "password" or "pwd" in any case are
                                            // masked in the console output only. The file receives
                                            // the real value.
                                            if ( (lName.indexOf("password") >= 0) || 
                                                 (lName.indexOf("pwd") >= 0) )
                                                 System.out.println("Adding " + tmpKey + "=PASSWORD_REMOVED");
                                            else
                                                 System.out.println("Adding " + tmpKey + "=" + tmpVal);
                                                 
                                            theTempFile.write( tmpKey );
                                            theTempFile.write("=");
                                            theTempFile.write( tmpVal.replace( "\\", "\\\\" ) );
                                            theTempFile.write(lineSeparator);
                                        }
                                    }
                                }

                                // now, close out everything and get the file all squared
                                // away so it we can work with it now or later
                                theInputFile.close();
                                // Both streams are closed before the delete, since an open file
                                // may not be deletable on some platforms.
                                theTempFile.close();
                                // Between the delete and the rename the original file does not
                                // exist. If the rename fails, the content survives only in the
                                // temp file.
                                if ( propertiesFile.delete() )
                                {
                                    // if we are able to rename it, that's pretty good
                                    if ( tempPropertiesFile.renameTo( propertiesFile ) )
                                    {
                                        result = true;
                                        System.out.println("Successfully copied properties to " + propertiesFile.getAbsolutePath() );
                                    }
                                    else
                                    {
                                        // Didn't work....tell user we have serious problems
                                        System.out.println("ERROR: Unable to update properties file " + propertiesFile.getAbsolutePath() );
                                    }
                                }
                                else
                                {
                                    // didn't work....tell user we have serious problems
                                    System.out.println("ERROR: Unable to update properties file " + propertiesFile.getAbsolutePath() );
                                }
                            }
                        }
                    }
                }
            }
        }
        catch( Throwable t )
        {
            // Any failure here means the properties could not be copied;
            // report it and signal failure to the caller.
            t.printStackTrace();
            // Any exception reports failure, even if earlier files were already rewritten.
            result = false;
        }
        
        return result;
    }
    
    /*
     * Copy properties from the input "properties" file to the 
     * "tempProperties" file.
     *
     */
    HashMap propagatePropertiesToProperiesFile( BufferedReader theInputFile,
                                                PrintWriter    theTempFile,
                                                HashMap        hashProps ) throws IOException
    {
        String tempLine = null;
        String rawLine  = null;
        String contLine = null;

        // One Properties object is reused for every entry. Each key is removed after the lookup,
        // so it holds at most one entry at a time.
        Properties p = new Properties();

        // Go through the properties files
        rawLine = theInputFile.readLine();
        while ( rawLine != null )
        {
            boolean updateFile = true;
            
            String trimmedLine = rawLine.trim();
            // Blank lines are copied as they are and end any pending entry.
            if ( trimmedLine.length() > 0 )
            {
                contLine = null;
                
                // skip comment lines
                char firstChar = trimmedLine.charAt(0);
                // Lines starting with '#' or '!' are copied as they are and end any partly
                // collected continued entry.
                if ( (firstChar != '#') && (firstChar != '!') )
                {
                    // Did we get a continuation character?  If so, note that
                    // we still need more lines before the property is complete.
                    if ( (rawLine.length() - rawLine.replaceAll("\\\\+$", "").length()) % 2 == 1 )
                    {
                        // An odd number of trailing backslashes means the entry continues on the
                        // next line; an even number are escaped backslashes ending the value.
                        // Nothing is written until the last line of the entry arrives.
                        contLine   = rawLine;
                        updateFile = false;
                    }

                    // Put the lines of a continued property back together into
                    // a single string.
                    if ( tempLine == null )
                         tempLine = rawLine + lineSeparator;
                    else
                         tempLine += (rawLine + lineSeparator);

                    // only process once the property is complete
                    if ( contLine == null )
                    {
                        // We can't be 100% sure as to what is in the properties
                        // file to the left and to the right of the equal sign,
                        // so we have the Properties class parse it for us by
                        // loading the data being examined right now into a
                        // temporary Properties object.
                        
                        // Fill a temp Properties object with the contents of
                        // the line.
                        byte temp[] = tempLine.getBytes();
                        // Properties does the parsing so that separators, escapes and
                        // continuations are read exactly as Java would. For example, "a.b = x"
                        // gives the key "a.b".
                        ByteArrayInputStream bais = new ByteArrayInputStream( temp );
                        // Raw lines, separators included, are kept in tempLine so that an
                        // untouched entry is written back in its original layout.
                        p.load( bais );
                        
                        // See if there is any content there
                        Enumeration nms = p.propertyNames();
                        // A complete non-comment entry always produces a key, which is the one
                        // matched against the map.
                        if ( nms.hasMoreElements() )
                        {
                            // Grab the key
                            String key = (String)nms.nextElement();
                            // Look it up in the hash (which is what we need
                            // to really be didn't, not Properties)
                            String val = (String)hashProps.get( key );
                            
                            // If we found it, add it back into our new
                            // properties file.  Since we can't be 100% sure
                            // what Properties does with it, don't write anything
                            // about the original content.
                            if ( val != null )
                            {
                                // A matched entry is replaced by a single key=value line. Its
                                // original value and continuation layout are dropped.
                                updateFile = false;
                                
                                // Filtering passwords
                                String lName = key.toLowerCase(Locale.ENGLISH);
                                if ( (lName.indexOf("password") >= 0) || 
                                     (lName.indexOf("pwd") >= 0) )
                                     System.out.println("Storing " + key + "=PASSWORD_REMOVED");
                                else
                                     System.out.println("Storing " + key + "=" + val);
                                     
                                theTempFile.write( key );
                                theTempFile.write("=");
                                // Backslashes are escaped, so the file loads back to the value.
                                theTempFile.write( val.replace( "\\", "\\\\" ) );
                                theTempFile.write(lineSeparator);
                                
                                // We have used it, so get rid of it
                                // so we can move on.
                                hashProps.remove( key );
                            }
                            
                            // Clears the key so the next entry is parsed on its own.
                            p.remove( key );
                        }
                    
                        // If we didn't modify the output file, push what we found
                        // as is
                        if ( updateFile )
                                  theTempFile.write( tempLine );

                        // get ready for the next property
                        tempLine = null;
                    }
                }
                else
                {
                    // The lines of an entry continued up to here are written as they were.
                    if ( tempLine != null )
                        theTempFile.write( tempLine );
                    // copy it forward
                    theTempFile.write( rawLine );
                    // Line endings are rewritten with the platform separator, whatever the input
                    // file used.
                    theTempFile.write(lineSeparator);
                    tempLine = null;
                }
            }
            else
            {
                if ( tempLine != null )
                    theTempFile.write( tempLine );
                // copy it forward
                theTempFile.write( rawLine );
                theTempFile.write(lineSeparator);
                tempLine = null;
            }
            
            // Carry on!!!!!!!
            rawLine = theInputFile.readLine();
        }
        if ( tempLine != null )
            theTempFile.write( tempLine );
        
        // A key appearing twice in the file is replaced only at its first occurrence. It has
        // already left the map when the second one is reached.
        return hashProps;
    }
}
