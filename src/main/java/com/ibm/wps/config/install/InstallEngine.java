/*
 * Installs an offering and its parts into a node component registry and onto disk. The constructor
 * parses command-line flags into fields and connection properties. It then runs init, which sets
 * up logging, the registry generator and its factory, and loads or creates registry.xml under the
 * engine location. An offering tree is built either from the offering IUDD or from the existing
 * registry. The offering, then its assemblies, then their components are recorded in the shared
 * nodeRegistry, saving after each step, and each component's packages are extracted under the
 * install location. main picks a full, assembly-only or component-only install. Its finally block
 * writes the registry back.
 */
package com.ibm.wps.config.install;

import com.ibm.tivoli.orchestrator.si.model.Alternative;
import com.ibm.tivoli.orchestrator.si.model.ConfigurationUnit;
import com.ibm.tivoli.orchestrator.si.model.InstallableUnit;
import com.ibm.tivoli.orchestrator.si.model.PackageIdentity;
import com.ibm.tivoli.orchestrator.si.model.Requirement;
import com.ibm.tivoli.orchestrator.si.model.Resource;
import com.ibm.tivoli.orchestrator.si.model.RootInstallableUnit;
import com.ibm.tivoli.orchestrator.si.xform.IUDDTransform;
import com.ibm.websphere.models.config.nodecompregistry.Assembly;
import com.ibm.websphere.models.config.nodecompregistry.Attribute;
import com.ibm.websphere.models.config.nodecompregistry.Component;
import com.ibm.websphere.models.config.nodecompregistry.Dependency;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryCollection;
import com.ibm.websphere.models.config.nodecompregistry.NodeCompRegistryFactory;
import com.ibm.websphere.models.config.nodecompregistry.NodeGlobalProperties;
import com.ibm.websphere.models.config.nodecompregistry.NodeWasProperties;
import com.ibm.websphere.models.config.nodecompregistry.Offering;
import com.ibm.websphere.models.config.nodecompregistry.Task;
import com.ibm.wkplc.models.compregistry.GenerateNodeRegistryXML;
import com.ibm.wkplc.models.compregistry.RegistryHelper;
import com.ibm.wps.config.ConfigEngineUtils;
import com.ibm.wps.config.ReturnCode;
import com.ibm.wps.config.utils.LogContainer;

import java.io.File;
import java.net.InetAddress;
import java.net.UnknownHostException;
import java.util.Enumeration;
import java.util.Iterator;
import java.util.List;
import java.util.Properties;
import java.util.Vector;
import java.util.logging.Level;
import java.util.logging.Logger;

/**
 * The InstallEngine class is used to perform the "install" action of ConfigEngine.<br><br>
 * 
 */
public class InstallEngine
{
	//xml generator variables
	private GenerateNodeRegistryXML generator;
	/**
	 * Model factory taken from the generator in init; it stays null until init has run, and every
	 * create call in the install methods depends on it.
	 */
	private NodeCompRegistryFactory factory;
	/**
	 * Result of the latest package extraction in installComponent; it is overwritten for each
	 * installable unit, so only the last unit's outcome remains. It starts at code -1.
	 */
	private ReturnCode returnCode = new ReturnCode("",-1,"");


	/**
	 * Creates an instance of the InstallEngine class.
	 * Passes in the arguments to parse them.
	 * Inits the engine install location and loads the existing registry, or creates a new registry if none exists
	 * 
	 * @param args the install arguments
	 * 
	 * @throws Throwable if arguments are not correct
	 */
	public InstallEngine(String[] args) throws Throwable
	{
		// Arguments are parsed before init so that an -EngineInstallLocation flag is already set
		// when init picks the log and registry location.
		if (!parseArguments(args))
		{
			throw new Throwable("invalid arguments found");
		}
		else
			this.init();
	}

	/**
	 * returns an OfferingTree object
	 * 
	 * @return OfferingTree
	 * @throws Exception
	 */
	
	public OfferingTree getOfferingTreeFromIUDD()throws Exception
	{
		// Builds the tree from the offering root and offering IUDD set by flags. Setting
		// treeLoaded stops process from building a second tree and discarding this one.
		OfferingTree offeringTree = new OfferingTree(m_offeringRoot, m_offeringIudd);
		offeringTree.printTree();
		treeLoaded=true;
		return offeringTree;
	}

	public OfferingTree getOfferingTreeFromExistingInstall()throws Exception
	{
		// Builds the tree from the registry already loaded by init, keyed by the -offeringName
		// value; main uses this for the assembly-only and component-only modes.
		OfferingTree offeringTree = new OfferingTree(nodeRegistry, m_offeringName, m_offeringRoot);
		offeringTree.printTree();
		treeLoaded=true;
		return offeringTree;
	}	
	public String getUser()
	{
		// Returns null when no -user flag was given, because Properties yields null for a missing
		// key; parseArguments relies on that null to decide whether connection data is complete.
		return this.m_connProperties.getProperty("WasUserid");
	}

	public String getPassword()
	{
		return this.m_connProperties.getProperty("WasPassword");
	}

	public String getPort()
	{
		return this.m_connProperties.getProperty("WasSoapPort");
	}

	public String getHost()
	{
		// Never null after a successful parse, since parseArguments stores the local host name
		// whenever no -hostname value is present.
		return this.m_connProperties.getProperty("WasRemoteHostName");
	}
	
