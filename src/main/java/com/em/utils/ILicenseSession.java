/*
 * Contract for a client license session. open connects to a license server. The request methods
 * each ask for one kind of license: usage-based value or volume, concurrent user, named user, site
 * or node-locked. The publish methods report usage, the get methods read published data back, and
 * release and close end the work. In LicenseSession, open must succeed first, because the flag it
 * sets is what lets the request, release and close calls reach native code. Most methods return an
 * int status code, and licenseErrorDetails turns such a code into text.
 */
package com.em.utils;

public interface ILicenseSession {
	
	/**
	 * This method is used to establish license session between server an application
	 */
	int open(String vendorName, String vendorString, String applicationName, int heartBeatInterval, int openMode, String primaryHost, String secondaryHost, int port, int status_mode, int log_mode, Object object) throws LicenseException;
	
	/**
	 * Overload without status and log modes; LicenseSession passes 0 for both.
	 */
	int open(String vendorName, String vendorString, String applicationName, int heartBeatInterval, int openMode, String primaryHost, String secondaryHost, int port,Object object) throws LicenseException;
	
	/**
	 * Overload without hosts or port; LicenseSession passes empty host names, port 0, and status
	 * and log modes of 0.
	 */
	int open(String vendorName, String vendorString, String applicationName, int heartBeatInterval, int openMode, Object object) throws LicenseException;
	
	int close() throws LicenseException;
	
	int requestUsageBasedValueLicense(String licenseName, String versionRequested, String clientID) throws LicenseException;
	
	int requestUsageBasedVolumeLicense(String licenseName, String versionRequested, String clientID) throws LicenseException;
	
	int requestConcurrentUserLicense(String licenseName, String versionRequested, String clientID, String host) throws LicenseException;
	
	int requestConcurrentUserLicense(String licenseName, String versionRequested, String clientID, String host, String hostPort) throws LicenseException;
	
	int requestNamedUserLicense(String licenseName, String versionRequested, String clientID, String user) throws LicenseException;
	
	int requestSiteBasedLicense(String licenseName, String versionRequested, String clientID) throws LicenseException;
	
	int requestNodeLockedLicense(String licenseName, String versionRequested, String clientID) throws LicenseException;
	
	int publishValue(long dateTime, String sessionHandle, long publishedValue) throws LicenseException;
	
	int publishVolume(long dateTime, String sessionHandle, long publishedVolume) throws LicenseException;
	
	EmGetpublishDate_t getPublishvalueinfo(String sessionHandle) throws LicenseException;
	
	EmGetpublishDate_t getPublishvolumeinfo(String sessionHandle) throws LicenseException;
	
	EmGetpublishDate_t getPublishedinstancevalueinfo(String sessionHandle, String instanceHandle) throws LicenseException;
	
	EmGetpublishDate_t getPublishedinstancevolumeinfo(String sessionHandle, String instanceHandle) throws LicenseException;
	
	int setUsageBasedThresholdLimit(int limit, String sessionHandle) throws LicenseException;
	
	LicenseInfos getLicenseInfos() throws LicenseException;
	
	int release(String sessionHandle) throws LicenseException;
	
	String licenseErrorDetails(int code) throws LicenseException;
	
	/**
	 * Result of the get-published methods: a timestamp and the published amount, filled by
	 * separate native reads.
	 */
	public class EmGetpublishDate_t {

		public long published_date_time_;

		public long published_data;

	}
}
