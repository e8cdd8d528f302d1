/*
 * Tree node for the offering tree that carries a selection flag. Its user object is a UserNode
 * holding a unit's title, version, descriptor location, dependency ids and package details, which
 * OfferingTree reads and writes through getUserObject casts.
 */
package com.ibm.wps.config.install;

import java.util.Vector;

import javax.swing.tree.DefaultMutableTreeNode;

public class OfferingTreeNode extends DefaultMutableTreeNode {

	private static final long serialVersionUID = 1L;
	private boolean isSelected;

	public OfferingTreeNode(String dirName) {
		// New nodes start selected.
		isSelected = true;
		super.setUserObject(new UserNode(dirName));
	}
	
	public boolean isSelected () {
		return isSelected;
	}
	
	public void setSelected (boolean selected) {
		this.isSelected = selected;
	}
	
	/**
	 * Inner class, so each instance is tied to an enclosing OfferingTreeNode. String fields
	 * default to empty, not null.
	 */
	public class UserNode {
		private String title = "";
		private Vector dependencies = new Vector();
		private UnitVersion version = new UnitVersion();
		private String iuddLocation = "";
		private String contentType = "";
		private String displayName = "";
		private String manufacturer = "";
		private String packageType = "";
		
		public UserNode(String t) {
			title = t;
		}
		public String getTitle() {
			return title;
		}
		public void setTitle(String t) {
			title = t;
		}
		/**
		 * Returns the stored Vector itself, so edits by the caller change this node's
		 * dependencies.
		 */
		public Vector getDependencies() {
			return dependencies;
		}
		public void setDependencies(Vector d) {
			dependencies = d;
		}
		public void setVersion(UnitVersion v) {
			// Stores a new UnitVersion built from v, not v itself.
			version = new UnitVersion(v);
		}
		public void setVersion(String majorMinorMicro) {
			version = new UnitVersion(majorMinorMicro);
		}
		public UnitVersion getVersion() {
			return version;
		}
		public void setContentType(String t) {
			contentType = t;
		}
		public String getContentType() {
			return contentType;
		}
		public void setDisplayName(String n) {
			displayName = n;
		}
		public String getDisplayName() {
			return displayName;
		}
		public void setManufacturer(String m) {
			manufacturer = m;
		}
		public String getManufacturer() {
			return manufacturer;
		}
		public void setPackageType(String p) {
			packageType = p;
		}
		public String getPackageType() {
			return packageType;
		}
		
		public String getIuddLocation() {
			return iuddLocation;
		}
		public void setIuddLocation(String newVal) {
			iuddLocation = newVal;
		}
		
		/**
		 * DefaultMutableTreeNode.toString uses this, so tree views display the title.
		 */
		public String toString() {
			return getTitle().toString();
		}
	}
}