	public NodeCompRegistryCollection getRegistry()
	{
		return this.nodeRegistry;
	}
	/**
	 * Check if all dependencies have been met for a selected assembly
	 * 	 
	 * @param offeringTree
	 * @param assemblyNames the assemblies to install
	 * @return the result of the check
	 */
	public ReturnCode checkDependencies(OfferingTree offeringTree, String[] assemblyNames)
	{
		// The code starts at -1, so the result stays -1 with an empty message when the registry
		// has no offering or no requested name matches an assembly node under the tree root.
		ReturnCode rc = new ReturnCode("",-1,"");
		int x, z, depSize, y, len, len2;
		int found = 0;
		boolean installed;
		Vector dependencies;
		// Offerings come from the registry, not the tree; every requested assembly is checked once
		// per registered offering, against that offering's installed assemblies.
		Offering[] offerings = (Offering[]) nodeRegistry.getOffering().toArray();
		Assembly[] assemblys;
		
		for(x=0;x<offerings.length;x++)
		{
			assemblys = (Assembly[])offerings[x].getAssembly().toArray();
			len = assemblyNames.length;
			len2 = assemblys.length;
			
			log.fine("installing: " + len + " assemblies");
			log.fine(len2 + " assemblies currently installed");
			for (y =0; y<len; y++)
			{
				// Only direct children of the root are looked up. Names with no matching node are
				// skipped and leave rc unchanged.
				OfferingTreeNode node = (OfferingTreeNode) offeringTree.getChild(offeringTree.getRoot(), assemblyNames[y]);
				if (node != null)
				{
					OfferingTreeNode.UserNode iuddNode = (OfferingTreeNode.UserNode) node.getUserObject();
					dependencies = iuddNode.getDependencies();
					log.fine("dependencies for assembly - " + assemblyNames[y] + ": " + dependencies);
					if (dependencies != null)
					{
						depSize = dependencies.size();
						found = 0;
						// Each dependency adds at most one to found. It is matched first against
						// the install list, and the installed flag then makes the registry loop
						// break, so a name that is both requested and registered is not counted
						// twice. Example: dependencies [A, B], install list [A], registered [B]
						// gives found 2, which equals size 2, so the check passes.
						for(z=0;z<depSize;z++)
						{
							installed = false;
							if (assemblyNames != null)
							{
								for (int x2=0;x2<assemblyNames.length;x2++)
								{
									log.fine("assembly to install: " + assemblyNames[x2]);
									log.fine("current dependency: " + dependencies.get(z));
									if (installed)
										break;
									// Comparison uses toString of each dependency and is
									// case-sensitive.
									if (dependencies.get(z).toString().equals(assemblyNames[x2]))
									{
										log.fine("dependency found in install list");
										found++;
										installed = true;
									}
								}
							}
							log.fine("\n");
							if (assemblys != null)
							{
								for(int x2 = 0; x2<assemblys.length;x2++)
								{
									log.fine("assembly installed: " + assemblys[x2].getAssemblyName());
									log.fine("current dependency: " + dependencies.get(z));
									if (installed)
										break;
									if (assemblys[x2].getAssemblyName().equals(dependencies.get(z).toString()))
									{
										log.fine("dependency already installed");
										found++;
										installed = true;
									}
								}
							}
							log.fine("\n");
						}
						z = 0;
					}
                                       // Stops at the first assembly whose found count differs
                                       // from its dependency count and reports that assembly as
                                       // the component. An assembly without a list needs nothing.
                                       if (dependencies != null && found != dependencies.size())
                                        {
			                        rc.setCode(-1);	
                                                rc.setMessage("Dependency check FAILED");
                                                rc.setComponent(assemblyNames[y]);
                                                return rc;
                                        }
					else
					{
						// A passing assembly sets code 0, but the loop goes on; the first failing
						// assembly returns at once and replaces that success.
						log.fine("all dependencies met");
						rc.setCode(0);
						rc.setMessage("dependency check SUCCESSFUL");	
					}
				}
			}
		}
		return rc;
	}	
	
