package com.ibm.wps.config.install;

/**
 * Receives the total once, then only increasing percentages, then either completion or abort.
 */
public interface ExtractorListener
{
	public final static String COPYRIGHT = "Licensed Materials - Property of Example Corp, " +
    "5724-E76, 5724-E77, and 5655-M44, " +
    "(C) Copyright Example Corp. 2001, 2005 - All Rights reserved. " +
    "US Government Users Restricted Rights - Use, duplication or disclosure restricted by " +
    "GSA ADP Schedule Contract with Example Corp.";

	
	/**
	 * extractStarting(long)
	 * <p>
	 * This method is used to pass information regarding the extraction file's estimated length.
	 * If the size of any entry in the jar is unknown, the size of the jar file is used instead.
	 * </p>
	 * @param totalLength
	 */
	public void extractStarting( long totalLength );
	/**
	 * extractProgressUpdate(int)
	 * <p>
	 * This method is used to pass notification down to the listener as to the current completion level
	 * </p>
	 * @param percentageCompleted the percentage completed
	 */
	public void extractProgressUpdate( int percentageCompleted );	
	/**
	 * extractCompleted()
	 * <p>
	 * This method is used to notify the listener when the extraction has completed
	 * </p>
	 */
	public void extractCompleted();
	
	/**
	 * Called when extraction returns false or ends with an IOException, after which
	 * extractCompleted is not sent.
	 */
	public void aborted(String reason);

}
