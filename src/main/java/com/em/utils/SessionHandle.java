/*
 * Holds a session handle string and an open flag. LicenseSession sets the flag after a successful
 * open, checks it before each request, and passes the handle string to native calls.
 */
package com.em.utils;

public class SessionHandle implements ISessionHandle {
	
	private String sessionHandleString;
	static String sessionHandleString2;
	private boolean flag;

	@Override
	public void setSessionHandle(String sessionHandle) {
		this.sessionHandleString = sessionHandle;
	}

	@Override
	public String getSessionHandle() {
		return sessionHandleString;
	}

	public boolean isFlag() {
		return flag;
	}

	public void setFlag(boolean flag) {
		this.flag = flag;
	}

}
