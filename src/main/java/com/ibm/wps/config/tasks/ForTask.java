package com.ibm.wps.config.tasks;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.StringTokenizer;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Project;
import org.apache.tools.ant.Task;
import org.apache.tools.ant.TaskContainer;

/**
* This class allows to loop over a sequence of settings ad executing a block
* of tasks.
*/
public class ForTask extends Task implements TaskContainer {

	private String property = "";
	private String list = "";
	private String delimiter = ",";

	private ArrayList taskList = new ArrayList();

  /**
  * Constructor for ForTask.
  */
  public ForTask() {
  }

  /**
  * Execute the task.
  */
  public void execute() throws BuildException {
	  
	  // The check is case-insensitive; an unset property counts as false.
	  boolean was61 = false;
	  if (getProject().getProperty("isWas61") != null && getProject().getProperty("isWas61").equalsIgnoreCase("true")){
		  was61 = true;
	  }
	  
	Project project = getProject();
	// StringTokenizer splits on each character of the delimiter, so only a single character is
	// accepted.
	if ( delimiter.length()!=1 ) {
		throw new BuildException("The delimiter must be a char. Current value: "+delimiter);
	}

	if ( list.equals("") ) {
		throw new BuildException("The list attribute does not contain a value.");
	}

	if ( property.equals("") ) {
		throw new BuildException("The property attribute does not contain a value.");
	}

	// Empty tokens are skipped: "a,,b" runs twice, and "," runs no iterations at all.
	StringTokenizer st = new StringTokenizer(list,delimiter);
	while ( st.hasMoreElements() ) {
		String value = st.nextToken();
		// setProperty overwrites the value on every pass, unlike Ant's immutable property task.
		project.setProperty(property,value);

         for (Iterator i = this.taskList.iterator(); i.hasNext();) {
            Task task = (Task) i.next();
            // ..configure..
            if (!was61){
            	// Builds and configures the nested task from its attributes now, so ${property}
            	// references take the current value; when isWas61 is true, perform does the same.
            	task.maybeConfigure();
            }
            task.perform();
         }
	}

  }

  /**
   * Implement the TaskContainer interface so that Ant's ProjectHelper can add nested tasks
   *
   * @param nestedTask Nested task to execute
   */
  public void addTask(Task nestedTask) {
     // Nested tasks run in the order they were added.
     this.taskList.add(nestedTask);
  }

  /**
  * Sets propery for this task.
  * @param p property
  */
  public void setProperty(String p) {
	  property = p;
  }

  /**
  * Sets list for this task, a string separated by the delimiter.
  * @param l list
  */
  public void setList(String l) {
	  list = l;
  }
  
  /**
  * Sets delimiter for this task.
  * @param d delimiter string
  */
  public void setDelim(String d) {
	  delimiter = d;
  }
}