	/**
	 * expand package
	 * @return
	 */
	private ReturnCode expandPackage(NodeCompRegistryFactory factory, GenerateNodeRegistryXML generator, Component component, String packageLocation, String expandLocation, String installRoot)
	{
		// The package path is stored as the component of the result. The code stays -1 when a path
		// is null, the source is unreadable, the target directory cannot be made, or extraction
		// throws.
		ReturnCode rc = new ReturnCode(packageLocation,-1,"");
		log.fine("Expanding package into: " + expandLocation);
		
		if (packageLocation != null && expandLocation != null)
		{
			File src = new File(packageLocation);

			if (src.exists() && src.canRead())
			{
				File dest = new File(expandLocation);
				boolean extract = false;
			
				// An existing directory is reused, and a missing one is created with its parents.
				// If the path exists as a plain file, mkdirs returns false and nothing is
				// extracted.
				if (dest.exists() && dest.isDirectory())
					extract = true;
				else if(dest.mkdirs())
				{
					log.fine("installDir created successfully");
					extract = true;
				}
				else
				{
					log.fine("ERROR: installDir could not be created on the file system");
				}

				if (extract)
				{
					long startTime = System.currentTimeMillis();

					Extractor e = new Extractor(src, dest);
					e.setSkipMeta(true);
					try
					{
						// The extractor is given the engine location and the registry component's
						// name. The component is looked up from the assembly by package name in
						// installComponent, so it must already be registered there.
						if (e.extract(m_engineInstallLocation,component.getCompName()))
                        {
                            rc.setCode(0);
                            long endTime = System.currentTimeMillis() - startTime;
                            // Seconds are rounded up by integer division plus one. For example,
                            // 2500 ms gives 2 + 1 = 3 seconds, and an exact 3000 ms reports 4.
                            long totalSecs = endTime/1000+1;
                            rc.setMessage("Extraction took " + totalSecs + " seconds");
                        }
                        else
                        {
                            // Code 1 marks an extractor that returned false. A thrown error leaves
                            // the code at -1, so the two failures can be told apart.
                            rc.setCode(1);
                            rc.setMessage("Extraction FAILED for package: " + packageLocation);
                        }
					}
					catch(Throwable t)
					{
						t.printStackTrace();
						rc.setMessage("Extraction FAILED for package: " + packageLocation);
					}
				}
				else
				{
					System.err.println("Error: installDir must exist and be a directory");
					rc.setMessage("Error: installDir must exist and be a directory");
				}
			}
			else
			{
				System.err.println("Error: Cannot read source file: " + packageLocation);
				rc.setMessage("Error: Cannot read source file: " + packageLocation);
			}
		}
		else
		{
			System.err.println("No package locations found!");
		}
		// The registry is saved on every path, including each failure branch.
		generator.save(nodeRegistry);
		return rc;
	}
	
	private void loadRegistry()
	{
		// The registry file always lives directly under the engine install location, which init
		// has already resolved to a non-null path.
		File regFile = new File(m_engineInstallLocation + "/" + "registry.xml");

		if(regFile.isFile())
		{
			// This flag makes main sync the cached registry back through the generator instead of
			// saving a plain file.
			existingRegistry = true;
			// The generator's cached registry is tried first, using the connection mode and
			// properties. Only if it returns null is the XML file parsed with emit.
			nodeRegistry = this.generator.cacheWASRegistry("registry.xml",this.isLocal, this.m_connProperties);
			if (nodeRegistry == null)
				nodeRegistry = this.generator.emit(m_engineInstallLocation + "/" + "registry.xml");
			// User, port and host from this run replace the stored values. The password is never
			// copied into the registry model; it stays only in m_connProperties.
			NodeWasProperties wasProps = nodeRegistry.getGlobalProperties().getWasProperties();
			wasProps.setWasUser(getUser());
			wasProps.setWasPort(getPort());
			wasProps.setWasHost(getHost());
			nodeRegistry.getGlobalProperties().setWasProperties(wasProps);
			log.fine("loaded registry at location: " + m_engineInstallLocation + "/" + "registry.xml");
		}
		else
		{
			// Cell, node and Java home are read from JVM system properties, so each is null unless
			// it was set on the command line with -D.
			nodeRegistry = generator.createNewRegistry(m_engineInstallLocation + "/" + "registry.xml");
			NodeGlobalProperties globalProps = factory.createNodeGlobalProperties();
			globalProps.setCellName(System.getProperty("local.cell"));
			globalProps.setNodeName(System.getProperty("local.node"));
			globalProps.setJavaHome(System.getProperty("JAVA_HOME"));
			NodeWasProperties wasProps = factory.createNodeWasProperties();
			
			wasProps.setWasUser(getUser());
			wasProps.setWasPort(getPort());
			wasProps.setWasHost(getHost());
			globalProps.setWasProperties(wasProps);
			nodeRegistry.setGlobalProperties(globalProps);
		}
	} 
	
	/**
	 * main entry point for InstallEngine class<br>
	 * parses the XML iudd and performs actions of install/updateMetaData/expandPackage<br>
	 * 
	 * @throws Throwable
	 */
	public void process(OfferingTree offeringTree)
	throws Throwable
	{
		int x;
		String[] assemblyNames;
		int asCnt;
		// An install location is required before any tree is built or registry change is made.
		if(m_installLocation == null || m_installLocation.equals(""))
			throw new Throwable("ERROR: install location not specified");
		else
		{
			try
			{
				// A tree passed in is replaced by a fresh one from the IUDD unless one of the
				// getOfferingTree methods has already run.
				if(!treeLoaded)
					offeringTree = getOfferingTreeFromIUDD();
				
				OfferingTreeNode rootTreeNode =  (OfferingTreeNode) offeringTree.getRoot();
				// If the offering root is not selected, nothing is registered or extracted.
				if (rootTreeNode.isSelected())
				{
					installOffering(rootTreeNode);
					// The array is sized to the number of assembly nodes, and slots keep the
					// tree's child order. Unselected assemblies leave null slots, which
					// checkDependencies cannot match because equals on a name returns false for
					// null.
					assemblyNames = new String[rootTreeNode.getChildCount()];
					// The offering is re-read from the registry by title after installOffering has
					// added it, so the assemblies attach to the registry entry.
					Offering offering = RegistryHelper.getOfferingFromRegistry(nodeRegistry, ((OfferingTreeNode.UserNode)rootTreeNode.getUserObject()).getTitle());
					asCnt = rootTreeNode.getChildCount();
					for(x=0;x<asCnt;x++)
					{	
						OfferingTreeNode treenode = (OfferingTreeNode) rootTreeNode.getChildAt(x);
						if (treenode.isSelected())
							assemblyNames[x] = installAssembly(offering, treenode);
						else
							log.finest("assembly: " + ((OfferingTreeNode.UserNode)treenode.getUserObject()).getTitle()+ " will not be installed because it has not been selected");
					}
					// The dependency result is only logged; components are processed even when the
					// check fails.
					ReturnCode rc = checkDependencies(offeringTree, assemblyNames);
					log.fine("RETURN CODE: " + rc.getCode());
					log.fine("RETURN MSG: " + rc.getMessage());
					log.fine("RETURN OFFERING: " + rc.getComponent());
								
					// Every assembly of the registered offering is processed, including ones from
					// earlier installs. processAssemblyComponents logs and skips any whose name
					// has no node in this tree.
					Assembly[] assemblies = (Assembly[])offering.getAssembly().toArray();
					for( x=0; x<assemblies.length; x++)
					{
						log.fine("PROCESSING ASSEMBLY COMPONENTS: " + assemblies[x].getAssemblyName());
						processAssemblyComponents(offeringTree, offering.getOfferingName(), assemblies[x].getAssemblyName());
					}
				}
				else
					log.info("Offering has not been selected for install... exiting");
			}
			catch (Throwable t)
			{
				throw t;
			}
		}
	}

