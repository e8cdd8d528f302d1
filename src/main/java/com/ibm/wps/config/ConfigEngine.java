/*
 * Starts a configuration run: main forwards the arguments to InstallEngine or UninstallEngine when
 * -install or -uninstall is present, and otherwise to process, which prepares and launches an Ant
 * build. process parses the arguments, opens the trace file, reads values from the build file
 * through getXMLProperty, and converts and loads property files with convertToAscii. It then
 * settles the connection values (setWasConnectionProps, setWasConnectionRegistry, loadRegistry),
 * writes a copy of the build file with extra entity includes via updateBuildFile, and calls Ant's
 * Main.start. Instance fields carry state between these steps, and the static trace writer and
 * stream exist only after process opens the trace file.
 */
package com.ibm.wps.config;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryFactory;
import com.ibm.websphere.models.config.nodecompregistry.NodeWasProperties;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;
import com.ibm.wps.config.install.InstallEngine;
import com.ibm.wps.config.install.UninstallEngine;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.FilenameFilter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStreamWriter;
import java.io.PrintStream;
import java.io.PrintWriter;
import java.net.URL;
import java.net.URLClassLoader;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Properties;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.tools.ant.Main;
import org.apache.xerces.parsers.DOMParser;
import org.apache.xpath.XPathAPI;
import org.w3c.dom.Document;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;
import org.xml.sax.SAXException;

public class ConfigEngine {
    /**
     * Key in m_properties for the project's basedir; ${basedir} references in build-file values
     * resolve through it, and convertToAscii resolves relative file names against it.
     */
    public static final String BASEDIR_PROPERTY = "basedir";

    /**
     * Together with "-f" and FILE_FLAG, names the Ant build file; process also appends this flag
     * when it has to point Ant at the rewritten build file.
     */
    public static final String BUILDFILE_FLAG = "-buildfile";

    public static final String FILE_FLAG = "-file";

    public static final String DEBUG_FLAG = "-debug";

    /**
     * Command-line -D key whose value is appended to the include search list; since that list is
     * later split on commas, the value may itself hold several comma-separated directories.
     */
    public static final String DYNAMIC_INCLUDE_DIR_PROPERTY = "wps.DynamicIncludeDir";

    /**
     * Inserted before the last dot of the build file name to name the rewritten copy, e.g.
     * build.xml becomes build_dynamic.xml.
     */
    public static final String DYNAMIC_INCLUDE_FILENAME_SUFFIX = "_dynamic";

    /**
     * Name of the subdirectory searched under <basedir>/config and under each component's config
     * directory for XML task files; a bare "includes" token in the search list is ignored.
     */
    public static final String DEFAULT_DYNAMIC_INCLUDE_DIR = "includes";

    public static final String DEFAULT_BUILDFILE = "build.xml";

    /**
     * Set by the -debug flag; the flag itself stays in the argument array, so Ant receives it too.
     */
    public static boolean s_antDebugMode = false;

    /**
     * Text written into the traced command line in place of any -D value whose key ends in
     * password or pwd.
     */
    private static final String PASSWORD_REPLACEMENT = "PASSWORD_REMOVED";
    
    /**
     * Static copy of the instance trace writer for other classes; null until process has opened
     * the trace file.
     */
    private static PrintWriter s_traceFileWriter = null;

    /**
     * Created by process after the trace file opens; it is not installed as System.err here, only
     * made available through getTracingStream.
     */
    private static TracingPrintStream s_tracingPrintStream = null;

    /**
     * Only the first -install or -uninstall argument decides the mode, because the loop stops
     * there; the whole, unchanged argument array is forwarded either way, e.g.
     * {"-uninstall","-install"} runs UninstallEngine.
     */
    static public void main(String[] args) throws Throwable {
        boolean hasInstallParam = false;

        boolean hasUninstallParam = false;
        
		for (int i=0; i<args.length; i++) {
			if (args[i].equals("-install")) {
				hasInstallParam = true;
				System.out.println("installer initiated");
				break;
			}
			else if (args[i].equals("-uninstall")) {
				hasUninstallParam = true;
				System.out.println("uninstaller initiated");
				break;
			}
		}

		// for install
        if (hasInstallParam) {
            InstallEngine.main( args );
		}
		// for uninstall
		else if (hasUninstallParam) {
			UninstallEngine.main( args );
		}
		else {
			new ConfigEngine().process(args);
		}
    }

    /**
     * Accepts names ending in .xml regardless of case, so Tasks.XML is included while
     * tasks.xml.bak is not; the directory argument is not consulted.
     */
    static class XmlFilenameFilter implements FilenameFilter {
        public boolean accept(File dir, String name) {
            boolean accepted = false;
            if (name.toLowerCase().endsWith(".xml")) {
                accepted = true;
            }
            return accepted;
        }
    }

    /**
     * Returns null before process has opened the trace file, and stays null if opening it failed.
     */
    public static PrintWriter getTraceFileWriter() {
        return s_traceFileWriter;
    }

    public static TracingPrintStream getTracingStream() {
        return s_tracingPrintStream;
    }

    public static boolean getAntDebugMode() {
        return s_antDebugMode;
    }

