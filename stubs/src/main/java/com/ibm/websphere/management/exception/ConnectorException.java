/*
 * Stand-in for the application server's connector exception. The stand-in makes no connection, so
 * nothing throws it; the project's signatures and catch blocks name it.
 */
package com.ibm.websphere.management.exception;

public class ConnectorException extends Exception {
}