	/**
	 * installs the selected components of an assembly
	 * 
	 * @throws Exception
	 */
	public void processAssemblyComponents(OfferingTree offeringTree, String offeringName, String assemblyName)
	throws Exception
	{
		Enumeration enumer;
		// Only a direct child of the root with that name is used, and its own child nodes are the
		// components.
		OfferingTreeNode treeNode = (OfferingTreeNode) offeringTree.getChild(offeringTree.getRoot(), assemblyName);
		if (treeNode != null)
		{
			enumer = treeNode.children();
			log.info("PROCESSING ASSEMBLY: " + assemblyName);
			while (enumer.hasMoreElements())
			{
				treeNode = (OfferingTreeNode) enumer.nextElement();
				if(treeNode.isSelected())
				{
					// Offering and assembly are looked up in the registry again for each selected
					// component, so components go into the current registry entries.
					installComponent(treeNode, RegistryHelper.getOfferingFromRegistry(nodeRegistry, offeringName), RegistryHelper.getAssemblyFromRegistry(nodeRegistry, assemblyName));
				}
				else
					log.finest("component: " + ((OfferingTreeNode.UserNode)treeNode.getUserObject()).getTitle() + " will not be installed because it has not been selected");
			}
		}
		else
			log.finest("Assembly ("+assemblyName+") was not found in this SDD file and will not be reprocessed");
	}	
	
	/**
	 * install an offering
	 * 
	 * @throws Exception
	 */
	public void installOffering(OfferingTreeNode offeringTreeNode)
	throws Exception
	{
		OfferingTreeNode.UserNode treeNode = (OfferingTreeNode.UserNode)offeringTreeNode.getUserObject();
		
		log.finest("m_installLocation set to " + m_installLocation);
		// The offering's install location is the install root plus the offering title; the date
		// uses MM/dd/yyyy.
		Offering o = factory.createOffering();
		o.setOfferingName(treeNode.getTitle());
		o.setVersion(treeNode.getVersion().toString());
		o.setInstallLocation(m_installLocation + "/" + treeNode.getTitle());
		o.setLastModified(ConfigEngineUtils.getDate("MM/dd/yyyy"));

		// When the helper returns an offering, it is given the same name, version, location and
		// date and written back, so a registry entry ends up with this tree's values.
		Offering offering = RegistryHelper.addOfferingToRegistry(nodeRegistry, o);
		if (offering != null)
		{
			log.fine("Offering is being updating with new global properties - name: " + offering.getOfferingName() + " version: " + offering.getVersion() + " installLocation: " + offering.getInstallLocation() + " lastModified: " + offering.getLastModified());
			offering.setOfferingName(treeNode.getTitle());
			offering.setVersion(treeNode.getVersion().toString());
			offering.setInstallLocation(m_installLocation + "/" + treeNode.getTitle());
			offering.setLastModified(ConfigEngineUtils.getDate("MM/dd/yyyy"));
			RegistryHelper.updateOfferingInRegistry(nodeRegistry, offering);
		}
		// The packageType attribute is added to the offering found by name after the add or
		// update, so it goes onto the entry that is in the registry.
		Attribute att = factory.createAttribute();
		att.setAttrName("packageType");
		att.setAttrValue(treeNode.getPackageType());
		RegistryHelper.addAttributeToOffering(RegistryHelper.getOfferingFromRegistry(nodeRegistry, o.getOfferingName()), att);
		generator.save(nodeRegistry);
	}
	/**
	 * install an assembly of an offering
	 * 
	 * @throws Exception
	 */
	public String installAssembly(Offering offering, OfferingTreeNode treenode)
	throws Exception
	{
		OfferingTreeNode.UserNode treeNode = (OfferingTreeNode.UserNode)treenode.getUserObject();
		log.fine("assembly: " + treeNode.getTitle());
		// Assembly location is install root / offering name / assembly title. For example, /opt/wp
		// with offering Off and assembly Asm gives /opt/wp/Off/Asm.
		Assembly a = factory.createAssembly();
		a.setAssemblyName(treeNode.getTitle());
		a.setVersion(treeNode.getVersion().toString());
		a.setInstallLocation(m_installLocation + "/" + offering.getOfferingName() + "/" + treeNode.getTitle());
		a.setLastModified(ConfigEngineUtils.getDate("MM/dd/yyyy"));
		
		Assembly assembly = RegistryHelper.addAssemblyToRegistry(nodeRegistry, offering, a);
		if (assembly != null)
		{
			log.fine("Assembly is being updating with new global properties - name: " + assembly.getAssemblyName() + " version: " + assembly.getVersion() + " installLocation: " + assembly.getInstallLocation() + " lastModified: " + assembly.getLastModified());
			assembly.setAssemblyName(treeNode.getTitle());
			assembly.setVersion(treeNode.getVersion().toString());
			assembly.setInstallLocation(m_installLocation + "/" + offering.getOfferingName() + "/" + treeNode.getTitle());
			assembly.setLastModified(ConfigEngineUtils.getDate("MM/dd/yyyy"));
			RegistryHelper.updateAssemblyInOffering(offering, assembly);
		}

		generator.save(nodeRegistry);
		// The title is returned so process can fill its name list and main can pass it to
		// processAssemblyComponents.
		return treeNode.getTitle();
	}

