/*
 * Turns a semicolon-separated list of paths into a new list by passing each entry through
 * WindowsSystemServices.getWinShortPathName. This happens only when os.name contains "windows" in
 * any case; on other systems the input comes back unchanged. A static initializer loads the
 * windows_system_services native library when os.name starts with "Win", and records the load in a
 * system property.
 */
package com.ibm.wps.config;

import java.util.NoSuchElementException;
import java.util.StringTokenizer;

public class ShortPath {

   static {
      try {
         String os = null;
         if ( null != ( os = System.getProperty( "os.name" ))) {
            if ( os.startsWith( "Win" )) {
               String System_Prop = System.getProperty( "WindowsSystemServices" );
               if ( System_Prop == null || !( System_Prop.equals( "Y" ))) {
                  // Setting WindowsSystemServices to Y afterwards makes later initializations skip
                  // this load. If the load fails, the failure is printed and the property stays
                  // unset.
                  Runtime.getRuntime().loadLibrary( "windows_system_services" );
                  System.setProperty( "WindowsSystemServices", "Y" );
               }
            }
         }
      } catch ( Throwable e ) {
         e.printStackTrace();
      }
   }
    
   private boolean slashConvert = true;
    
   private boolean debug        = false; 
    
   public ShortPath () {
      slashConvert = true;
      debug = false;
   }
    
   public String execute ( String theInput ) throws Exception {
       
      if ( null == theInput ||   
           theInput.trim().equals("") ) 
         throw new Exception( this.getClass().toString() + " ERROR: invalid input. \"source\" and \"target\" properties cannot be empty or null." );
    
      String rhs      = theInput;
      String rhs_temp =  rhs;
      if ( -1 != System.getProperty("os.name").toLowerCase().indexOf("windows") )  { 
    	  // StringTokenizer skips empty tokens, so ";;" or a trailing ";" adds no entry.
    	  StringTokenizer stringTokenizer = new StringTokenizer( rhs, ";" ); 
          
         rhs_temp = "";
         while ( stringTokenizer.hasMoreElements() ) {
             try {       
                String nextElement = (String) stringTokenizer.nextElement();
                if ( debug )
                   System.out.println( "nextElement == " + "\"" + nextElement + "\"" );
                rhs = WindowsSystemServices.getWinShortPathName( nextElement );
                if ( debug )
                   System.out.println( "rhs_temp == " + "\"" + rhs + "\"" );
                // Null or blank results are dropped and the rest are joined with ";". For example,
                // if "A" maps to "X" and "B" maps to "", the input "A;B" gives "X".
                if ( null != rhs && !rhs.trim().equals("") ) { 
                    if ( !rhs_temp.equals("") )
                        rhs_temp += ";";
                    rhs_temp += rhs;
                }
                if ( debug )
                   System.out.println( "target_rhs == " + "\"" + rhs_temp + "\"" );
             } catch ( NoSuchElementException e ) {
            	 e.printStackTrace();
             }     
         }
         // Backslashes are turned into forward slashes on the joined result, so C:\a\b becomes
         // C:/a/b.
         if ( slashConvert )
            rhs_temp = rhs_temp.replace( '\\', '/' );
      }
      return rhs_temp; 
   }
}
