/*
 * Read-only record of one license's details: vendor, license name, requested and granted versions,
 * handle, mode, expiration delay, status, reason and error code. LicenseSession.getLicenseInfos
 * returns one from its native getInfos call. Java callers get only getters, since no public member
 * here sets the fields. The static initializer picks and loads a native library from the jar by
 * operating system and JVM data model, the same way LicenseSession does. Using this class alone
 * therefore also attempts that load.
 */
package com.em.utils;

import java.io.IOException;

public class LicenseInfos {
	private String vendorName;
	private String vendorString;
	private String licenseName;
	private String versionRequested;
	private String versionGranted;
	private String licenseHandle;
	private int mode;
	private int expirationDelay;
	private int status;
	private int reason;
	private int errorCode;

	public String getVendorName() {
		return vendorName;
	}

	public String getVendorString() {
		return vendorString;
	}

	public String getLicenseName() {
		return licenseName;
	}

	public String getVersionRequested() {
		return versionRequested;
	}

	public String getVersionGranted() {
		return versionGranted;
	}

	public int getMode() {
		return mode;
	}

	public int getExpirationDelay() {
		return expirationDelay;
	}

	public int getStatus() {
		return status;
	}

	public int getReason() {
		return reason;
	}

	public int getErrorCode() {
		return errorCode;
	}

	public String getLicenseHandle() {
		return licenseHandle;
	}

	private void setErrorCode(int errorCode) {
		this.errorCode = errorCode;
	}

	/**
	 * Only the first word of os.name is compared, e.g. "Windows" from "Windows 11", while "Linux"
	 * stays whole.
	 */
	private static String[] OSDetails = System.getProperty("os.name").split(" ", 2);
	private static String architecture = System.getProperty("sun.arch.data.model");

	static {
		// Only 64-bit JVMs on Windows, Linux, Solaris/SunOS and AIX get a library. Other cases
		// throw LicenseException, which is caught and printed, so class initialization still
		// finishes.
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
					// On 64-bit Solaris, an os.arch containing "sparc" selects the SPARC build
					// instead of the other Solaris build.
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
					NativeUtils.loadLibraryFromJar("/jna/aix-gcc4/libelscjw.so");
				} else {
					throw new LicenseException("AIX 32 bit isn't supported. Unsupported combination Exception.");
				}
			} else {
				throw new LicenseException("Unsupported Operating System Exception.");
			}
		} catch (IOException | LicenseException e) {
			e.printStackTrace();
		}
	}

}