	/**
	 * install a component of an assembly
	 * 
	 * @throws Exception
	 */
	public void installComponent(OfferingTreeNode treenode, Offering offering, Assembly assembly)
	throws Exception
	{
		boolean installed = false;
		OfferingTreeNode.UserNode component = (OfferingTreeNode.UserNode)treenode.getUserObject();
		IUDDTransform iuddTransform =  new IUDDTransform();

		log.fine("Component IUDD location: " + component.getIuddLocation());
		// The component's own IUDD is transformed, and its root is cast to a root installable unit
		// that supplies the package identity, topology and units.
		RootInstallableUnit rootInstallableUnit = (RootInstallableUnit)iuddTransform.transform(component.getIuddLocation()).getRoot();

		PackageIdentity packageIdentity = rootInstallableUnit.getPackageIdentity();
		
		// With a null assembly, nothing is registered, installed stays false and no package is
		// extracted.
		if(assembly != null)
		{
			Component c = factory.createComponent();
			c.setCompName(packageIdentity.getName());
			Task t;
			List resources = rootInstallableUnit.getTopology().getResources();
			// Each smallest configuration unit becomes one task named by the targetName parameter
			// of its configArtifact.
			List smallestUnits = rootInstallableUnit.getSmallestConfigurationUnits();
			Iterator i = smallestUnits.iterator();
			while(i.hasNext())
			{
				t = factory.createTask();
				ConfigurationUnit configUnit = (ConfigurationUnit)i.next();
				String taskName = configUnit.getArtifact("configArtifact").getParameter("targetName").getValue();
				// Units whose target name equals this placeholder value get no task.
				if (!taskName.equals("@ANT_TASK_YOU_WANT_TO_USE_HERE@"))
				{
					t.setTaskName(taskName);
					// Each task is recorded with status FAIL and failOnError true before anything
					// has run.
					t.setStatus("FAIL");
					
					Iterator dep = (configUnit.getRequirements()).iterator();
					while (dep.hasNext())
					{
						Dependency dependency = factory.createDependency();
						// Only the first alternative of each requirement becomes a dependency of
						// the task.
						Alternative alt = (Alternative) ((Requirement)dep.next()).getAlternatives().get(0);
						dependency.setObjName(alt.getName());
						//search iudd resources to see if id matches a name
						Iterator resourceDef = resources.iterator();
						while (resourceDef.hasNext())
						{
							Resource resource = (Resource)resourceDef.next();
							if(alt.getName().equals(resource.getId()))
							{
								dependency.setObjName(resource.getId());
								break;
							}
						}
						RegistryHelper.addDependencyToTask(t, dependency);
					}
					
					t.setFailOnError("true");
					RegistryHelper.addTaskToComponent(c, t);
				}
			}
			c.setVersion(component.getVersion().toString());
			// Component location is install root / offering / assembly / package name; this is
			// also the default extraction target chosen below.
			c.setInstallLocation(m_installLocation + "/" + offering.getOfferingName() + "/" + assembly.getAssemblyName() + "/" + packageIdentity.getName());
			// Package extraction below runs only when the helper reports the component was added
			// to the assembly.
			installed = RegistryHelper.addComponentToAssembly(assembly, c);
			generator.save(nodeRegistry);
		}
		if (installed)
		{
			Iterator iuIterator = rootInstallableUnit.getInstallableUnits().iterator();
			while(iuIterator.hasNext())
			{
				InstallableUnit unit = (InstallableUnit) iuIterator.next();
				// The artifact's file reference is resolved against the offering root when passed
				// to expandPackage.
				String jar = unit.getArtifact("installArtifact").getFileRef();
				String expandLocation = unit.getArtifact("installArtifact").getParameter("installLocation").getValue();
				log.fine("expandLocation set to: " + expandLocation);
				log.fine(jar);
				
				// A location that names installLocation after its first character and starts with
				// "$(" is a variable reference and is replaced with the offering directory. For
				// example, "$(installLocation)" has the name at index 2 and becomes /opt/wp/Off.
				if (expandLocation.indexOf("installLocation")>0)
				{
					if ((String.valueOf(expandLocation.charAt(0))).equalsIgnoreCase("$") && (String.valueOf(expandLocation.charAt(1)).equalsIgnoreCase("(")))
					{
						expandLocation = m_installLocation + "/" +offering.getOfferingName();
						log.fine("default location specified for installLocation parameter");
					}
				} 
				
				//create dir specified as location to install package into
				File installDir = new File(expandLocation);
				// A failure to create the directory is only logged; expandPackage makes its own
				// target directory.
				if (!installDir.exists() || !installDir.isDirectory())
				{
					if(installDir.mkdirs())
					{
						
						log.fine("installLocation directory created successfully");
					}
					else
					{
						log.fine("ERROR: installLocation " + expandLocation + " directory could not be created on the file system");
					}
				}
				
				// The offering directory is narrowed to this component's directory. For example,
				// /opt/wp/Off becomes /opt/wp/Off/Asm/pkg, where pkg is the package identity name.
				if (expandLocation.equalsIgnoreCase(m_installLocation + "/" +offering.getOfferingName()))
				{
					expandLocation = m_installLocation + "/" +offering.getOfferingName() + "/" + (assembly.getAssemblyName() + "/" + packageIdentity.getName());
				}
				returnCode = this.expandPackage(factory, generator, RegistryHelper.getComponentFromAssembly(assembly, packageIdentity.getName()), m_offeringRoot + "/" + jar, expandLocation, m_installLocation + "/" +offering.getOfferingName());
				log.fine("RETURN CODE: " + returnCode.getCode());
				log.fine("RETURN MSG: " + returnCode.getMessage());
				log.fine("RETURN OFFERING: " + returnCode.getComponent());
			}

		}
	}

