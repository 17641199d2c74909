import com.em.utils.LicenseInfos;
import com.em.utils.LicenseSession;

/**
 * A calling application's part: open a session, request a node-locked license, read its details,
 * release it and close the session. Arguments: vendor name, application name, license name.
 */
public class LicenseExample {

	public static void main(String[] args) throws Exception {
		if (args.length != 3) {
			System.err.println("Usage: LicenseExample VENDOR APPLICATION LICENSE");
			// Exit code 2 marks wrong usage; nothing is opened.
			System.exit(2);
		}
		String licenseName = args[2];
		LicenseSession session = new LicenseSession();
		// Every result goes through print, so a failed open is reported and the later calls still
		// run.
		print(session, "open", session.open(args[0], "", args[1], 60, 0, null));
		print(session, "request", session.requestNodeLockedLicense(licenseName, "1.0", "LicenseExample"));
		LicenseInfos infos = session.getLicenseInfos();
		// getLicenseInfos is null until a request has been made.
		if (infos != null) {
			System.out.println("license infos: name " + infos.getLicenseName() + ", version " + infos.getVersionRequested() + ", error code " + infos.getErrorCode());
		}
		// Release must name the same license that was requested.
		print(session, "release", session.release(licenseName));
		print(session, "close", session.close());
	}

	private static void print(LicenseSession session, String call, int result) throws Exception {
		System.out.println(call + ": " + result + " (" + session.licenseErrorDetails(result) + ")");
	}
}
