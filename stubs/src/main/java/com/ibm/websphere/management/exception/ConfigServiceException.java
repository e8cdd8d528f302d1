/*
 * Stand-in for the application server's config service exception, thrown here when the repository
 * file cannot be read or written.
 */
package com.ibm.websphere.management.exception;

public class ConfigServiceException extends Exception {

    public ConfigServiceException(Throwable cause) {
        super(cause);
    }
}