	private boolean parseArguments(String args[])
    throws UnknownHostException
    {
    	boolean code;
    	// argc counts still-missing required values, starting with offeringIudd, offeringRoot and
    	// installLocation. Each counted flag subtracts one. -assemblyIudd adds its own one back,
    	// -componentIudd adds one net, and -connectionType adds three for user, pwd and port. For
    	// example, three required flags plus -connectionType remote, -user, -pwd and -port give 3
    	// + 3 − 6 = 0.
    	int argc = 3;
    	int i = 0;
    	boolean localRequested = false;
    
        while(i < args.length)
        {
            // Each recognised flag takes the next argument as its value. A flag given last with no
            // value makes args[i++] throw ArrayIndexOutOfBoundsException.
            String str = args[i++];
            if(str.equalsIgnoreCase("-offeringIudd"))
            {
            	setOfferingIudd(args[i++]);
            	argc--;
            }
            else if(str.equalsIgnoreCase("-offeringRoot"))
            {
            	setOfferingRoot(args[i++]);
            	argc--;
            }
            else if(str.equalsIgnoreCase("-offeringName"))
            {
            	setOfferingName(args[i++]);
            	argc--;
            }
            else if(str.equalsIgnoreCase("-assemblyIudd"))
            {
            	setAssemblyIudd(args[i++]);
            	argc--;
            	argc++;
            	isAssemblyInstall=true;
            }
            else if(str.equalsIgnoreCase("-assemblyRoot"))
            {
            	String root = args[i++];
            	setAssemblyRoot(root);
            	// The offering root is set to the assembly root's parent; an -offeringRoot given
            	// later in the arguments overrides it.
            	setOfferingRoot(root + "/..");
            	argc--;
            }
            else if(str.equalsIgnoreCase("-assemblyName"))
            {
            	setAssemblyName(args[i++]);
            	argc--;
            }
            else if(str.equalsIgnoreCase("-componentIudd"))
            {
            	setComponentIudd(args[i++]);
            	argc--;
            	argc++; argc++;
            	isComponentInstall=true;
            }
            else if(str.equalsIgnoreCase("-componentRoot"))
            {
            	String root = args[i++];
            	setComponentRoot(root);
            	// The component root sits two levels below the offering root.
            	setOfferingRoot(root+"/../..");
            	argc--;
            }
            else if(str.equalsIgnoreCase("-installLocation"))
            {
                setInstallLocation(args[i++]);
                argc--;
            }
            else if(str.equalsIgnoreCase("-user"))
            {
            	m_connProperties.setProperty("WasUserid", args[i++]);
            	argc--;
            }
            else if(str.equalsIgnoreCase("-pwd"))
            {
            	m_connProperties.setProperty("WasPassword", args[i++]);
            	argc--;
            }
            else if(str.equalsIgnoreCase("-port"))
            {
            	m_connProperties.setProperty("WasSoapPort", args[i++]);
            	argc--;
            }
            else if(str.equalsIgnoreCase("-hostname"))
            {
            	// -hostname does not change argc, because it is optional.
            	m_connProperties.setProperty("WasRemoteHostName", args[i++]);
            }
            else if(str.equalsIgnoreCase("-connectionType"))
            {
            	String type = args[i++];
            	if (type.equalsIgnoreCase("remote"))
            	{
            		isLocal = false;
					argc++; argc++; argc++;
            	}   
            	else
            	{
					isLocal = true;
					localRequested = true;
					argc++; argc++; argc++;
            	}
            }
            else if(str.equalsIgnoreCase("-EngineInstallLocation"))
            {
                // -EngineInstallLocation is optional too and not counted; init falls back when it
                // is absent.
                setEngineInstallLocation(args[i++]);
            }
            else
            {
            	log.fine("unnecessary arg: " + str);
            }

	     // This runs after each flag. The local host name is filled in as soon as no host is set,
	     // and a later -hostname value then replaces it.
	     if (getHost() == null)
	     {
	     	try
	     	{	
                     this.m_connProperties.setProperty("WasRemoteHostName",(InetAddress.getLocalHost()).getHostName());
	     	}
	     	catch (UnknownHostException uhe)
	     	{
	     		throw new UnknownHostException("Host: " + getHost() + " not found");
	     	}
	      }	
        }

	    // connection arguments are only required for a remote or an explicitly requested local connection
	    code = (isLocal && !localRequested) || (getUser() != null && getPassword() != null && getPort() != null);
	    
	    if(code)
	    {
	        // Zero means every counted value was supplied.
	        if(argc == 0)
	            return true;
	        
		    // A missing install location alone is allowed here with a warning; process throws
		    // later if it is still empty.
		    if(argc == 1 && this.m_installLocation.equals(""))
		    {
		    	log.warning("WARNING: No Install Location specified, you must specify this before calling InstallEngine.process(OfferingTree)");
		    	return true;
		    }
	    }
	    
        // Any other case logs usage and returns false, which makes the constructor throw.
        String newLine = System.getProperty("line.separator");
        StringBuffer sb = new StringBuffer();
        sb.append("Syntax: config -install");
        sb.append(newLine);
        sb.append("Required arguments:");
        sb.append(newLine);
        sb.append("  -offeringIudd iuddXmlFileName");
        sb.append(newLine);
        sb.append("  -offeringRoot offeringRootDir");
        sb.append(newLine);
        sb.append("  -installLocation installRootDir");
        sb.append(newLine);
        // Connection flags are listed only when the connection data was incomplete.
        if(!code)
        {
        	sb.append("  -connectionType remote|local");
        	sb.append(newLine);
        	sb.append("  -user wasUser");
        	sb.append(newLine);
        	sb.append("  -pwd wasPwd");
        	sb.append(newLine);
        	sb.append("  -port wasSoapPort");
        	sb.append(newLine);
        	sb.append("Optional:");
        	sb.append(newLine);
        	sb.append("  -hostname hostName");
        }
        log.info(sb.toString());
        return false;
    }    
    
