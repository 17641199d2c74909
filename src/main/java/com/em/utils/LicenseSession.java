/*
 * Java side of a native license-session library. The static initializer picks a 64-bit build for
 * the running OS and loads it from the jar through NativeUtils, and the public methods forward to
 * private native methods. A successful open (result 1) replaces the SessionHandle with one
 * produced natively and sets its flag. Request, release, browse, close and getLicenseInfos then
 * pass the stored handle string to native code; while the flag is false they return 11 (or null)
 * without calling it. The publish-info getters and the threshold setter skip that check, and
 * LicenseException from the native declarations propagates unchanged.
 */
package com.em.utils;

import java.io.IOException;

public class LicenseSession implements ILicenseSession {
	private long cppElsSessionAddress = 0;
	/**
	 * First word of os.name, split at the first space: "Windows 10" gives "Windows", and "SunOS"
	 * stays whole.
	 */
	private static String[] OSDetails = System.getProperty("os.name").split(" ", 2);
	/**
	 * JVM data model, "64" on a 64-bit JVM; each branch that loads a library requires this value.
	 */
	private static String architecture = System.getProperty("sun.arch.data.model");
	private long published_value;
	private long published_datetime;
	private int heartBeatInterval;
	private long cppeElsLicenseAddresse=0;
	private int mode = Mode.SIGPIPE_HANDLER;
	private int requestMode=0;
	/**
	 * Defaults the six-argument open passes to openSession: empty host names and port 0.
	 * status_mode and log_mode, both 0, are also used by the nine-argument open. Nothing in this
	 * class assigns these fields again.
	 */
	private String tempPrimaryHost = "";
	private String tempSecondaryHost = "";
	private int tempPortNumber = 0;
	private int status_mode = 0;
	private int log_mode = 0;
	/**
	 * Starts with no handle string and a false flag, so each flag-checked method returns its
	 * default until an open succeeds.
	 */
	private SessionHandle handle = new SessionHandle();
	
	/**
	 * Open-mode bit values. Each is a distinct power of two, so every option occupies its own bit,
	 * e.g. LOCK_CB | NO_TCP = 1 + 8 = 9.
	 */
	private final class Mode {
		public final static int LOCK_CB=1; /* API enables callback locking mechanism */
		public final static int BLOCK_HEART_BEAT=2; /* API blocks the heart beat */
		public final static int BROWSER_ONLY=4; /* API disables License API process */
		public final static int NO_TCP=8; /* API does not open TCP connection */
		public final static int TCP_ONLY=16; /* API accepts TCP connection only */
		public final static int NO_SIGPIPE_HANDLER=32; /* API does not handle the SIGPIPE */
		public final static int SIGPIPE_HANDLER=64 ; /* API handles the SIGPIPE */
	}

	static {
		// Prints the first os.name word, the token the branches below compare.
		System.out.println(OSDetails[0]);
		// Chooses the native build by OS and requires a 64-bit JVM. A 32-bit JVM or an unlisted OS
		// throws LicenseException, which the catch turns into a printed stack trace. Class loading
		// therefore still completes without a library, and the native methods would then fail with
		// UnsatisfiedLinkError when called.
		try {
			if (OSDetails[0].equalsIgnoreCase("Windows")) {
				if (architecture.equals("64")) {
					NativeUtils.loadLibraryFromJar("/jna/win-vc14/elscjw.dll");
				} else {
					throw new LicenseException("Windows 32 bit isn't supported. Unsupported combination Exception.");
				}
			} else if (OSDetails[0].equalsIgnoreCase("Linux")) {
				if (architecture.equals("64")) {
					NativeUtils.loadLibraryFromJar("/jna/lin-gcc4/libelscjw.so");
				} else {
					throw new LicenseException("Linux 32 bit isn't supported. Unsupported combination Exception.");
				}
			} else if (OSDetails[0].equalsIgnoreCase("Solaris") || OSDetails[0].equalsIgnoreCase("SunOS")) {
				if (architecture.equals("64")) {
					// On 64-bit Solaris, os.arch picks between the SPARC build and the other
					// Solaris build.
					if (System.getProperty("os.arch").contains("sparc")) {
						NativeUtils.loadLibraryFromJar("/jna/solsparc-st12/libelscjw.so");
					} else {
						NativeUtils.loadLibraryFromJar("/jna/sol-st12/libelscjw.so");
					}
				} else {
					throw new LicenseException("Solaris 32 bit isn't supported. Unsupported combination Exception.");
				}
			} else if (OSDetails[0].equalsIgnoreCase("AIX")) {
				if (architecture.equals("64")) {
					NativeUtils.loadLibraryFromJar("/jna/aix-gcc8/libelscjw.so");
				} else {
					throw new LicenseException("AIX 32 bit isn't supported. Unsupported combination Exception.");
				}
			} else {
				throw new LicenseException("Unsupported Operating System Exception.");
			}
		} catch (IOException|LicenseException e) {
			e.printStackTrace();
		}

	}

