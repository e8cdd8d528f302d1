package com.ibm.wps.config.tasks;

import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * Ant task to modify the value of an Ant filter property
 * that contains a value representing a list of components.
 * This task also allows users to override specific components
 * through the "includesList" or "excludesList" attributes.
 *
 * <p>This task only uses the registry file to get list of 
 * installed components. The calling engine needs to check
 * for permissions etc.  So, keep this focused, very focused
 * on just getting the list from the registry
 *
 * @ant.task category="xmlilities"
 */

public class SetComponentsPropertyTask extends Task {
    
    private String taskName;
    private String propToSet;
    
    public void execute() throws BuildException {
        try {
            GenerateNodeRegistryXML reggie = new GenerateNodeRegistryXML();
            // A failed init is only logged. Processing goes on and relies on emit() below.
            if (!reggie.init()) {
                System.out.println("ERROR: Initialization failed"); 
            } 
            
            // A null collection ends the task with a message-less BuildException, which is wrapped
            // by the handler below.
            NodeCompRegistryCollection registry = reggie.emit("registry.xml");
            
            if (registry == null) {
                throw new BuildException();
            }
            
            boolean force = false;
            String forceProp = getProject().getProperty("force");
            // Let's make this a bit more lenient with rather force word
            if (forceProp != null && (forceProp.equalsIgnoreCase("true") || forceProp.equalsIgnoreCase("yes"))) {
                System.out.println("force set");
                force = true;
            }
            
            String componentList = getProject().getProperty("ComponentList"); // list of requested components
            String participatingComps = "";
            
            // if getAllComps is set to true,
            // Pull list of all components from the registry.
            //
            if (getAllComps == true) {
                participatingComps = getAllComponents(reggie, registry);
            } else { 
                // Get a list of ALL components that are participants for this task
                participatingComps = RegistryHelper.getParticipatingComponentListFromRegistry(registry, taskName, force);
            }
            
            // Let's default to delimiter if we have no components 
            if ((participatingComps == null) || (participatingComps.equals(""))) {
                // An empty result becomes a lone delimiter. Tokenizing it yields no components,
                // yet the property is never empty.
                participatingComps = delimiter;
            }
            
            // In this case, check to make sure only requested components, subset of participatingComps
            // should be returned.
            String tmpComps = "";
            if (componentList != null) {
                // Requested names are matched without regard to case but kept in their requested
                // spelling and order. With "," as delimiter, ComponentList "a,B" against
                // participants "b,c" gives ",B".
                StringTokenizer tokenizer = new StringTokenizer(componentList, delimiter);
                while (tokenizer.hasMoreTokens()) {
                    String tmpToken = tokenizer.nextToken();
                    StringTokenizer innerTokenizer = new StringTokenizer(participatingComps, delimiter);
                    while (innerTokenizer.hasMoreTokens()) { 
                        String internalComp = innerTokenizer.nextToken();
                        if (tmpToken.equalsIgnoreCase(internalComp)) {
                            tmpComps = tmpComps + delimiter + tmpToken;
                            break;
                        }
                    }
                }
            } else {
                tmpComps = participatingComps;
            }
            
            participatingComps = tmpComps;
            
            if ((participatingComps == null) || (participatingComps.equals(""))) {
                participatingComps = delimiter;
            }
            
            // filterList returns null once retain or remove leaves nothing, which is why the null
            // check follows.
            participatingComps = filterList(participatingComps);
            
            // final check for any match
            if (participatingComps == null) {
                participatingComps = delimiter;
            }
                // now set the property as requested
            getProject().setProperty(propToSet, participatingComps);
            // Adding the value as a global filter also makes @propToSet@ tokens expand to it in
            // filtered copies.
            getProject().getGlobalFilterSet().addFilter(propToSet, participatingComps);
            System.out.println("Property " + 
                               propToSet + 
                               " was set to " + 
                               getProject().getProperty(propToSet));
            
        } catch (Exception exc) {
            throw new BuildException(exc);
        }
        
    }
    
    /**
     * Get all components from the registry and return the list as a string.
     *
     * @return String
     */
    private String getAllComponents(GenerateNodeRegistryXML reggie, NodeCompRegistryCollection registry) {
        String comps = "";
        // Each element is a Map.Entry whose key is a component name.
        Set compPaths = RegistryHelper.getComponentInstallLocations(registry);
        
        Iterator entryIter = compPaths.iterator();

        // Step through components, appending each name followed by the delimiter
        while (entryIter.hasNext()) {
            Map.Entry pairs = (Map.Entry)entryIter.next();
            
            String compName = (String)pairs.getKey();
            // The delimiter follows each name, so components a and b give "a,b,".
            comps = comps + compName + delimiter;
        }
        
        System.out.println("returning all components: " + comps);
        return comps;
    }
    
    
    /**
     * This has the same signature as Task.setTaskName, so it replaces the inherited setter. The
     * stored name is the registry task looked up in execute.
     */
    public void setTaskName(String taskName) {
        this.taskName = taskName;
    }
    
    public void setPropToSet(String propToSet) {
        this.propToSet = propToSet;
    }
    
    private boolean getAllComps = false;
    
