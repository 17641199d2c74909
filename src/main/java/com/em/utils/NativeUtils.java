package com.em.utils;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * This class is used to extract dll/so file from jar and then
 * load as native library to java.
 */

public class NativeUtils {

	/**
	 * To get extracted native file and load it as native library
	 * @param path of the native dll/so file
	 * @throws IOException
	 */
    public static void loadLibraryFromJar(String path) throws IOException {

        // Class.getResourceAsStream treats a leading '/' as the jar root; without it the path
        // would be read relative to this package.
        if (!path.startsWith("/")) {
            throw new IllegalArgumentException("The path has to be absolute (start with '/').");
        }

        // Obtain filename from path
        String[] parts = path.split("/");
        // For "/jna/lin-gcc4/libelscjw.so", filename is "libelscjw.so"
        String filename = parts.length > 1 ? parts[parts.length - 1] : null;
        String prefix = "";
        String suffix = null;
        
        if (filename != null) {
            // Splits at the first dot only, so "a.b.so" gives the prefix "a" and the suffix
            // ".b.so".
            parts = filename.split("\\.", 2);
            prefix = parts[0];
            suffix = (parts.length > 1) ? "."+parts[parts.length - 1] : null;
        }
     
        // File.createTempFile rejects prefixes shorter than 3 characters, so the check is done
        // here first.
        if (filename == null || prefix.length() < 3) {
            throw new IllegalArgumentException("The filename has to be at least 3 characters long.");
        }

		// Remove library copies left in the temp directory by earlier runs
		try {
			File tempPath = new File(System.getProperty("java.io.tmpdir"));
			File[] files = tempPath.listFiles();
			// listFiles returns null if the temp directory cannot be read. The loop would then
			// throw a NullPointerException, which the SecurityException catch does not handle.
			for (File file : files) {
				// Matches the Windows copies of elscjw.dll and the "libelscjw" copies of the other systems
				if (file.getName().startsWith("elscjw") || file.getName().startsWith("libelscjw")) {
					file.delete();
				}
			}
		} catch (SecurityException e) {
		}

        File temp = File.createTempFile( prefix, suffix);
        // The copy is removed at normal JVM exit. Copies left by crashes are what the loop above
        // removes.
        temp.deleteOnExit();
        
        if (!temp.exists()) {
            throw new FileNotFoundException("File " + temp.getAbsolutePath() + " does not exist.");
        }

        // Prepare buffer for data copying
        byte[] buffer = new byte[1024];
        int readBytes;

        // Open and check input stream
        InputStream is = NativeUtils.class.getResourceAsStream(path);
        if (is == null) {
            throw new FileNotFoundException("File " + path + " was not found inside JAR.");
        }

        // Open output stream and copy data between source file in JAR and the temporary file
        OutputStream os = new FileOutputStream(temp);
        try {
            while ((readBytes = is.read(buffer)) != -1) {
                os.write(buffer, 0, readBytes);
            }
        } finally {

            // The output stream is closed before System.load, so the whole library is on disk when
            // it is loaded.
            os.close();
            is.close();
        }

        System.load(temp.getAbsolutePath());
    }
    
    // Private constructor - this class will never be instanced
    private NativeUtils() {
    }
}
