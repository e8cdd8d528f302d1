/*
 * Stand-in for the application server's config session: identifies one working copy of the
 * configuration repository until it is saved or discarded.
 */
package com.ibm.websphere.management;

public class Session {
}
