/*
 * Checks that NativeUtils loads a library copied from a classpath resource, deletes leftover
 * copies and rejects bad paths with distinct exceptions.
 */
package com.em.utils;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertThrows;

import java.io.File;
import java.io.FileNotFoundException;

import org.junit.Test;

public class NativeUtilsTest {

	@Test
	public void loadsTheNativeLibraryFromTheClasspathAndRemovesStaleCopies() throws Exception {
		// A temp file named like the library's copy acts as a leftover from an earlier run, which
		// loading must delete.
		File stale = File.createTempFile("libelscjw", ".so");
		NativeUtils.loadLibraryFromJar("/jna/lin-gcc4/libelscjw.so");
		assertFalse(stale.exists());
	}

	@Test
	public void rejectsPathsItCannotLoad() {
		// Expected: paths must start with a slash, a two-character file name is refused, and a
		// missing resource raises FileNotFoundException.
		assertThrows(IllegalArgumentException.class, () -> NativeUtils.loadLibraryFromJar("jna/lin-gcc4/libelscjw.so"));
		assertThrows(IllegalArgumentException.class, () -> NativeUtils.loadLibraryFromJar("/jna/lin-gcc4/ab.so"));
		assertThrows(FileNotFoundException.class, () -> NativeUtils.loadLibraryFromJar("/jna/lin-gcc4/libmissing.so"));
	}
}