    /**
     * Runs the whole configuration pass, whose steps depend on their order: basedir must be stored
     * before build-file values that reference it are read, and the property files must be loaded
     * before connection values and WasUserHome are taken from them. A trace file that cannot be
     * opened, a failed registry generator init and a registry that cannot be loaded all end the
     * method with a Throwable before Ant starts.
     */
    private void process(String[] args) throws Throwable {
        Properties antProperties = new Properties();
        
        // Records whether -DConnectionType was given; only when it was not is ConnectionType read
        // from the loaded property files.
        boolean connTypeSet = false;
        String parentPropsFile = null;
        String childPropsFile = null;
        // Empty by default; the resulting empty token in the comma list is skipped by
        // StringTokenizer, so no directory is searched for it.
        String dynamicIncludeDirs = "";
        // Value of -Dwpconfig.encoding; null lets convertToAscii fall back to the file.encoding
        // system property.
        String fileEncoding = null;
        // Stays null unless -classpath is given; it is passed to Ant's Main.start as the loader.
        URLClassLoader antClassLoader = null;

        // Indices of argument flags in 'args' array, -1 means no index
        int parentPropsIndex = -1;
        // Index of the args element holding the child properties value: the -D element itself for
        // -DchildProperties=x, or the following element for -DchildProperties x.
        int childPropsIndex = -1;
        // Index of the value after a build-file flag, so that value can later be replaced in place
        // by the rewritten build file name.
        int buildfileIndex = -1;
        // Holds iArgNum after it has moved past the argument, one more than the argument's index,
        // which is why the OS/400 step subtracts 1.
        int iSeriesSwitchUserIndex = -1;
        
        int iArgNum = 0;

        // Counts plain arguments, such as target names, that are neither -D definitions nor dash
        // options.
        int numNonFlagArguments = 0;
        ArrayList nonFlagArguments = new ArrayList();

        // Rebuilds the command line for the trace file, with password-like values masked.
        StringBuffer buffer = new StringBuffer();
        
        // iArgNum is advanced inside the loop whenever a flag takes a value, so one iteration can
        // consume two elements.
        while (iArgNum < args.length) {
            String argument = args[iArgNum++];
            if (iArgNum > 1) {
                buffer.append(" ");
            }
            // Properties defined on the command line
            if (argument.startsWith("-D")) {
                // Two forms are accepted: -Dkey=value in one element, or -Dkey followed by the
                // value as the next element. -D=value, and a trailing -Dkey with nothing after it,
                // leave key or value null, so they are echoed but not acted on.
                String definition = argument.substring(2);
                if (definition.length() > 0) {
                    String key = null;
                    String value = null;
                    int indexEquals = definition.indexOf("=");
                    if (indexEquals >= 0) {
                        if (indexEquals > 0) {
                            key = definition.substring(0, indexEquals);
                            value = definition.substring(indexEquals + 1);
                        }
                    }
                    else if (iArgNum < args.length) {
                        // Example: {"-DConnectionType","remote"} gives key ConnectionType and
                        // value remote, and iArgNum moves past the value.
                        key = definition;
                        value = args[iArgNum++];
                    }
                    buffer.append("-D");
                    buffer.append(key);
                    buffer.append("=");
                    String lowerKey = key == null ? "" : key.toLowerCase();
                    // Case-insensitive suffix test: -DWasPassword=x and -Ddb.pwd=x are traced with
                    // PASSWORD_REMOVED, while the real value is still used below.
                    if (lowerKey.endsWith("password") || lowerKey.endsWith("pwd")) {
                        buffer.append(PASSWORD_REPLACEMENT);
                    }
                    else {
                        buffer.append(value);
                    }
                    // The recognised keys below are acted on here, but the -D elements remain in
                    // args, so every definition is passed on to Ant as well.
                    if (key != null && value != null) {
                        if (key.equals("parentProperties")) {
                            parentPropsFile = value;
                            // iArgNum - 1 is the index of the element just read, which holds the
                            // value in either -D form.
                            parentPropsIndex = iArgNum - 1;
                        }
                        else if (key.equals("childProperties")) {
                            childPropsFile = value;
                            childPropsIndex = iArgNum - 1;
                        }
                        else if (key.equals("config.dir")) {
                            // A command-line value here keeps process from looking up config.dir
                            // in the build file; cfg.file.name below works the same way.
                            m_properties.put("config.dir", value);
                        }
                        else if (key.equals("cfg.file.name")) {
                            m_properties.put("cfg.file.name", value);
                        }
                        else if (key.equals(DYNAMIC_INCLUDE_DIR_PROPERTY)) {
                            dynamicIncludeDirs = value;
                        }
                        else if (key.equals(WPCONFIG_ENCODING)) {
                            fileEncoding = value;
                        }
                        else if (key.equals("systemProps")) {
                            // The path goes through ConfigEngineUtils.fixSlashes and is handed to
                            // ConfigEngineUtils.loadProperties while the arguments are still being
                            // parsed, before anything else in this method.
                            value = ConfigEngineUtils.fixSlashes(value, true);
                            ConfigEngineUtils.loadProperties(value);
                        }
                        else if (key.equals("ConnectionType")) {
                            System.out.println("conntype = " + value);
                            // Only remote, in any letter case, selects remote; every other value,
                            // e.g. lan, becomes local.
                            if (value.equalsIgnoreCase("remote"))
                                connType = "remote";
                            else
                                connType = "local";
                            connTypeSet = true;
                        } 
                        else if (key.equals("WasUserid")) {
                            wasUser = value;
                        } 
                        else if (key.equals("WasPassword")) {
                            wasPwd = value;
                        } 
                        else if (key.equals("WasSoapPort")) {
                            dmPort = value;
                        } 
                        else if (key.equals("WasRemoteHostName")) {
                            dmHost = value;
                        }
                        else if (key.equals("DebugMode")){
                        	// Boolean.valueOf yields true only for true in any letter case, so
                        	// -DDebugMode=yes gives false.
                        	isDebug = (Boolean.valueOf(value)).booleanValue();
                        }
                        else if (key.equals("force")){
                        	// Same parsing as DebugMode, so -Dforce=yes turns force off even
                        	// though it defaults to true.
                        	isForce = (Boolean.valueOf(value)).booleanValue();
                        }
                    }
                }
            }
            // Other arguments
            else {
                buffer.append(argument);
                // A build-file flag with no following element is ignored, and the default build
                // file is used.
                if (argument.equals(BUILDFILE_FLAG) || argument.equals("-f") || argument.equals(FILE_FLAG)) {
                    if (iArgNum < args.length) {
                        buildfileIndex = iArgNum;
                        m_buildFile = args[iArgNum++];
                        buffer.append(" ");
                        buffer.append(m_buildFile);
                    }
                }
                else if (argument.equals(DEBUG_FLAG)) {
                    s_antDebugMode = true;
                }
                else if (argument.equals("-listener") || argument.equals("-l") || argument.equals("-propertyfile")
                         || argument.equals("-inputhandler") || argument.equals("-find")) {
                    // Skip the argument to the flag
                    if ( iArgNum < args.length) {
                        // These Ant options take one operand; skipping it keeps the operand from
                        // being counted as a target. The operands are not read here and reach Ant
                        // unchanged.
                        iArgNum++;
                    }
                }
                else if (argument.startsWith("-")) {
                    // Other dash options go to Ant untouched; only -classpath is consumed here.
                    if (argument.equals("-classpath")) {
                        // Remove the flag and its value from the arguments passed to Ant
                        args[iArgNum - 1] = "";
                        // The flag element was blanked, and the value is blanked below rather than
                        // removed, which keeps the array length and any index already recorded,
                        // such as buildfileIndex, unchanged. The blank elements are still passed
                        // to Ant.
                        int classpathIndex = iArgNum++;
                        if (classpathIndex < args.length) {
                            // Each path entry becomes a file URL for a new URLClassLoader whose
                            // parent is the system class loader.
                            String[] classpathElements = args[classpathIndex].split(File.pathSeparator);
                            ClassLoader parentLoader = ClassLoader.getSystemClassLoader();
                            ArrayList urlsList = new ArrayList();
                            for (int i=0; i<classpathElements.length; i++) {
                                File fileElement = new File(classpathElements[i]);
                                URL urlEntry = fileElement.toURL();
                                urlsList.add(urlEntry);
                            }
                            URL[] urls = (URL[]) urlsList.toArray(new URL[0]);
                            antClassLoader = new URLClassLoader(urls, parentLoader);
                            args[classpathIndex] = "";
                        }
                    }
                }
                else {
                    // Only look at the first occurrence of this flag
                    if (argument.equals(ISERIES_SWITCH_USER) && iSeriesSwitchUserIndex < 0) {
                        iSeriesSwitchUserIndex = iArgNum;
                    }
                    // Every non-dash argument, including iseries-switch-user, counts as a plain
                    // argument.
                    nonFlagArguments.add(argument);
                    numNonFlagArguments++;
                }
            }
        }

        // On OS/400, drop the 'iseries-switch-user' argument if it is the only non flag argument
        if (numNonFlagArguments == 1 && System.getProperty("os.name", "").equals("OS/400")) {
            // Runs only on OS/400 with exactly one plain argument, and copies args without the
            // element at iSeriesSwitchUserIndex - 1. Example: {"-Dx=y","iseries-switch-user"}
            // stores index 2, so element 1 is dropped, leaving {"-Dx=y"}.
            String[] newArguments = null;
            if (args.length > 0) {
                newArguments = new String[args.length - 1];
                int newArgNum = 0;
                int oldArgNum = 0;
                int numArgsInt = args.length;
                int badArgumentIndex = iSeriesSwitchUserIndex - 1;
                while (oldArgNum < numArgsInt) {
                    if (oldArgNum != badArgumentIndex) {
                        newArguments[newArgNum] = args[oldArgNum];
                        newArgNum++;
                    }
                    oldArgNum++;
                }
                // Override args array
                args = newArguments;
            }
        }

        // Get Ant tracing file name
        String traceFile = System.getProperty("cfg.trace");
        // cfg.trace is read from the JVM's system properties; the default path is relative to the
        // working directory.
        if (traceFile == null) {
            traceFile = "../log/ConfigTrace.log";
        }

        try {
            // Now create the writer and stream
            m_traceFileWriter = new PrintWriter(new BufferedWriter(new OutputStreamWriter(FileUtils.createFileOutputStream(traceFile,true))));
            // Published only after the writer was created, so getTraceFileWriter stays null if
            // opening fails.
            s_traceFileWriter = m_traceFileWriter;

            // Now dump command line properties, if any
            String cmdLine = buffer.toString();
            if(null != cmdLine){
                m_traceFileWriter.println("");
                m_traceFileWriter.println("Command line arguments: " + cmdLine);
                m_traceFileWriter.flush();
            }
            s_tracingPrintStream = new TracingPrintStream(m_traceFileWriter, System.err);
        }
        catch (Throwable throwable) {
            System.err.println("ERROR: Unable to open trace file. Exception follows");
            throwable.printStackTrace();
            m_traceFileWriter = null;
            // Without trace file, can't continue
            throw throwable;
        }
        
        if (m_buildFile == null) {
            // Relative to the working directory when no build-file flag was given.
            m_buildFile = DEFAULT_BUILDFILE;
        }
        
         // We only need the config file name for next steps
        String cfgFileName = null;
        String dbTypeCfgFileName = null;
        String wpSecInternalFileName = null;
        String configDir = null;
        
        // Determine base dir, we just need the "basedir" property in the project tag
        String basedir = getXMLProperty(m_buildFile, "/project[1]", "basedir");
        // Null when the build file is missing or unreadable, or when its first project element has
        // no basedir attribute; the working directory is used then.
        if (basedir == null){
            basedir = ".";
        }
        // Stored before the property lookups below, so their values can reference ${basedir}.
        m_properties.put(BASEDIR_PROPERTY, basedir);

        // Attempt to set 'config.dir' and 'cfg.file.name' from command line before trying to load from build file
        if (m_properties.get("config.dir") == null) {
            // We only need the configDir for next steps
            configDir = getXMLProperty(m_buildFile, "/project/property[@name=\"config.dir\"]", "value");
            // Each lookup parses the build file again, and a value is taken only when the key was
            // not given with -D.
            if (configDir != null){
                m_properties.put("config.dir", configDir);
            }
        }
        
        if (m_properties.get("cfg.file.name") == null) {
            // We only need the config file name for next steps
            cfgFileName = getXMLProperty(m_buildFile, "/project/property[@name=\"cfg.file.name\"]", "value");
            if (cfgFileName != null){
                m_properties.put("cfg.file.name", cfgFileName);
            }
        }
        
        if (m_properties.get("dbtype.cfg.file.name") == null) {
            // We only need the config file name for next steps
            dbTypeCfgFileName = getXMLProperty(m_buildFile, "/project/property[@name=\"dbtype.cfg.file.name\"]", "value");
            if (dbTypeCfgFileName != null){
                m_properties.put("dbtype.cfg.file.name", dbTypeCfgFileName);
            }
        }

        if (m_properties.get("wp.sec.internal.file.name") == null) {
            // We only need the config file name for next steps
            wpSecInternalFileName = getXMLProperty(m_buildFile, "/project/property[@name=\"wp.sec.internal.file.name\"]", "value");

            if (wpSecInternalFileName != null){
                m_properties.put("wp.sec.internal.file.name", wpSecInternalFileName);
            }
        }
        
        // Read from the JVM's system properties; when it is null, convertToAscii converts nothing
        // and returns null, so no property file is loaded.
        m_javaHome = System.getProperty("JAVA_HOME");

        // Collects the contents of every loaded property file. A later load overwrites equal keys,
        // and the order used below is child, cfg, dbtype, wp.sec, then parent, so parent values
        // win.
        Properties properties = new Properties();

        // Attempt to set 'properties.dir' from command line before trying to load from build file
        if (m_properties.get("properties.dir") == null) {
            // configDir takes this lookup's result, null included, so the configuration files
            // below are read from the properties.dir directory, and only when the build file names
            // one.
            configDir = getXMLProperty(m_buildFile, "/project/property[@name=\"properties.dir\"]", "value");
            if (configDir != null){
                m_properties.put("properties.dir", configDir);
            }
        }

        // Did we get childProperties specified on the command line?
        if (childPropsFile != null && childPropsIndex >= 0) {
            // A null directory makes convertToAscii resolve the name against basedir; the
            // converted copy's returned name, not the original, is loaded and passed to Ant.
            String asciiFile = convertToAscii(childPropsFile, null, fileEncoding);
            if (asciiFile != null) {
                output("Setting childProperties to " + asciiFile);
                antProperties.setProperty("childProperties", asciiFile);
                FileInputStream fis = new FileInputStream(new File(asciiFile));
                properties.load( fis );
                fis.close();
            }
        }
        
        /*
         * 'configDir' will be null if we did not get it on the command line and it was not specified in the build file.
         * 'cfgFileName' will be null if we did not get it on the command line and it was not specified in the build file.
         */
        if (cfgFileName != null && configDir != null) {
            // Both the original name and the converted copy's name, e.g. wkplc.properties and
            // wkplc_ascii.properties, are passed to Ant.
            String asciiFile = convertToAscii(cfgFileName, configDir, fileEncoding);
            if (asciiFile != null) {
                output("Setting cfg.file.name.original to " + cfgFileName);
                antProperties.setProperty("cfg.file.name.original", cfgFileName);
                output("Setting cfg.file.name to " + asciiFile);
                antProperties.setProperty("cfg.file.name", asciiFile);
                FileInputStream fis = new FileInputStream (
                                        new File(configDir + "/" + asciiFile));
                properties.load( fis );
                fis.close();
            }
        }

        if (dbTypeCfgFileName != null && configDir != null) {
            String asciiFile = convertToAscii(dbTypeCfgFileName, configDir, fileEncoding);
            if (asciiFile != null) {
                output("Setting dbtype.cfg.file.name.original to " + dbTypeCfgFileName);
                antProperties.setProperty("dbtype.cfg.file.name.original", dbTypeCfgFileName);
                output("Setting dbtype.cfg.file.name to " + asciiFile);
                antProperties.setProperty("dbtype.cfg.file.name", asciiFile);
                FileInputStream fis = new FileInputStream (
                                        new File(configDir + "/" + asciiFile));
                properties.load( fis );
                fis.close();
            }
        }

        if (wpSecInternalFileName != null && configDir != null) {
            String asciiFile = convertToAscii(wpSecInternalFileName, configDir, fileEncoding);
            if (asciiFile != null) {
                output("Setting wp.sec.internal.file.name.original to " + wpSecInternalFileName);
                antProperties.setProperty("wp.sec.internal.file.name.original", wpSecInternalFileName);
                output("Setting wp.sec.internal.file.name to " + asciiFile);
                antProperties.setProperty("wp.sec.internal.file.name", asciiFile);
                FileInputStream fis = new FileInputStream (
                                        new File(configDir + "/" + asciiFile));
                properties.load( fis );
                fis.close();
            }
        }

        /*
         * The wkplc_comp.properties file is expected to be in the 'configDir'
         * along with the 'cfg.file.name' file
         */
        if (cfgFileName != null && configDir != null) {
            // This file is converted but not loaded into properties, so Ant receives only its
            // names. It is attempted only under the same condition as the cfg file.
            String asciiFile = convertToAscii ( "wkplc_comp.properties",
                                                configDir,
                                                fileEncoding);
            if (asciiFile != null) {
                output("Setting comp.cfg.file.name.original to wkplc_comp.properties");
                antProperties.setProperty("comp.cfg.file.name.original", "wkplc_comp.properties");
                output("Setting comp.cfg.file.name to " + asciiFile);
                antProperties.setProperty("comp.cfg.file.name", asciiFile);
            }
        }

        // Did we get parentProperties specified on the command line?
        if (parentPropsFile != null && parentPropsIndex >= 0) {
            // Loaded last, so its keys override those from the child and configuration files.
            String asciiFile = convertToAscii(parentPropsFile, null, fileEncoding);
            if (asciiFile != null) {
                output("Setting parentProperties to " + asciiFile);
                antProperties.setProperty("parentProperties", asciiFile);
                FileInputStream fis = new FileInputStream(new File(asciiFile));
                properties.load( fis );
                fis.close();
            }
        }

        if (!connTypeSet) {
        	System.out.println("Connection Type has not been set on the command line");
        	// Taken verbatim, unlike the command-line value, which is normalised. The connection
        	// checks compare with equalsIgnoreCase, so REMOTE from a file still counts as remote.
        	if(properties.getProperty("ConnectionType") != null){
        	    connType = properties.getProperty("ConnectionType");
        	    System.out.println("connType set as: " + connType + " from properties value: "+properties.getProperty("ConnectionType"));
        	}
            else 
                System.out.println("ConnectionType property not found in properties file(s)");
        }
        
        // For a remote connection this order sets the precedence for the four connection values:
        // command line, then property files, then registry.xml values confirmed through a prompt.
        // loadRegistry then uses whatever values result.
        setWasConnectionProps(properties);
        GenerateNodeRegistryXML gnrx = new GenerateNodeRegistryXML();

        // A failed init ends the run before any registry access.
        if (!gnrx.init())
            throw new Throwable("ERROR: Initialization failed");

        NodeCompRegistryFactory f = gnrx.getFactory();
        setWasConnectionRegistry(gnrx);
        // Sets nodeRegistry, which the component lookup below reads.
        loadRegistry(gnrx, f);

        // get component install locations from this registry
        Set compList = RegistryHelper.getComponentInstallLocations(nodeRegistry);

        // A value reaches Ant here only when the loaded files do not define that key.
        addAdditionalProperty(properties, antProperties, "ConnectionType", connType);
        addAdditionalProperty(properties, antProperties, "WasUserid", wasUser);
        addAdditionalProperty(properties, antProperties, "WasPassword", wasPwd);
        addAdditionalProperty(properties, antProperties, "WasRemoteHostName", dmHost);
        addAdditionalProperty(properties, antProperties, "WasSoapPort", dmPort);

        // Add internal dirs directly
        String includeDirs = m_properties.get(BASEDIR_PROPERTY) + "/config/" + DEFAULT_DYNAMIC_INCLUDE_DIR + ",";
        
        // Add the provided directories
        includeDirs += dynamicIncludeDirs + ",";
        
        // Each entry maps a component name to its install path. Every path adds
        // <path>/config/includes to the search list and a Home property for Ant.
        Iterator iter = compList.iterator();
        while (iter.hasNext()) {
            Map.Entry compEntry = (Map.Entry)iter.next();
            String compPath = (String)compEntry.getValue();
            String compName = (String)compEntry.getKey();
            
            // add task includes directly
            includeDirs +=  (compPath + "/config/" + DEFAULT_DYNAMIC_INCLUDE_DIR + ",");
            
            // Set the component home property
            String propertyName = Character.toUpperCase( compName.charAt(0) ) + compName.substring(1) + "Home";
            // The property name is the first letter upper-cased plus Home, e.g. component portal
            // at /opt/p gives PortalHome=/opt/p.
            antProperties.setProperty( propertyName, compPath );
            if( isDebug )
            	output( "Setting " + propertyName + " to " + compPath );
        }

        if( isDebug )
        	System.out.println( "DYNAMICALLY INCLUDING DIRECTORIES: " + includeDirs );

        if(includeDirs != null){
            // Splits the list built above, e.g. ./config/includes,,/c1/config/includes, into its
            // non-empty directories in order.
            StringTokenizer tokenizer = new StringTokenizer(includeDirs,",");
            ArrayList alFiles = new ArrayList();
            ArrayList alDirs = new ArrayList();
            while (tokenizer.hasMoreTokens()){
                String dynamicIncludeDir = tokenizer.nextToken();
                try {
                    // Paths that do not exist, are not directories or are unreadable are skipped
                    // silently; other exceptions are logged and the next directory is tried.
                    File directory = new File(dynamicIncludeDir);
                    
                    // add up all of the XML files in this directory
                    if(directory.exists() && directory.isDirectory() && directory.canRead()){
                    
                        // Might get duplicates of 'includes' directory
                        if(alDirs.indexOf(dynamicIncludeDir) < 0 && !dynamicIncludeDir.equals(DEFAULT_DYNAMIC_INCLUDE_DIR)){
                            
                            // Duplicates are detected by exact string, and this list of
                            // directories serves only that check.
                            alDirs.add(dynamicIncludeDir);
                            // Files are added in the order listFiles returns them, which sets the
                            // order of the inserted entity lines.
                            File files[] = directory.listFiles(new XmlFilenameFilter());
                            for(int i=0; i<files.length;i++){
                                alFiles.add(files[i]);
                            }
                            
                        }
                    }
                }
                catch(Exception exc){
                    output("Exception caught while loading directory: " + dynamicIncludeDir);
                    exc.printStackTrace();
                }
            }
            
            /*
             * Now that we have a list of directories and their contents,
             * create and add the ENTITY references to the build file
             * that will be run.
             */
            try {
                File allFiles[] = new File [alFiles.size()];
                for(int i=0; i<allFiles.length;i++){
                    allFiles[i] = (File)alFiles.get(i);
                }

                // With no XML files found, args is left unchanged and Ant runs the original build
                // file.
                if((allFiles != null) && (allFiles.length > 0)){
                    
                    /* Take the name of the build file, and append "_dynamic" before
                     * the last "." in the file name. If no "." is in the build file
                     * name, then no dynamic inclusion ENTITY references can be
                     * added and the original build file will be run as-is
                     */
                    // Determine build file path
                    String buildFile = m_buildFile;
                    String newBuildFile;
                    int iLastDot = buildFile.lastIndexOf(".");
                    // Requires a dot after the first character: config/build.xml becomes
                    // config/build_dynamic.xml, and a name without such a dot gets no rewritten
                    // copy.
                    if (iLastDot > 0) {
                        newBuildFile = 
						         buildFile.substring(0,iLastDot) + 
						         DYNAMIC_INCLUDE_FILENAME_SUFFIX +
						         buildFile.substring(iLastDot);
                        try {
                            
                            output("buildFile = " + buildFile 
                            			+ " || newBuildFile = " + newBuildFile);
                            boolean success = 
                           				updateBuildFile( buildFile, newBuildFile, allFiles );

                            // Can't proceed with dynamic inclusions unless it worked
                            if (success) {
                                // args changes only when both entity markers were found; otherwise
                                // Ant still runs the original build file.
                                output("Setting build file name to " + newBuildFile);
                                if (buildfileIndex >= 0) {
                                // Reset the name
                                args[buildfileIndex] = newBuildFile;
                                } else {
                                    // Otherwise, need to add
                                    String[] newArgs = 
                                                new String[args.length + 2];
                                    // Without a build-file flag, -buildfile and the new name are
                                    // appended after the existing arguments.
                                    System.arraycopy(args, 0, newArgs, 0, args.length);
                                    newArgs[args.length] = BUILDFILE_FLAG;
                                    newArgs[args.length + 1] = newBuildFile;
                                    args = newArgs;
                                }
                            }
                        }
                        catch(Exception exc){
                            // An exception leaves args unchanged, so Ant runs the original build
                            // file.
                            exc.printStackTrace();
                        }
                    }
                } else {
                    output("No tasks files to dynamically include found");
                }
            }
            catch(Exception e){
                e.printStackTrace();
            }
        }
        
        // Read only from the loaded property files.
        String wasUserHome = properties.getProperty("WasUserHome");
        System.out.println("wasUserHome now set to: " + wasUserHome);
        
        antProperties.setProperty("user.install.root", wasUserHome);
        // Passed as the text true or false; true unless -Dforce set it otherwise.
        antProperties.setProperty("force", String.valueOf(isForce));
        
        /*
         * Create a new argument list with added initial and final root target
         */
        String newArgs[] = new String[args.length+2];
        // Shifts args right by one so that the pre-configuration target runs first and the
        // post-configuration target last. Example: {"-buildfile","b.xml","t"} becomes
        // {action-pre-config, -buildfile, b.xml, t, action-post-config}.
        System.arraycopy(args, 0, newArgs, 1, args.length);
        newArgs[0] = PRE_TASK;
        newArgs[newArgs.length-1] = POST_TASK;

        // Hands the arguments, the collected Ant properties and the optional class loader to Ant.
        Main.start(newArgs, antProperties, antClassLoader);      
    }
    
