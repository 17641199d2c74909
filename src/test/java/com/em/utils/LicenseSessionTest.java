/*
 * Tests LicenseSession against a native library that refuses every license, so each test checks
 * result codes rather than granted licenses. Most tests start either from opened(), which needs
 * open to return 1, or from a session never opened, which the tests expect to answer 11 to calls
 * that need a session. The library's own codes separate a bad argument, a closed session, a
 * refused request and a license that is not held.
 */
package com.em.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;

import com.em.utils.ILicenseSession.EmGetpublishDate_t;

/**
 * Runs LicenseSession against the native stand-in, stubs/elscjw.c, which refuses every license.
 */
public class LicenseSessionTest {
	/* The stand-in's own result codes */
	private static final int ARGUMENT = 20;
	private static final int SESSION = 21;
	private static final int REFUSED = 22;
	private static final int NOT_HELD = 23;

	/**
	 * Fails the calling test unless open returns 1, so every test built on it starts from a
	 * session known to be open; an empty second argument is accepted here.
	 */
	private static LicenseSession opened() throws LicenseException {
		LicenseSession session = new LicenseSession();
		assertEquals(1, session.open("vendor", "", "application", 60, 0, null));
		return session;
	}

	@Test
	public void eachOpenOverloadOpensASessionWithAHandle() throws LicenseException {
		LicenseSession full = new LicenseSession();
		// The eleven- and nine-argument overloads also take a primary host, a secondary host and a
		// port, and each must leave browserGet returning 1, just like the short overload used by
		// opened().
		assertEquals(1, full.open("vendor", "string", "application", 60, 0, "primary", "secondary", 5093, 0, 0, null));
		assertEquals(1, full.browserGet());
		LicenseSession hosts = new LicenseSession();
		assertEquals(1, hosts.open("vendor", "string", "application", 60, 0, "primary", "secondary", 5093, null));
		assertEquals(1, hosts.browserGet());
		assertEquals(1, opened().browserGet());
	}

	@Test
	public void failedOpenLeavesNoSession() throws LicenseException {
		LicenseSession session = new LicenseSession();
		// An empty vendor name is refused as ARGUMENT, and the session then answers 11 like one
		// that was never opened, not SESSION.
		assertEquals(ARGUMENT, session.open("", "", "application", 60, 0, null));
		assertEquals(11, session.requestNodeLockedLicense("license", "1.0", "client"));
	}

	@Test
	public void closeNeedsAnOpenSession() throws LicenseException {
		LicenseSession session = new LicenseSession();
		// Before any open, close answers 11; after a successful close the same object answers
		// SESSION, so a closed session is told apart from one never opened.
		assertEquals(11, session.close());
		assertEquals(1, session.open("vendor", "", "application", 60, 0, null));
		assertEquals(1, session.close());
		assertEquals(SESSION, session.close());
		assertEquals(SESSION, session.browserGet());
	}

	@Test
	public void errorDetailsTellCodesApart() throws LicenseException {
		LicenseSession session = new LicenseSession();
		// Checks only that the texts for 1 and 11 differ, not what they say.
		assertNotEquals(session.licenseErrorDetails(1), session.licenseErrorDetails(11));
	}

	@Test
	public void everyRequestKindIsGuardedThenRefused() throws LicenseException {
		LicenseSession closed = new LicenseSession();
		LicenseSession open = opened();
		for (LicenseSession session : new LicenseSession[] { closed, open }) {
			// Both sessions make the same seven calls: the one never opened expects 11 from each
			// kind and the open one expects REFUSED, so the open check comes before the license
			// request.
			int expected = session == open ? REFUSED : 11;
			assertEquals(expected, session.requestUsageBasedValueLicense("license", "1.0", "client"));
			assertEquals(expected, session.requestUsageBasedVolumeLicense("license", "1.0", "client"));
			assertEquals(expected, session.requestConcurrentUserLicense("license", "1.0", "client", "host"));
			assertEquals(expected, session.requestConcurrentUserLicense("license", "1.0", "client", "host", "5093"));
			assertEquals(expected, session.requestNamedUserLicense("license", "1.0", "client", "user"));
			assertEquals(expected, session.requestSiteBasedLicense("license", "1.0", "client"));
			assertEquals(expected, session.requestNodeLockedLicense("license", "1.0", "client"));
		}
		// With a session open, an empty license name is rejected as ARGUMENT instead of REFUSED.
		assertEquals(ARGUMENT, open.requestNodeLockedLicense("", "1.0", "client"));
	}

	@Test
	public void licenseInfosDescribeTheLastRequest() throws LicenseException {
		// Before any request there is no info object at all, not an empty one.
		assertNull(new LicenseSession().getLicenseInfos());
		LicenseSession session = opened();
		session.requestSiteBasedLicense("license", "2.1", "client");
		LicenseInfos infos = session.getLicenseInfos();
		assertEquals("vendor", infos.getVendorName());
		assertEquals("license", infos.getLicenseName());
		assertEquals("2.1", infos.getVersionRequested());
		// A refused request still records the vendor from open and the name and version asked for,
		// stores the refusal code and leaves the granted version null.
		assertEquals(REFUSED, infos.getErrorCode());
		assertNull(infos.getVersionGranted());
	}

	@Test
	public void publishingNeedsAHeldLicense() throws LicenseException {
		LicenseSession closed = new LicenseSession();
		assertEquals(11, closed.publishValue(1L, "license", 5L));
		assertEquals(11, closed.publishVolume(1L, "license", 5L));
		// Unlike the publish calls, the threshold call on a session never opened expects SESSION,
		// not 11.
		assertEquals(SESSION, closed.setUsageBasedThresholdLimit(10, "license"));
		LicenseSession open = opened();
		assertEquals(NOT_HELD, open.publishValue(1L, "license", 5L));
		assertEquals(NOT_HELD, open.publishVolume(1L, "license", 5L));
		// With nothing held, the publish info is an object whose data and time are both 0, not
		// null.
		EmGetpublishDate_t published = open.getPublishvalueinfo("license");
		assertEquals(0L, published.published_data);
		assertEquals(0L, published.published_date_time_);
	}

	@Test
	public void releaseOfARefusedLicenseFindsNoneHeld() throws LicenseException {
		LicenseSession session = opened();
		assertEquals(REFUSED, session.requestNodeLockedLicense("license", "1.0", "client"));
		// A refused request leaves nothing to release, so release reports NOT_HELD.
		assertEquals(NOT_HELD, session.release("license"));
	}
}