	/**
	 * Default Constructor
	 */
	public LicenseSession() {}

	/**
	 * Use to open a CAPI session with elemental server */
	public int open(String vendorName, String vendorString, String userDefinedLicenseName,int heartBeatInt,  int mode,  String primaryHost, String secondaryHost, int port, int statusmode, int logMode,Object param) throws LicenseException {
		// Stores the heartbeat interval, then opens natively with the caller's hosts, port, status
		// mode and log mode. Only a result of 1 counts as success: the native session info then
		// replaces handle and its flag is set, so later calls go through. Any other result leaves
		// the previous handle untouched and is returned as is.
		int result;
		heartBeatInterval = heartBeatInt;
		result = openSession(vendorName, vendorString, userDefinedLicenseName,  mode,  primaryHost,  secondaryHost,  port, statusmode, logMode, param);
		if(result == 1) {
			handle  = getSessionInfos();
			handle.setFlag(true);
		}
		return result;
	}
	
	/** Use to open a CAPI session with elemental server */
	public int open(String vendorName, String vendorString, String userDefinedLicenseName, int heartBeatInt,  int mode,  String primaryHost, String secondaryHost,  int port, Object param) throws LicenseException {
		int result;
		heartBeatInterval = heartBeatInt;
		// Same as the full open, except status and log modes come from the fields, both 0.
		result = openSession(vendorName, vendorString, userDefinedLicenseName,  mode,  primaryHost,  secondaryHost, port, status_mode, log_mode, param );
		if(result == 1) {
			handle  = getSessionInfos();
			handle.setFlag(true);
		}
		return result;
		}
	@Override
	public int open(String vendorName, String vendorString, String userDefinedLicenseName, int heartBeatInt,
			int mode, Object param) throws LicenseException {
		int result;
		heartBeatInterval = heartBeatInt;
		// Uses the field defaults: empty primary and secondary hosts, port 0, and status and log
		// modes of 0.
		result = openSession(vendorName, vendorString, userDefinedLicenseName,  mode,  tempPrimaryHost,  tempSecondaryHost,  tempPortNumber, status_mode, log_mode, param);
		if(result == 1) {
			handle  = getSessionInfos();
			handle.setFlag(true);
		}
		return result;
	}

	/** Use to close session with elemental server */
	public int close() throws LicenseException {
		// 11 is returned unchanged, and the native close skipped, when no open has succeeded.
		int result = 11;
		String sessionHandle = handle.getSessionHandle();
		if(handle.isFlag()) {
			result = closeSession(sessionHandle);
		}
		return result;
	}
	
	/**
	 * Not part of ILicenseSession; runs the native browse call on the open session, or returns 11
	 * if none is open.
	 */
	public int browserGet() throws LicenseException{
		int result = 11;
		String sessionHandle = handle.getSessionHandle();
		if(handle.isFlag()) {
			result = EmBrowserGet(sessionHandle);
		}
		return result;
	}
	