    /**
     * Values from the loaded property files take precedence: the given value is added only for
     * keys the files lack.
     */
    private void addAdditionalProperty(Properties properties, Properties antProperties, String propname, String propvalue) {
    	if (properties.getProperty(propname) == null) {
    		System.out.println("setting prop: " + propname + " with value: " + propvalue);
    		antProperties.setProperty(propname, propvalue);
    	}
    }
    
    /**
     * Uses absolute file URLs in the entity declarations.
     */
    private boolean updateBuildFile(String originalBuildFile, String newBuildFile, File tasksFiles[]){
        return updateBuildFile(originalBuildFile, newBuildFile, tasksFiles, false);
    }
    
    /**
     * Copies the original build file line by line into newBuildFile. One declaration per task file
     * goes before the first line whose trimmed text starts with <!ENTITY. After that, one
     * reference per task file goes before the first line that trims to &...;. Returns true only
     * when both markers were found in that order; the new file is written either way, and any
     * exception yields false.
     */
    private boolean updateBuildFile(String originalBuildFile, String newBuildFile, File tasksFiles[], boolean relativePath){
        
        boolean success = false;
        String line = null;
        boolean bEntityDefinitionLineFound = false;
        boolean bEntityIncludeLineFound = false;

        try {
            if((originalBuildFile != null) && (newBuildFile != null)) {
                // The output file is opened before the input, so newBuildFile is created or
                // truncated even if the original cannot be read.
                BufferedWriter writer = new BufferedWriter(new FileWriter(newBuildFile));
                BufferedReader reader = null;
                
                reader = new BufferedReader(new FileReader(originalBuildFile));
                
                while((line = reader.readLine())!= null) {
                    if(bEntityDefinitionLineFound == false){
                        // See if line contains "<!ENTITY "
                        if(line.trim().startsWith("<!ENTITY ")){
                            bEntityDefinitionLineFound = true;
                            
                            /* Extract off the leading whitespace on this line so it
                             * can be used to indent the ENTITY lines being added.
                             */
                            String entityPrefix = "";
                            // The marker line's indentation is reused: with four leading spaces,
                            // each inserted declaration also starts with four spaces.
                            int firstLeftAngleBracket = line.indexOf("<");
                            if (firstLeftAngleBracket > 0) {
                                entityPrefix = line.substring(0,firstLeftAngleBracket);
                            }
                            /* Write out all the ENTITY lines. Make the name of
                             * the entity the same as the corresponding file name
                             * without the extension.
                             */
                            for(int i=0;i<tasksFiles.length;i++){
                                // Add piece parts to make up ENTITY definition
                                String innerEntityName = tasksFiles[i].getName();
                                // The entity name is the file name without its last extension, so
                                // deploy-tasks.xml gives deploy-tasks; a name whose only dot is
                                // its first character keeps its full text.
                                int iLastDot = innerEntityName.lastIndexOf(".");
                                if (iLastDot > 0) {
                                	innerEntityName = 
                                			innerEntityName.substring(0,iLastDot);
                                }
                                
                                StringBuffer sb = new StringBuffer();
                                sb.append(entityPrefix);
                                sb.append("<!ENTITY ");
                                sb.append(innerEntityName);
                                sb.append(" SYSTEM \"");
                                // The relative form always points into ../config/includes,
                                // whichever directory the file came from.
                                if (relativePath) {
                                	sb.append("file:../config/" + DEFAULT_DYNAMIC_INCLUDE_DIR + "/" +
                                			tasksFiles[i].getName());
                                }
                                else {	
                                	// Use forward slashes in the URL
                                	sb.append(tasksFiles[i].toURL().toString().replace('\\','/'));
                                }
                                // A declaration line then reads like <!ENTITY deploy-tasks SYSTEM
                                // "file:/.../deploy-tasks.xml">, with backslashes in the URL
                                // turned into forward slashes.
                                sb.append("\">");
                                
                                // Write out the entire ENTITY line.
                                output("Adding ENTITY for " + innerEntityName);
                                writer.write(sb.toString());
                                writer.newLine();
                            }
                        }
                    } else {
                        if(bEntityIncludeLineFound == false){
                            // Is this line the entity include reference line?  Use a trimmed
                            // copy of the line for this test so we can compare without
                            // regard to leading whitespace
                            String trimmedCopyOfString = line.trim();
                            // The reference search starts only on the line after the first
                            // declaration marker, so a reference line before it is not recognised.
                            if( trimmedCopyOfString.startsWith("&") 
                            		&& trimmedCopyOfString.endsWith(";")){
                                bEntityIncludeLineFound = true;
                                
                                String includePrefix = "";
                            	int firstAmpersand = line.indexOf("&");
                            	if (firstAmpersand > 0) {
                            		includePrefix = line.substring(0,firstAmpersand);
                            	}
                            	
                                /* Write out ENTITY inclusion lines for each
                                 * inner entity not including the file extension
                                 */
                                for(int i=0;i<tasksFiles.length;i++){
                                    String innerEntityName = tasksFiles[i].getName();
                                
                                    int iLastDot = innerEntityName.lastIndexOf(".");
                                    if (iLastDot > 0) {
                                        innerEntityName = 
                                        	innerEntityName.substring(0,iLastDot);
                                    }
                                
                                    StringBuffer sb = new StringBuffer();
                                    sb.append(includePrefix);
                                    sb.append("&");
                                    sb.append(innerEntityName);
                                    sb.append(";");
                                    
                                    // For deploy-tasks.xml this writes &deploy-tasks; with the
                                    // marker line's indentation.
                                    output("Adding entity include for " + innerEntityName);
                                    writer.write(sb.toString());
                                    writer.newLine();
                                }
                            }
                        }
                    }
                    // Every original line, the two marker lines included, is copied after any
                    // lines inserted before it, so the markers stay in place below the additions.
                    writer.write(line);
                    writer.newLine();
                }
                reader.close();
                writer.close();
            }
            
            /* Let the caller know if we inserted anything */
            if( (bEntityDefinitionLineFound == true) && 
                (bEntityIncludeLineFound == true) ) {
                success = true;
            }
        }
        catch(Exception e){
            e.printStackTrace();
        }
        
        return success;
    }
    
