/*
 * Contract for storing and reading back a session handle string.
 */
package com.em.utils;

public interface ISessionHandle {
	
	public void setSessionHandle(String sessionHandle);
	
	public String getSessionHandle();
	
}