	/**
	 * Sends the stored session handle as the third native argument and the caller's hostName last.
	 * Returns 11 without a native call until an open has succeeded.
	 */
	public int requestUsageBasedValueLicense(String licenseName, String versionRequested, String hostName) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = requestUsageBasedValue(licenseName, versionRequested, handle.getSessionHandle(), hostName);
		}	
		return result;
	}

	@Override
	public int requestUsageBasedVolumeLicense(String licenseName, String versionRequested, String hostName) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = requestUsageBasedVolume(licenseName, versionRequested, handle.getSessionHandle(), hostName);
		}
		return result;
	}

	@Override
	public int requestConcurrentUserLicense(String licenseName, String versionRequested, String hostName,
			String user) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = requestConcurrentUser(licenseName, versionRequested, handle.getSessionHandle(), hostName, user);
		}
		return result;
	}

	@Override
	public int requestConcurrentUserLicense(String licenseName, String versionRequested, String hostName,
			String user, String hostPort) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = requestConcurrentUserPos(licenseName, versionRequested, handle.getSessionHandle(), hostName, user, hostPort);
		}
		return result;
	}

	@Override
	public int requestNamedUserLicense(String licenseName, String versionRequested, String hostName,
			String userName) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = requestNamedUser(licenseName, versionRequested, handle.getSessionHandle(), hostName, userName);
		}
		return result;
	}

	@Override
	public int requestSiteBasedLicense(String licenseName, String versionRequested, String hostName) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = requestSiteBased(licenseName, versionRequested, handle.getSessionHandle(), hostName);
		}
		return result;
	}

	@Override
	public int requestNodeLockedLicense(String licenseName, String versionRequested, String hostName) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = requestNodeLocked(licenseName, versionRequested, handle.getSessionHandle(), hostName);
		}
		return result;
	}

	@Override
	public int publishValue(long publishedDatetime, String sessionHandle, long value) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = publishLicenseValue(publishedDatetime, handle.getSessionHandle(), sessionHandle, value);
		}
		return result;
	}

	@Override
	public int publishVolume(long publishedDatetime, String sessionHandle, long value) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = publishLicenseVolume(publishedDatetime, handle.getSessionHandle(), sessionHandle, value);
		}
		return result;
	}

	@Override
	public EmGetpublishDate_t getPublishvalueinfo(String sessionHandle) throws LicenseException {
		EmGetpublishDate_t object = new EmGetpublishDate_t();
		getPublishValueInfo(handle.getSessionHandle(), sessionHandle);
		object.published_data = getDataPublished(handle.getSessionHandle());
		object.published_date_time_ = getDatePublished(handle.getSessionHandle());
		return object;
	}

	@Override
	public EmGetpublishDate_t getPublishvolumeinfo(String sessionHandle) throws LicenseException {
		EmGetpublishDate_t object = new EmGetpublishDate_t();
		getPublishVolumeInfo(handle.getSessionHandle(), sessionHandle);
		object.published_data = getDataPublished(handle.getSessionHandle());
		object.published_date_time_ = getDatePublished(handle.getSessionHandle());
		return object;
	}

	@Override
	public EmGetpublishDate_t getPublishedinstancevalueinfo(String sessionHandle, String instanceHandle)
			throws LicenseException {
		// Same sequence as getPublishvalueinfo, with the instance handle added to the lookup.
		EmGetpublishDate_t object = new EmGetpublishDate_t();
		getPublishedInstanceValueInfo(handle.getSessionHandle(), sessionHandle, instanceHandle);
		object.published_data = getDataPublished(handle.getSessionHandle());
		object.published_date_time_ = getDatePublished(handle.getSessionHandle());
		return object;
	}

	@Override
	public EmGetpublishDate_t getPublishedinstancevolumeinfo(String sessionHandle, String instanceHandle)
			throws LicenseException {
		// Volume counterpart of getPublishedinstancevalueinfo; the same open-first precondition
		// applies.
		EmGetpublishDate_t object = new EmGetpublishDate_t();
		getPublishedInstanceVolumeInfo(handle.getSessionHandle(), sessionHandle, instanceHandle);
		object.published_data = getDataPublished(handle.getSessionHandle());
		object.published_date_time_ = getDatePublished(handle.getSessionHandle());
		return object;
	}

	@Override
	public int setUsageBasedThresholdLimit(int limit, String sessionHandle) throws LicenseException {
		int result = 11;
		result = setUsageBasedLicenseThresholdLimit(limit, handle.getSessionHandle(), sessionHandle );
		return result;
	}

	@Override
	public LicenseInfos getLicenseInfos() throws LicenseException {
		if(handle.isFlag()) {
		return getInfos();
		} else {
			return null;
		}
	}
	
	@Override
	public int release(String licenseName) throws LicenseException {
		int result = 11;
		if(handle.isFlag()) {
			result = releaseLicense(handle.getSessionHandle(), licenseName);
		}
		return result;
	}
	
	@Override
	public String licenseErrorDetails(int code) throws LicenseException {
		return errorDetails(code);
	}
	
	/** Use to open a CAPI session with elemental server */
	private native int openSession(String vendorName, String vendorString, String userDefinedLicenseName, int mode, String primaryHost, String secondaryHost, int port, int statusmode, int logMode, Object param) throws LicenseException;
	
	/** Use to close session with elemental server */
	private native int closeSession(String sessionHandle) throws LicenseException;
	
	/** Use to run browsed session*/
	private native int EmBrowserGet(String sessionHandle) throws LicenseException;
	
	/** Use to request usage based value license handle from elemental server */
	private native int requestUsageBasedValue(String licenseName, String versionRequested, String sessionHandle, String hostName) throws LicenseException;
	
	/** Use to request usage based volume license handle from elemental server */
	private native int requestUsageBasedVolume(String licenseName, String versionRequested, String sessionHandle, String hostName) throws LicenseException;
	
	/** Use to request concurrent user license handle from elemental server */
	private native int requestConcurrentUser(String licenseName, String versionRequested, String sessionHandle, String hostName, String user) throws LicenseException;
	
	/** Use to request concurrent user license handle from elemental server */
	private native int requestConcurrentUserPos(String licenseName, String versionRequested, String sessionHandle, String hostName, String user, String hostPort) throws LicenseException;
	
	/** Use to request named user license handle from elemental server */
	private native int requestNamedUser(String licenseName, String versionRequested, String sessionHandle, String hostName, String userName) throws LicenseException;
	
	/** Use to request site based license handle from elemental server */
	private native int requestSiteBased(String licenseName, String versionRequested, String sessionHandle, String hostName) throws LicenseException;
	
	/** Use to request node locked license handle from elemental server */
	private native int requestNodeLocked(String licenseName, String versionRequested, String sessionHandle, String hostName) throws LicenseException;
	
	/** Use to publish license value informations with elemental server */
	private native int publishLicenseValue(long publishedDatetime, String sessionHandle, String hostName, long value) throws LicenseException;
	
	/** Use to publish license volume informations with elemental server */
	private native int publishLicenseVolume(long publishedDatetime, String sessionHandle, String hostName, long value) throws LicenseException;
	
	/** Use to get any given value publishing informations from elemental server */
	private native void getPublishValueInfo(String sessionHandle, String hostName) throws LicenseException;
	
	/** Use to get any given volume publishing informations from elemental server */
	private native void getPublishVolumeInfo(String sessionHandle, String hostName) throws LicenseException;
	
	/** Use to get instance value publishing informations from elemental server */
	private native void getPublishedInstanceValueInfo(String sessionHandle, String hostName, String userName) throws LicenseException;
	
	/** Use to get instance volume publishing informations from elemental server */
	private native void getPublishedInstanceVolumeInfo(String sessionHandle, String hostName, String userName) throws LicenseException;
	
	/** Use to get published data */
	private native long getDataPublished(String sessionHandle) throws LicenseException;
	
	/** Use to get date publishing */
	private native long getDatePublished(String sessionHandle) throws LicenseException;
	
	/** Use to set threshold limit of license */
	private native int setUsageBasedLicenseThresholdLimit(int limit, String sessionHandle, String licenseName) throws LicenseException;
	
	/** to handle threshold notification of usage based license */
	private native int thresholdNotification(long lDateTime, String sessionHandle, String licenseHandle, String szMessage) throws LicenseException;
	
	/** Use to print api output */
	private native void emApiLog(String szMessage) throws LicenseException;
	
	/** Use to print server status */
	private native void emserverstatus(int serverCurrentstatus, int reason) throws LicenseException;
	
	/**
	 * Backs getLicenseInfos.
	 */
	private native LicenseInfos getInfos() throws LicenseException;
	
	/**
	 * Called by each open overload after a result of 1; the returned object becomes handle.
	 */
	private native SessionHandle getSessionInfos() throws LicenseException;
	
	private native String errorDetails(int code) throws LicenseException;
	
	/**
	 * Backs release; takes this session's handle first.
	 */
	private native int releaseLicense(String sessionHandle, String licenseHandle) throws LicenseException;

}