    /**
     * Parses the file with DOM on every call and returns the named attribute of the first node
     * matching xPath, after ${...} substitution. Returns null when the file is missing or
     * unreadable, when nothing matches, when the attribute is absent, or when parsing throws.
     * Example: <property name="config.dir" value="${basedir}/config"/> with basedir . gives
     * ./config.
     */
    private String getXMLProperty (String xmlFilename, String xPath, String nodeName)
    {
        String propertyValue = null;
        DOMParser parser = null;

        try {
            if ((xmlFilename != null) && (xPath != null)) {
                File file = new File(xmlFilename);
                InputStream stream = null;
                
                if (file.exists() && file.canRead()) {
                    stream = FileUtils.createFileInputStream(xmlFilename);
                    parser = new DOMParser();
                    
                    // stop parser from hitting DTD on external location.
                    String feature = "http://apache.org/xml/features/nonvalidating/load-external-dtd";
            
                    try {
                        // Turning this Xerces feature off keeps the parser from loading an
                        // external DTD named in the DOCTYPE; if setting it fails, the error is
                        // logged and parsing goes on.
                        parser.setFeature(feature, false);
                    } catch (SAXException e) {
                        String message = "ERROR: Failure setting up parser feature: " + feature + ": " + e;
                        System.err.println(message);
                        output(message, false);
                    }
                    
                    parser.parse(new InputSource(stream));
                    Document document = parser.getDocument();
                    Node element = XPathAPI.selectSingleNode(document, xPath);
        
                    if (element != null) {
                        NamedNodeMap attributes = element.getAttributes();
        
                        if (attributes != null) {
                            Node namedItem = attributes.getNamedItem(nodeName);
        
                            if ((namedItem != null)&&(namedItem.getNodeType()==Node.ATTRIBUTE_NODE)) {
                                String value = namedItem.getNodeValue();
        
                                if (value != null) {
                                    propertyValue = substituteProperties(value);
                                }
                            }
                        }
                    }
                }
            }
        }
        catch (Exception e) {
            e.printStackTrace();
        }
    
        return propertyValue;
    }
    
