package com.em.utils;

/**
 * Checked exception thrown by the license API and by the native library loading.
 */
public class LicenseException extends Exception{
	 public LicenseException() {
	        super();
	    }

	    /** Constructs a <code>LicenseException</code> with the specified detail message. 
	     *  @param message the detail message.*/
	    public LicenseException(String message) {
	        super(message);
	    }
}