   /**
    * initializes the logging and the registry
    * @throws Throwable
    */
    	private void init()
    	throws Throwable
    	{
	    	// The engine location falls back from the flag to the CE_CONFIG_HOME system property
	    	// and then to the current directory.
	    	if (m_engineInstallLocation == null)
	    	{
	    		setEngineInstallLocation(System.getProperty("CE_CONFIG_HOME"));
	    		if (m_engineInstallLocation == null)
	    			setEngineInstallLocation(".");
	    	}
			// logging
			LogContainer.setLogFile(m_engineInstallLocation + "/" + "/log/Install_Engine.log");
			// Logging is set to ALL, so every fine and finest message in the install steps is
			// written to the log file.
			log.setLevel(Level.ALL);
			log.fine("");
	    	log.fine("**********************************************************************************");
	    	log.fine("* Install Engine initiated at: " + ConfigEngineUtils.getDate("MM/dd/yyyy hh:mm:sss"));
	    	log.fine("**********************************************************************************");
			log.fine("");
		
	    	// The generator and its factory must exist before loadRegistry, which uses both to
	    	// read or create the registry.
	    	generator = new GenerateNodeRegistryXML();
	    	factory = generator.getFactory();
			if(!generator.init())
				throw new Throwable("ERROR: Initialization failed");
	    	
	    	log.finest("ConfigEngine home directory: " + m_engineInstallLocation);
	    
	    	//Load registry
	    	loadRegistry();
		log.finest("Registry loaded successfully");
    }

	/**
	 * sets the offering IUDD
	 * 
	 * @param iudd the offering IUDD
	 */
    public void setOfferingIudd(String iudd)
    {
    	m_offeringIudd = iudd;
    }
	/**
	 * sets the offering root
	 * 
	 * @param offeringRoot the offering root
	 */

	public void setOfferingRoot(String offeringRoot)
	{
		m_offeringRoot = offeringRoot;
	}
	/**
	 * sets the offering name
	 * 
	 * @param name the offering name
	 */
	public void setOfferingName(String name)
	{
		m_offeringName = name;
	}		
	/**
	 * sets the assembly IUDD
	 * 
	 * @param assemblyIudd the assembly IUDD
	 */
	public void setAssemblyIudd(String assemblyIudd)
	{
		this.m_assemblyIudd = assemblyIudd;
	}
	/**
	 * sets the assembly root
	 * 
	 * @param assemblyRoot the assembly root
	 */
	public void setAssemblyRoot(String assemblyRoot)
	{
		this.m_assemblyRoot = assemblyRoot;
	}  
	/**
	 * sets the assembly name
	 * 
	 * @param assemblyName the assembly name
	 */
	public void setAssemblyName(String assemblyName)
	{
		this.m_assemblyName = assemblyName;
	} 	
	/**
	 * sets the component IUDD
	 * 
	 * @param iudd the component IUDD
	 */
	public void setComponentIudd(String iudd)
	{
		this.m_componentIudd = iudd;
	}
	/**
	 * sets the component root
	 * 
	 * @param compRoot the component root
	 */
	public void setComponentRoot(String compRoot)
	{
		this.m_componentRoot = compRoot;
	}
	/**
	 * sets the WPLC product install location
	 * 
	 * @param installLocation the WPLC product install location
	 */
	public void setInstallLocation(String installLocation)
	{
		this.m_installLocation = installLocation;
	}
	