    /**
     * Replaces ${key} references from left to right with values from m_properties. It stops at the
     * first key without a value, or at a ${ with no closing brace, logs an error and returns the
     * text substituted so far. Example with basedir .: ${basedir}/cfg gives ./cfg, while
     * ${x}/${basedir} with x unknown comes back unchanged.
     */
    private String substituteProperties(String value)
    {
        int index = 0;
    
        String newValue = value;
        boolean done = false;
    
        index = newValue.indexOf("${", 0);
    
        while (!done && (index >= 0)) {
            // Searching from index + 2 skips the ${ itself, so ${} yields an empty key, which has
            // no value.
            int index2 = newValue.indexOf("}", index + 2);
    
            if (index2 > 0) {
                String key = newValue.substring(index + 2, index2);
                String propValue = (String) m_properties.get(key);
    
                if (propValue != null) {
                    newValue = newValue.substring(0, index) + propValue + newValue.substring(index2 + 1);
                }
                else {
                    done = true;
                }
            }
            else {
                done = true;
            }
            // The search resumes at the start of the inserted value, so references inside a
            // substituted value are expanded too.
            index = newValue.indexOf("${", index);
        }
    
        // done is set only on a failure; a complete substitution ends the loop when no ${ remains.
        if (done) {
            String message = "ERROR: Unable to substitute property references in " + value;
            System.err.println(message);
            output(message, false);
        }
       
        return newValue;
    }
    
