/*
 * Opens byte streams on a named file, choosing the stream class from the os.name system property.
 * On OS/400 it builds com.ibm.as400.access IFS streams through reflection, and the output side is
 * tagged CCSID 819. On any other system it uses plain FileInputStream and FileOutputStream. Each
 * failure is caught and printed, including a missing class or file, and the method then returns
 * null, so callers must check the result before using it.
 */
package com.ibm.wps.config;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.lang.reflect.Constructor;
import java.lang.reflect.Field;

public class FileUtils {
   
   /** CCSID for creating a file as ASCII. **/
   private static final int ASCII_CCSID = 819;

   /**
    * Overwrites rather than appends: it delegates with append set to false, so an existing file is
    * truncated when the open succeeds.
    */
   public static OutputStream createFileOutputStream(String filename) {  
      return createFileOutputStream(filename, false);         
   }
   
   public static OutputStream createFileOutputStream(String filename, boolean append) {  
       // Stays null if any step below throws, and the caller then receives that null.
       OutputStream out = null;              
       
       try {                             
           /*
            * On i5, give preference to creating a file with an output stream 
            * for which we can specify the CCSID.  This will ensure that we 
            * create the file as ASCII and not EBCDIC.
            */               
           String os = System.getProperty("os.name");                   
           // Only an exact match on "OS/400" takes the reflective branch. Any other value, or no
           // property at all, falls through to FileOutputStream.
           if (os != null && os.equals("OS/400"))
           {
               // The path is made absolute against the JVM's current directory before it is handed
               // to the IFS stream.
               String absoluteFilename = new File(filename).getAbsolutePath();
               // These classes are looked up by name only inside this branch, so no other platform
               // needs them on the class path.
               Class as400Class = Class.forName("com.ibm.as400.access.AS400");
               Object as400 = as400Class.newInstance();                                                                                
               Class outputClass = Class.forName("com.ibm.as400.access.IFSFileOutputStream");     
               // The constructor is looked up with the exact runtime class of the AS400 object
               // plus (String, int, boolean, int). If it does not match, NoSuchMethodException is
               // thrown and the catch turns it into a null result.
               Constructor outputClassConstructor = outputClass.getDeclaredConstructor(new Class[]{as400.getClass(),
                                                                                                   String.class, int.class, boolean.class, int.class });                                                              
               // SHARE_ALL is read as a static field, which is why getInt is called with a null
               // instance.
               Field shareAll = outputClass.getField("SHARE_ALL");                  
               out = (OutputStream) outputClassConstructor.newInstance(new Object[]{as400, 
                                                                                       absoluteFilename, 
                                                                                       new Integer(shareAll.getInt(null)), 
                                                                                       new Boolean(append), 
                                                                                       new Integer(ASCII_CCSID) });                   
           } else {
               // A null filename throws NullPointerException here, and the catch below turns it
               // into a null return.
               out = new FileOutputStream(filename, append);                
           }                                   
       } catch (Throwable e) {
           e.printStackTrace();           
       }           
       return out;     
   }
   
   public static InputStream createFileInputStream(String filename) {  
       InputStream result = null;              
       
       try {                             
           /*
            * On i5, give preference to creating a file with an input stream 
            * for which we can specify the CCSID.  This will ensure that we 
            * read the file as ASCII and not EBCDIC.
            */             
           String os = System.getProperty("os.name");                
           if (os != null && os.equals("OS/400"))
           {             
               String absoluteFilename = new File(filename).getAbsolutePath();
               Class as400Class = Class.forName("com.ibm.as400.access.AS400");
               Object as400 = as400Class.newInstance();                      
               Class inputClass = Class.forName("com.ibm.as400.access.IFSFileInputStream");     
               // Unlike the output side, no CCSID or share mode is passed, only the AS400 object
               // and the absolute path.
               Constructor inputClassConstructor = inputClass.getDeclaredConstructor(new Class[] { as400.getClass(),
                                                                                                   String.class});                                                                      
               result = (InputStream) inputClassConstructor.newInstance(new Object[]{ as400, absoluteFilename});                   
           } else {
               result = new FileInputStream(filename);                
           }                                   
       } catch (Throwable e) {
           e.printStackTrace();           
       }           
       return result;     
   }

}