	/**
	 * No null check is made; init replaces a null value with its fallbacks only when it runs after
	 * this call.
	 */
	public void setEngineInstallLocation(String engineInstallLocation)
	{
		this.m_engineInstallLocation = engineInstallLocation;
	} 													

	/**
	 * sets the Global Properties
	 * 
	 * @param globalProperties java Properties containing global variable declarations
	 */
	public void setGlobalProperties(Properties globalProperties)
	{
		// The properties are only stored here.
		this.globalProperties = globalProperties;
	}


	public static void main(String[] args) throws Throwable
	{
		// Argument or init errors throw here, before the try, so the finally block does not write
		// the registry.
		InstallEngine installEngine = new InstallEngine(args);
		OfferingTree offeringTree = null;
		OfferingTreeNode treeNode;
		String assemblyInstalled;
		
		try
		{
			// The assembly-only mode adds the assembly from assemblyRoot/assemblyIudd to a tree
			// built from the registry, registers it under the -offeringName offering, then
			// installs its selected components.
			if (installEngine.isAssemblyInstall)
			{
				offeringTree = installEngine.getOfferingTreeFromExistingInstall();
				treeNode = offeringTree.addAssembly(null, installEngine.m_assemblyRoot + "/" + installEngine.m_assemblyIudd);
				Offering offering = RegistryHelper.getOfferingFromRegistry(installEngine.nodeRegistry, installEngine.m_offeringName ); 
				assemblyInstalled = installEngine.installAssembly(offering, treeNode);
				offeringTree.printTree();
				installEngine.processAssemblyComponents(offeringTree, offering.getOfferingName(), assemblyInstalled);
			}
			else if(installEngine.isComponentInstall)
			{
				offeringTree = installEngine.getOfferingTreeFromExistingInstall();
				// The component-only mode needs -assemblyName to name an assembly node under the
				// root. The new component node is then looked up again by its title under that
				// parent.
				OfferingTreeNode parentNode = (OfferingTreeNode) offeringTree.getChild(offeringTree.getRoot(), installEngine.m_assemblyName);
				
				OfferingTreeNode componentNode = offeringTree.addComponent(null, parentNode, installEngine.m_componentRoot + "/" + installEngine.m_componentIudd);
				
				installEngine.installComponent((OfferingTreeNode) offeringTree.getChild( parentNode, ((OfferingTreeNode.UserNode)componentNode.getUserObject()).getTitle() ), RegistryHelper.getOfferingFromRegistry(installEngine.nodeRegistry, installEngine.m_offeringName ), RegistryHelper.getAssemblyFromRegistry(installEngine.nodeRegistry, installEngine.m_assemblyName) );
			}
			else
				installEngine.process(installEngine.getOfferingTreeFromIUDD());
		}
		catch (Throwable t)
		{
			throw t;
		}
		finally
		{
			// The finally block runs after success or failure. A registry loaded from file is
			// synced back through the generator cache with the same connection settings, and a
			// newly created one is saved.
			if (installEngine.existingRegistry)
				installEngine.generator.syncCacheToRegistry(installEngine.isLocal, installEngine.m_connProperties);
			else
				installEngine.generator.save(installEngine.nodeRegistry);
			log.fine("");
			log.fine("**********************************************************************************");
			log.fine("* Install Engine finished at: " + ConfigEngineUtils.getDate("MM/dd/yyyy hh:mm:sss"));
			log.fine("**********************************************************************************");
			log.fine("");
		}
	}
	
	/** iudd location and name */
	private String m_offeringIudd = "";
	/** offering root */
	private String m_offeringRoot = "";
	/** offering name */
	private String m_offeringName = "";	
	/** assembly iudd location and name */
	private String m_assemblyIudd = "";
	/** assembly root */
	private String m_assemblyRoot = "";
	/** assembly name */
	private String m_assemblyName = "";		
	/** component iudd location and name */
	private String m_componentIudd = "";
	/** component root */
	private String m_componentRoot = "";
	/** WPLC product install location */
	private String m_installLocation = "";	
	/** ConfigEngine install location */
	private String m_engineInstallLocation = System.getProperty("CE_CONFIG_HOME");
	/** WebSphere connection properties */
	private Properties m_connProperties = new Properties();
	/** global properties */
	private Properties globalProperties = new Properties();
	/** Local or Remote registry flag */
	private boolean isLocal = true;
	/**
	 * Set by parseArguments from -assemblyIudd and -componentIudd; main checks the assembly mode
	 * first, so it wins if both flags are given.
	 */
	public boolean isAssemblyInstall = false;
	public boolean isComponentInstall = false;
	/**
	 * Set by loadRegistry when registry.xml already existed; it decides how main writes the
	 * registry at the end.
	 */
	private boolean existingRegistry = false;
	/** Internal logger */
	private static Logger log = LogContainer.getLogger(InstallEngine.class);
	/**
	 * Set by both tree builders so process keeps a tree it was handed instead of rebuilding it.
	 */
	private boolean treeLoaded = false;
	/**
	 * The registry model shared by all install steps. loadRegistry sets it and each step saves it
	 * through the generator.
	 */
	NodeCompRegistryCollection nodeRegistry;
}