    /**
     * Converts a property file with the in-process native2ascii tool into a copy named with _ascii
     * before the last dot. Returns that copy's name without directory, or null when m_javaHome is
     * null or the conversion fails. With nlsDir null, both paths are resolved against basedir
     * through ConfigEngineUtils.getRealPath; otherwise they are nlsDir/name. Example:
     * wkplc.properties with directory c writes c/wkplc_ascii.properties and returns
     * wkplc_ascii.properties.
     */
    private String convertToAscii(String property, String nlsDir, String encoding ) {
    
        String result = null;
        String [] args = null;
        
        if (m_javaHome == null) {
             String message = "WARNING: Unable to use \"JAVA_HOME\" to locate native2ascii to convert property file " + property;
             System.err.println(message);
             output(message, false);
        }
        else {
            String propertyOutput = property;
            String inputFilename = null;
            String outputFilename = null;
            
            // Append "_ascii" before final "."
            int iLastDot = propertyOutput.lastIndexOf(".");
            // Examples: a.b.properties gives a.b_ascii.properties, while README and .hidden, which
            // have no dot after the first character, become README_ascii and .hidden_ascii.
            if (iLastDot > 0) {
                propertyOutput = propertyOutput.substring(0,iLastDot) +
                                 "_ascii" + property.substring(iLastDot);
            }
            else {
                // Otherwise just append "_ascii"
                propertyOutput += "_ascii";
            }
            
            if (nlsDir == null) {
                String baseDir = (String) m_properties.get(BASEDIR_PROPERTY);
                if (baseDir == null) {
                    baseDir = ".";
                    String message = "ERROR: Did not find " + BASEDIR_PROPERTY + ", defaulting to \".\"";
                    System.err.println(message);
                    output(message, false);
                }
                File baseDirFile = new File(baseDir);
                inputFilename = ConfigEngineUtils.getRealPath(property, baseDirFile);
                outputFilename = ConfigEngineUtils.getRealPath(propertyOutput, baseDirFile);
            }
            else {
                inputFilename = nlsDir + "/" + property;
                outputFilename = nlsDir + "/" + propertyOutput;
            }

            // Encoding order: the encoding argument, else the file.encoding property, else
            // ISO8859-1.
            String systemDefaultEncoding = System.getProperty("file.encoding","ISO8859-1");
            if (encoding == null) {
                encoding = systemDefaultEncoding;
            }

            //-encoding <encoding name> inputfile outputfile
            args = new String [] {"-encoding", encoding, inputFilename, outputFilename};

            output("Executing native2ascii with native encoding '" + encoding + "': " + property + " -> " + propertyOutput);

            File outFile = new File(outputFilename);
            // An existing output is deleted first, so once the delete succeeds, a failed
            // conversion leaves no copy from an earlier run at that path.
            if(outFile.exists()){
                try{
                    outFile.delete();
                } catch (SecurityException se){
                    output("ERROR: " + outputFilename + "could not be deleted");
                    se.printStackTrace();
                }
            }

            sun.tools.native2ascii.Main nativeProcess = new sun.tools.native2ascii.Main();
            // convert reports the outcome as a boolean, and only on true is the copy's name
            // returned.
            boolean success = nativeProcess.convert(args);

            if (success) {
                output("Native2ascii execution was successful!");
                result = propertyOutput;
            } 
            else {
                output("ERROR: Native2ascii execution failed!");
            }           
            
            // On OS/400 the output file's attributes are adjusted through ConfigEngineUtils
            // whether or not the conversion succeeded.
            if(System.getProperty("os.name", "").equals("OS/400")) {
                ConfigEngineUtils.changeFileAttributes(outputFilename);
            }
        }
    
        return result;
    }
 
