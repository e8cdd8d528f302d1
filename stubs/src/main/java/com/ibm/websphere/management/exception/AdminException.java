/*
 * Stand-in for the application server's admin exception, thrown here when an application install
 * fails.
 */
package com.ibm.websphere.management.exception;

public class AdminException extends Exception {

    public AdminException(Throwable cause) {
        super(cause);
    }
}
