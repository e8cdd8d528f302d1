package com.ibm.wps.config.tasks;

import com.ibm.wps.config.StringHelper;

import java.util.Locale;

import org.apache.tools.ant.BuildException;
import org.apache.tools.ant.Task;

/**
 * This Ant Wrapper is used as a mechanism to access certain
 * utility methods from the StringHelper class.</p>
 * <b>OPERATIONS:</b></br>
 * <b>toUpperCase</b></br>
 * Makes a string uppercase.</br>
 * <b>toLowerCase</b></br>
 * Makes a string lowercase.</br>
 * <b>replace</b></br>
 * Replaces all occurrences of specified strings within a string.</br>
 * <b>firstToUpper</b></br>
 * Makes just the first letter of string upper case.</br>
 * <b>cropTail</b></br>
 * Removes a string starting with a token provided.</br>
 * <b>append</b></br>
 * Appends a string.</br>
 * <b>contains</b></br>
 * Checks if a string contains another string.</br>
 */
public class StringUtilsTask extends Task {
	public final String TO_UPPER_CASE = "toUpperCase";
	public final String TO_LOWER_CASE = "toLowerCase";
	public final String REPLACE_ALL = "replace";
	public final String FIRST_TO_UPPER = "firstToUpper";
	public final String CROP_TAIL = "cropTail";
	public final String APPEND = "append";
	public final String CONTAINS = "contains";

	private String stringToCrop;
	private String stringToReplace;
	private String stringToReplaceWith;
	private String appendString;
	private String containString;
	private String operation;
	private String origString;    
	private String propToSet;	
	
	/**
	 * Every operation stores its result in propToSet, both as a property and as a global filter,
	 * after expanding ${...} references in the result. Operation names match ignoring case. If
	 * origString is missing, the NullPointerException comes out wrapped in a BuildException.
	 */
	public void execute() throws BuildException {

		//Make sure an operation has been specified.
		if (this.operation == null)	{
			this.printUsage();
			throw new BuildException("TASK USAGE ERROR");
		}
		String strProcessed= null;
		try{
			if (this.operation.equalsIgnoreCase(TO_UPPER_CASE)) {
				// Locale.ENGLISH keeps case mapping the same under every default locale, for
				// example Turkish, where "i" would map to a dotted capital.
				strProcessed = this.origString.toUpperCase(Locale.ENGLISH);
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}
			else if (this.operation.equalsIgnoreCase(TO_LOWER_CASE)) {
				strProcessed = this.origString.toLowerCase(Locale.ENGLISH);
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}
			else if (this.operation.equalsIgnoreCase(REPLACE_ALL)) {
				// stringToReplace is a regular expression, and $ and \ in stringToReplaceWith are
				// special. For example, "a.b" with "." replaced by "-" gives "---".
				strProcessed = this.origString.replaceAll(this.stringToReplace, this.stringToReplaceWith);
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}
			else if (this.operation.equalsIgnoreCase(FIRST_TO_UPPER)) {
				strProcessed = StringHelper.firstToUpper(this.origString);
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}
			else if (this.operation.equalsIgnoreCase(CROP_TAIL)) {
				strProcessed = StringHelper.cropTail(this.origString, this.stringToCrop);
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}
			else if (this.operation.equalsIgnoreCase(APPEND)) {
				// If appendString is unset, Java concatenation appends the text "null": "abc" +
				// null gives "abcnull".
				strProcessed = this.origString + this.appendString;
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}
			else if (this.operation.equalsIgnoreCase(CONTAINS)) {
				// The stored result is the text "true" or "false".
				strProcessed = Boolean.valueOf(StringHelper.contains(this.origString,this.containString)).toString();
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}else{
				// An unrecognised operation copies origString through unchanged instead of
				// failing.
				strProcessed = this.origString;
				TaskHelper.addProperty(getProject(), propToSet, TaskHelper.resolveValue(getProject(), strProcessed));
			}
		}
		catch(Exception e) {
			throw new BuildException(e);
		}
		catch(Throwable t) {
			// Errors are wrapped as well, so Ant always sees a BuildException.
			throw new BuildException(t);
		}
	}

	
	public void printUsage() {
		System.out.println("One of the following operations must be specified: ");
		System.out.println(TO_UPPER_CASE);
		System.out.println(TO_LOWER_CASE);
		System.out.println(REPLACE_ALL);
		System.out.println(FIRST_TO_UPPER);
		System.out.println(CROP_TAIL);
	}
	                                               

	/**
	 * This setter takes in the string to crop value which will be the
	 * marker for cropping the original string.</p>
	 * @param stringToCrop the marker for cropping the original string.
	 */
	public void setStringToCrop(String stringToCrop) {
		this.stringToCrop = stringToCrop;
	}

	/**
	 * This setter takes in the string to be replaced in the original string.</p>
	 * @param stringToReplace the regular expression to be replaced in the original string.
	 */
	public void setStringToReplace(String stringToReplace) {
		this.stringToReplace = stringToReplace;
	}


	public void setStringToReplaceWith(String stringToReplaceWith) {
		this.stringToReplaceWith = stringToReplaceWith;
	}


	public void setAppendString(String appendString) {
		this.appendString = appendString;
	}


	public void setContainString(String containString) {
		this.containString = containString;
	}


	public void setOperation(String operation) {
		this.operation = operation;
	}

	/**
	 * This setter takes the original string in which will be the string in which
	 * the methods in this task will operate on.</p>
	 * @param origString the original string to be modified.
	 */
	public void setOrigString(String origString) {
		this.origString = origString;
	}                                                           

	/**
	 * This setter takes the name of the property that receives
	 * the result of the operation.</p>
	 * @param propToSet the name of the property to be set.
	 */
	public void setPropToSet(String propToSet) {
		this.propToSet = propToSet;
	}
}