    private void output(String value) {
        output(value, true);
    }
        
    /**
     * With bOut false the text goes only to the trace file; every such call follows printing the
     * same text to System.err. Each line is flushed at once, and nothing reaches the file before
     * process has opened it.
     */
    private void output(String value, boolean bOut) {
        if (bOut)
            System.out.println(value);
        
        if(m_traceFileWriter != null){
            m_traceFileWriter.println(value);
            m_traceFileWriter.flush();
        }
    }

    /**
     * Fills nodeRegistry first from cacheWASRegistry, given the resolved connection values and
     * ConfigEngineUtils.isConnTypeLocal(connType), and, when that returns null, from emit on
     * registry.xml. An exception from the cache call, or null from both, ends the run with a
     * Throwable.
     */
    private void loadRegistry(GenerateNodeRegistryXML gnrx, NodeCompRegistryFactory f) throws Throwable {
        String fileName = "registry.xml";
        Properties props = new Properties();
        props.setProperty("WasUserid", wasUser);
        props.setProperty("WasPassword", wasPwd);
        props.setProperty("WasRemoteHostName", dmHost);
        props.setProperty("WasSoapPort", dmPort);
        try {
            nodeRegistry = gnrx.cacheWASRegistry(fileName, ConfigEngineUtils.isConnTypeLocal(connType), props);
        } catch (Exception e) {
            throw new Throwable(e);
        }
        
        if (nodeRegistry == null) {
            // does not exist
            nodeRegistry = gnrx.emit(fileName);
            if (nodeRegistry == null) {
                throw new Throwable("<ERROR> could not load registry!");
            }
            System.out.println("loaded registry at location: "
                               + fileName);
        } else
            System.out.println("loaded registry from WAS: "
                                       + fileName);
    }

