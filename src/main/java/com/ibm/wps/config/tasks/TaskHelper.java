/*
 * Static helpers shared by the tasks. resolveValue expands ${name} references from project
 * properties, and addProperty publishes a value both as a property and as a global filter token.
 */
package com.ibm.wps.config.tasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;

/**
 * Helper methods for the tasks.
 */
public class TaskHelper {
    
    /**
     * Replaces ${name} references with the project's property values, starting with
     * the last one; stops at the first property that cannot be found.
     */
    public static String resolveValue(Project project, String value) {
        String ret = value;
        String propertyStartToken = "${";
        String propertyEndToken = "}";
        String defaultStartToken = "";
        String defaultEndToken = "";

        // Scanning from the last ${ resolves nested references from the inside out. With b=x and
        // ax=done, "${a${b}}" first becomes "${ax}" and then "done".
        int startDex = ret.lastIndexOf(propertyStartToken);
        while (startDex != -1) {
            int endDex = ret.indexOf(propertyEndToken, startDex);
            if (endDex == -1) {
                throw new BuildException("Property is not valid - missing close brace.");
            }
            String prop = ret.substring(startDex + propertyStartToken.length(), endDex);
            String propVal = project.getProperty(prop);

            // An unknown property ends the whole scan, so any references to the left of it also
            // stay unexpanded.
            if (propVal == null) {
                System.out.println("Property " + prop + " cannot be found and will not be replaced");
                System.out.println("Project msg: 3");
                startDex = -1;
            } else {
                ret = ret.substring(0, startDex) +
                      propVal + ret.substring(endDex + propertyEndToken.length());
                startDex = ret.lastIndexOf(propertyStartToken);
            }
        }
        return ret;     
    }
    
    public static void addProperty(Project project,String key,String value) {
         project.setProperty(key, value);
         // The filter makes @key@ tokens in filtered copies take the same value.
         project.getGlobalFilterSet().addFilter(key, value);     
    }
}
