package net.syralia.ispmgr;

/**************************************************************************
 *    ISPManagerException
 *      Exception raised by the ISP manager
 */
public class ISPManagerException extends Exception {
	/**
	 * Construct the object with a message
	 */
	public ISPManagerException (String msg) {
		// Only the message is carried. No cause is chained.
		super(msg);
	}
}