    /**
     * Only for a remote connection: each of the four values still empty after the command line is
     * taken from the loaded property files when they define it, so values given with -D are kept.
     */
    private void setWasConnectionProps (Properties props) {
    	if (connType.equalsIgnoreCase("remote")) {
    		if (wasUser.equals("")) {
            	String prop = props.getProperty ("WasUserid");
            	if (prop != null)
            		wasUser = prop;
            }
    	
	        if (wasPwd.equals("")) {
	        	String prop = props.getProperty ("WasPassword");
	        	if (prop != null)
	        		wasPwd = prop;
	        }

			if (dmPort.equals("")) {
				String prop = props.getProperty ("WasSoapPort");
				if (prop != null)
					dmPort = prop;
			}

            if (dmHost.equals("")) {
            	String prop = props.getProperty ("WasRemoteHostName");
            	if (prop != null)
            		dmHost = prop;
            }
    	}    
    }

    /**
     * Only for a remote connection: each value still empty takes the registry.xml value, if
     * present, as the prompt default, and the prompt's answer becomes the value. Values already
     * set are neither replaced nor prompted for. Any exception, such as a null collection from
     * emit, is reported on System.out and leaves the remaining values as they are.
     */
    private void setWasConnectionRegistry (GenerateNodeRegistryXML gnrx) {
    	CmdLinePrompt prompt = new CmdLinePrompt ();
    	prompt.setTimeout("0");
        try {
        	NodeCompRegistryCollection collection = gnrx.emit("registry.xml");
        	NodeWasProperties wasProps = collection.getGlobalProperties().getWasProperties();
    		if (connType.equalsIgnoreCase("remote")) {
    			if (wasUser.equals("")) {
        	    	String prop = wasProps.getWasUser ();
        	    	if (prop != null)
        	    		wasUser = prop;
        	    	
        	    	prompt.setDefaultValue(wasUser);
        	    	prompt.setPropertyName("WasUserid");
        	    	wasUser = prompt.execute();
        	    }
        	
        	
    		if (wasPwd.equals("")) {
    	    	String prop = wasProps.getWasPassword ();
    	    	if (prop != null)
    	    		wasPwd = prop;

    	    	prompt.setDefaultValue(wasPwd);
    	    	prompt.setPropertyName("WasPassword");
    	    	wasPwd = prompt.execute();
    			}
    		
    		if (dmPort.equals("")) {
    	    	String prop = wasProps.getWasPort ();
    	    	if (prop != null)
    	    		dmPort = prop;

    	    	prompt.setDefaultValue(dmPort);
    	    	prompt.setPropertyName("WasSoapPort");
    	    	dmPort = prompt.execute();
    			}
    		
            if (dmHost.equals("")) {
    	    	String prop = wasProps.getWasHost ();
    	    	if (prop != null)
    	    		dmHost = prop;

    	    	prompt.setDefaultValue(dmHost);
    	    	prompt.setPropertyName("WasRemoteHostName");
    	    	dmHost = prompt.execute();
    			}
        	
    	}    
    } catch (Exception e) {
        System.out.println("Local Registry could not be accessed!");
    }
    }

    static private final String ISERIES_SWITCH_USER = "iseries-switch-user";

    /**
     * Command-line -D key giving the encoding of the property files to convert.
     */
    static private final String WPCONFIG_ENCODING = "wpconfig.encoding";

    /**
     * Ant target placed before all other arguments, while POST_TASK is placed after them.
     */
    static public final String PRE_TASK = "action-pre-config";

    static public final String POST_TASK = "action-post-config";
    
    /**
     * Print stream whose overridden write methods send text to the trace writer instead of the
     * wrapped stream, flushing after every write. Bytes are decoded with the platform default
     * charset, and write(int) writes the byte value as a single character.
     */
    static class TracingPrintStream extends PrintStream {
        
        PrintWriter m_writer;

        public TracingPrintStream(PrintWriter writer, PrintStream stream, boolean flush) {
            super(stream, flush);
            m_writer = writer;
        }

        public TracingPrintStream(PrintWriter writer, PrintStream stream) {
            super(stream);
            m_writer = writer;
        }
        
        public void write(byte[] buffer) throws IOException {
            m_writer.write(new String(buffer));
            m_writer.flush();
        }

        public void write(byte[] buffer, int offset, int length) {
            m_writer.write(new String(buffer,offset,length));
            m_writer.flush();
        }

        public void write(int b) {
            m_writer.write(b);
            m_writer.flush();
        }
    }

    // Property values read from the command line and the build file
    private HashMap m_properties = new HashMap();

    // Java home directory
    private String m_javaHome = null;

    // Name of the Ant build file
    private String m_buildFile = null;

    //Tracing stream for message logging
    private PrintWriter m_traceFileWriter;

    // Registry that is loaded when starting the config engine
    private NodeCompRegistryCollection nodeRegistry;

    // Connection type to use through the remaining portions of the engine
    private String connType = "local";

    /**
     * An empty string marks each connection value as unset; the resolution steps fill only empty
     * values, in the order command line, property files, then registry.xml plus prompt.
     */
    private String wasUser = "";

    private String wasPwd = "";

    private String dmPort = "";

    private String dmHost = "";
    
	// enables additional diagnostic output
	private boolean isDebug = false;
	
	/**
	 * Defaults to true; only -Dforce can change it, and it reaches Ant as the force property.
	 */
	private boolean isForce = true;
}
