/*
 * Static helpers that remove a component, assembly or offering entry from the in-memory node
 * component registry and save it through the generator. Each one checks for a registry and a
 * non-empty name, asks RegistryHelper to remove the entry, and saves only when the removal
 * succeeded. An entry that is not found is logged, and the method returns normally. Every
 * Exception raised inside, including the failed checks, is rethrown wrapped in a new Exception.
 */
package com.ibm.wps.config.install;

import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;
import com.ibm.wps.config.utils.LogContainer;

import java.util.logging.Logger;

public class UninstallUtils{
    public UninstallUtils(){
    }

    public static Logger log = LogContainer.getLogger(UninstallUtils.class);

    public static void unregisterComponent(GenerateNodeRegistryXML generator,
            NodeCompRegistryCollection registry, String installLocation,String compName)throws Exception{
        try{
            if (registry == null){
                throw new Exception();
            }            
            if ((compName == null) || compName.equals("")){
                throw new Exception();
            }
            // A component is removed through the assembly that holds it, so a component that
            // belongs to no assembly is only logged.
            Assembly assembly = RegistryHelper.getComponentAssembly(registry,compName);
            if (assembly==null){
				log.info("component was not found under any assembly");
                return;
            }
            if(RegistryHelper.removeComponentFromAssembly(assembly,compName)){
                generator.save(registry);
            }else{
                log.info("component "+compName+" was not able to be removed from the registry");
				return;
            }
        }catch(Exception excp){
            throw new Exception(excp);
        }
    }
    
    public static void unregisterAssembly(GenerateNodeRegistryXML generator,
            NodeCompRegistryCollection registry, String installLocation,String assemblyName)throws Exception{    

        try    {
            if (registry == null){
                throw new Exception();
            }            
            if ((assemblyName == null) || assemblyName.equals("")){
                throw new Exception();
            }
            // Assemblies are removed straight from the registry, and a false result from the
            // helper is reported as not found.
            if(RegistryHelper.removeAssemblyFromRegistry(registry,assemblyName)){
                generator.save(registry);
            }else{
               log.info("Assembly not found in registry");
	           return;
            }
        }catch(Exception excp){
            throw new Exception(excp);
        }
    }
    
    public static void unregisterOffering(GenerateNodeRegistryXML generator,
            NodeCompRegistryCollection registry, String installLocation,String offeringName)throws Exception{    

        try	{
            if (registry == null){
                throw new Exception();
            }            
            if ((offeringName == null) || offeringName.equals("")){
                throw new Exception();
            }
            if(RegistryHelper.removeOfferingFromRegistry(registry,offeringName)){
                generator.save(registry);
            }else{
               log.info("Offering not found in registry");
	           return;
            }
        }catch(Exception excp){
            throw new Exception(excp);
        }
    }
}
