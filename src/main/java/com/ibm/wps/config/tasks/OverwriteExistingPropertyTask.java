/*
 * Ant task that prints a notice, then stores the value under propToSet through
 * TaskHelper.addProperty after passing it through TaskHelper.resolveValue. Any exception or error
 * is rethrown as a BuildException.
 */
package com.ibm.wps.config.tasks;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

public class OverwriteExistingPropertyTask extends Task
{

    /**
     * Constructor for OverwriteExistingPropertyTask.
     */
    public OverwriteExistingPropertyTask()
    {
    }

    /**
     * Overwrites the property with the resolved value.
     * @see org.apache.tools.ant.Task#execute()
     */
    public void execute() throws BuildException
    {
        try
        {
            // The notice is printed before the write, so it appears even when the write then
            // fails.
            System.out.println("overwriting previous definition of property: " + propToSet);

            TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(),value));

        } catch (Exception e)
        {

            throw new BuildException(e);
        } catch (Throwable e)
        {
            throw new BuildException(e);
        }
    }

    /**
     * Both fields stay null until Ant calls the setters for the value and propToSet attributes.
     */
    private String value;
    private String propToSet;

    public void setValue(String value)
    {
        this.value = value;
    }

    public void setPropToSet(String inString)
    {
        this.propToSet = inString;
    }


}
