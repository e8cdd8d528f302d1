/*
 * Defines shared constants only. They include property key names for the configuration, component,
 * database type, database domain, source database and internal security file names and their
 * original values, plus directory keys and keys for saving and propagating parent properties.
 * Connection and server login property names, status strings and file names complete the set.
 * There are no methods and no instance state. Every member is a public static final literal, so
 * each is a compile-time constant copied into the classes that use it, and changing a value means
 * recompiling those classes too.
 */
package com.ibm.wps.config;

public class TaskConstants
{

   // Constants for accessing properties
   //
   public static final String PARENT_PROPERTY = "parentProperties";

   public static final String CHILD_PROPERTY = "childProperties";

   public static final String CFG_FILE_PROPERTY = "cfg.file.name";

   /**
    * Each original key is its base key with ".original" appended, the same pattern used for the
    * comp, dbtype, wp.sec.internal, dbdomain and sourceDb file keys below.
    */
   public static final String CFG_FILE_ORIGINAL_PROPERTY = "cfg.file.name.original";

   public static final String COMP_CFG_FILE_PROPERTY = "comp.cfg.file.name";

   public static final String COMP_CFG_FILE_ORIGINAL_PROPERTY = "comp.cfg.file.name.original";

   public static final String DBTYPE_CFG_FILE_PROPERTY = "dbtype.cfg.file.name";

   public static final String DBTYPE_CFG_FILE_ORIGINAL_PROPERTY = "dbtype.cfg.file.name.original";
   
   public static final String SEC_INTERNAL_FILE_PROPERTY = "wp.sec.internal.file.name";
    
   public static final String SEC_INTERNAL_FILE_ORIGINAL_PROPERTY = "wp.sec.internal.file.name.original";
    
   public static final String DBDOMAIN_CFG_FILE_PROPERTY = "dbdomain.cfg.file.name";

   public static final String DBDOMAIN_CFG_FILE_ORIGINAL_PROPERTY = "dbdomain.cfg.file.name.original";

   public static final String SOURCEDB_CFG_FILE_PROPERTY = "sourceDb.cfg.file.name";

   public static final String SOURCEDB_CFG_FILE_ORIGINAL_PROPERTY = "sourceDb.cfg.file.name.original";

   public static final String CFG_TRACE_FILE_PROPERTY = "cfg.trace";

   /**
    * A relative path starting with "..", so the file it names depends on the directory it is
    * resolved against.
    */
   public static final String DEFAULT_CONFIG_TRACE_FILE = "../log/ConfigTrace.log";

   public static final String CFG_DIR_PROPERTY = "config.dir";
   
   public static final String PROPERTIES_DIR_PROPERTY = "properties.dir";
   
   // Save parent properties property names
   public static final String SAVE_PARENT_PROPERTIES_PROPERTY = "SaveParentProperties";
   public static final String NEED_TO_PROPOGATE_PROPERTY = "HavePropertiesToPropogate";
   public static final String PROPERTIES_TO_PROPOGATE_LIST_PROPERTY = "__WpsPropogateList";
   public static final char PROPERTIES_TO_PROPOGATE_SEPARATOR = ';';

   // Other properties
   public static final String WAS_BASE_PROPERTY = "was.root";

   // Temporary properties
   public static final String ASCII_SUFFIX = "_ascii";

   // Constants
   public static final String ISERIES_JAVA_HOME = "/QIBM/ProdData/Java400/jdk13";

   /**
    * These are lower-case literals, unlike the upper-case STATUS values below, and equals
    * comparisons against them are case-sensitive.
    */
   public static final String CONNECTION_TYPE_LOCAL = "local";

   public static final String CONNECTION_TYPE_REMOTE = "remote";

   public static final String COMPONENT_PROPERTIES_FILE = "wkplc_comp.properties";

   /**
    * The ASCII file name is the base name with the "_ascii" value of ASCII_SUFFIX inserted before
    * ".properties".
    */
   public static final String COMPONENT_PROPERTIES_FILE_ASCII = "wkplc_comp_ascii.properties";
   
   public static final String CONN_TYPE = "ConnectionType";
   
   public static final String WAS_USER = "WasUserid";
   
   public static final String WAS_PASSWORD = "WasPassword";

   public static final String WAS_PORT = "WasSoapPort";
   
   public static final String WAS_HOST = "WasRemoteHostName";
   
   public static final String STATUS_OK = "OK";
   
   public static final String STATUS_FAIL = "FAIL";
   
   public static final String STATUS_UNKNOWN = "UNKNOWN";
   
   public static final String TEMP_SUBSTRING = "TEMP_";
   
   public static final String DEBUG_MODE = "DebugMode";
     
   /** System property settings **/
   public static final String FORCE_MODE = "force";

}