    public void setgetAllComps(String getAllComps) {
        
        // Only lowercase "true" or "yes" match here, unlike the case-blind force check.
        if (getAllComps.equals("true") || getAllComps.equals("yes")) {
        
            this.getAllComps = true;
        
        } else {
        
            this.getAllComps = false;
        
        }
        
    }
    
    
    /**
     * This method is used to process the pass in components and modify them   based
     * on the includesList or excludesList. </p>
     * 
     * If the includesList is specified and all of its components are installed,
     * the specified list will be returned.  Otherwise, an error will be logged and
     * the installed components that are in the includesList will be returned.  </p>
     *
     * If the excludesList is specified, it will be subtracted from the  
     * original list of components. </p>
     * 
     * @param components
     *        String, the string delimited list of components.
     * @return String, the updated list of components.
     */
    protected String filterList (String components){
        
        String updateComponentList = null;
        List componentList = convertComponentStringToList(components);
        
        if (includesList != null && !includesList.equals("")) {
            List inclList = convertComponentStringToList(includesList);
            // Check that all of the specified components are installed
            if (componentList.containsAll(inclList)) {
                // When every included name is installed, the includes list is returned in its own
                // order.
                updateComponentList = convertListToString(inclList);
            } else {
                System.out.println("One or more components specified in the includes list is not installed on this server.");
                System.out.println("Installed Components:"+componentList.toString());
                System.out.println("Included Components:"+inclList.toString());
                if (validateList) {
                    throw new BuildException("One or more components specified in the includes list is not installed on this server.");
                } else {
                    // RetainAll will remove all of the items from an array that do NOT match the
                    // items in the includes array.
                    componentList.retainAll(inclList);
                    updateComponentList = convertListToString(componentList);
                }
            } 
        } else if (excludesList != null && !excludesList.equals("")) {
            List exclList = convertComponentStringToList(excludesList);
            // Excluding a name that is not installed is only logged unless validateList is true.
            if (!componentList.containsAll(exclList)) {
                System.out.println("One or more components specified in the excludes list is not installed on this server.");
                System.out.println("Installed Components:"+componentList.toString());
                System.out.println("Excluded Components:"+exclList.toString());
                if (validateList) {
                    throw new BuildException("One or more components specified in the excludes list is not installed on this server.");
                }                
            }
            
            // Remove all of the excludes components
            componentList.removeAll(exclList);
            // removeAll drops every occurrence of each excluded name.
            updateComponentList = convertListToString(componentList);
        } else {
            updateComponentList = components; 
        } 
        
        return updateComponentList;
 
    }
    
    
    /**
     * Converts the list of components into a "delimiter" delimited
     * string.
     *   
     * @return String, the delimited components, or null for an empty list.
     */
    private String convertListToString(List compList){
        String compListString = null;
        String curComp;
        for (Iterator iter = compList.iterator(); iter.hasNext();){
            curComp = (String) iter.next();
            // The delimiter goes before each name: ["a","b"] gives ",a,b". An empty list returns
            // null.
            compListString = (compListString == null ? "" : compListString) + delimiter + curComp;
        }    
        return compListString;        
    }
    
    /* 
     * 
     * Takes in a properly formatted string, removes all
     * empty entries, and returns a well formatted component list.
     *
     * Return List the components. 
     */
    protected List convertComponentStringToList(String compStringList){
        
        StringTokenizer compTokenizer = null;
        List compArray = new ArrayList();   
        String curComp;      
                
        if (compStringList != null){
            // StringTokenizer treats each character of delimiter as a separator, and adjacent
            // separators give no empty token: ",a,,b" gives [a, b].
            compTokenizer = new StringTokenizer(compStringList, delimiter);
            while (compTokenizer.hasMoreElements()){
                curComp = compTokenizer.nextToken();
                if (curComp != null && !curComp.equals("") ){
                    compArray.add(curComp);
                }
            }
        }
        return compArray;
    }
    
    /**
     * Set optional list of components that you want to include in the
     * return list.  You must either set this attribute OR the excludesList
     * attribute but not BOTH. <p>
     * 
     * @param includeList
     *        String, list of components to include.
     */
    public void setIncludesList(String includeList){
        this.includesList = includeList;        
        validateListParameters();
    }
    
    /**
     * Set optional list of components that you want to specifically
     * exclude from the return list.  You must either set this attribute
     * OR the includesList attribute but not BOTH. <p> 
     * 
     * If set, this ensures that any value set in the excludesList will
     * NOT be included in the return list.
     * 
     * @param excludeList
     *        String, list of components to exclude.
     */
    public void setExcludesList(String excludeList){
        this.excludesList = excludeList;     
        validateListParameters();   
    }
    
    
    /**
     * Method to validate that not both list parameters have been set. <p>
     */
    private void validateListParameters(){
        if (excludesList != null && !excludesList.equals("") && 
            includesList != null && !includesList.equals("")) {
            throw new BuildException("Only one of these attributes {excludesList, includesList} may be specified for this task.");
        }        
    }
    
    /**
     * Used as a StringTokenizer delimiter set, so a multi-character value splits on any of its
     * characters.
     */
    private String delimiter = ",";
    public void setDelimiter(String delimiter){
        this.delimiter = delimiter;        
    }
    
    /**
     * When false, mismatches between the lists and the installed components are only logged.
     */
    private boolean validateList = false;
    public void setValidateList(boolean validateList){
        this.validateList = validateList;        
    }
    
    private String includesList = null;
    private String excludesList = null;
    
}
