/*
 * Stand-in for the application server's deployment controller: reads an application archive and
 * yields the options to install it with. Deployment tasks are not modelled, so the task walk is
 * empty.
 */
package com.ibm.websphere.management.application.client;

import java.io.IOException;
import java.util.Hashtable;
import java.util.zip.ZipFile;

public class AppDeploymentController {
    private final Hashtable preferences;

    private AppDeploymentController(Hashtable preferences) {
        this.preferences = preferences;
    }

    /** Opens the archive, which must be a readable zip file, and keeps the preferences. */
    public static AppDeploymentController readArchive(String archive, Hashtable preferences) throws IOException {
        new ZipFile(archive).close();
        return new AppDeploymentController(preferences);
    }

    public AppDeploymentTask getFirstTask() {
        return null;
    }

    public AppDeploymentTask getNextTask() {
        return null;
    }

    public void saveAndClose() {
    }

    /** The preferences given to readArchive, as the options to install with. */
    public Hashtable getAppDeploymentSavedResults() {
        return preferences;
    }
}
