/*
 * Stand-in for the native client library libelscjw.so and the license server behind it, which
 * can't be had here. It opens sessions for real and, as a license server that grants nothing, it
 * refuses every license: no license is ever held.
 *
 * Each LicenseSession keeps its own state behind its cppElsSessionAddress field. There is no
 * global or static state, since LicenseInfos loads a second copy of this library and a native
 * call may be bound to either copy.
 */
#include <jni.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>

/* Result codes: 1 and 11 are the ones LicenseSession's Java code uses, the others are this stand-in's. */
#define EM_SUCCESS 1
#define EM_NO_SESSION 11
#define EM_BAD_ARGUMENT 20
#define EM_BAD_SESSION 21
#define EM_LICENSE_REFUSED 22
#define EM_LICENSE_NOT_HELD 23

typedef struct {
	int open;
	char *vendorName;
	char *vendorString;
	char *applicationName;
	int mode;
	char *handle;
	/* The last license request: what it asked for and what it returned */
	char *licenseName;
	char *versionRequested;
	int requestResult;
	/* What the last publish-info call found published */
	jlong publishedData;
	jlong publishedDate;
} Session;

/* Returns a malloc'd copy of a Java string, or NULL for a null one. */
static char *copyString(JNIEnv *env, jstring string) {
	if (string == NULL) {
		return NULL;
	}
	const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
	if (chars == NULL) {
		return NULL;
	}
	char *copy = strdup(chars);
	(*env)->ReleaseStringUTFChars(env, string, chars);
	return copy;
}

static int isEmpty(JNIEnv *env, jstring string) {
	return string == NULL || (*env)->GetStringUTFLength(env, string) == 0;
}

static jstring newString(JNIEnv *env, const char *chars) {
	return chars == NULL ? NULL : (*env)->NewStringUTF(env, chars);
}

static jfieldID addressField(JNIEnv *env, jobject self) {
	return (*env)->GetFieldID(env, (*env)->GetObjectClass(env, self), "cppElsSessionAddress", "J");
}

/* The session this LicenseSession has opened, open or closed, or NULL before any open. */
static Session *stateOf(JNIEnv *env, jobject self) {
	return (Session *) (intptr_t) (*env)->GetLongField(env, self, addressField(env, self));
}

/* The session only while it is open and the handle names it, else NULL. */
static Session *liveSession(JNIEnv *env, jobject self, jstring handle) {
	Session *session = stateOf(env, self);
	if (session == NULL || !session->open || handle == NULL) {
		return NULL;
	}
	char *given = copyString(env, handle);
	int same = given != NULL && strcmp(given, session->handle) == 0;
	free(given);
	return same ? session : NULL;
}

/* A new object of the given class through its no-argument constructor, or NULL with the exception pending. */
static jobject newInstance(JNIEnv *env, jclass type) {
	return (*env)->NewObject(env, type, (*env)->GetMethodID(env, type, "<init>", "()V"));
}

static void clearSession(Session *session) {
	free(session->vendorName);
	free(session->vendorString);
	free(session->applicationName);
	free(session->handle);
	free(session->licenseName);
	free(session->versionRequested);
	memset(session, 0, sizeof(Session));
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_openSession(JNIEnv *env, jobject self, jstring vendorName, jstring vendorString, jstring applicationName, jint mode, jstring primaryHost, jstring secondaryHost, jint port, jint statusMode, jint logMode, jobject param) {
	if (isEmpty(env, vendorName) || isEmpty(env, applicationName)) {
		return EM_BAD_ARGUMENT;
	}
	Session *session = stateOf(env, self);
	if (session == NULL) {
		session = calloc(1, sizeof(Session));
		(*env)->SetLongField(env, self, addressField(env, self), (jlong) (intptr_t) session);
	} else {
		clearSession(session);
	}
	session->vendorName = copyString(env, vendorName);
	session->vendorString = copyString(env, vendorString);
	session->applicationName = copyString(env, applicationName);
	session->mode = mode;
	size_t length = strlen(session->vendorName) + strlen(session->applicationName) + 16;
	session->handle = malloc(length);
	snprintf(session->handle, length, "%s/%s/%d", session->vendorName, session->applicationName, (int) mode);
	session->open = 1;
	return EM_SUCCESS;
}

JNIEXPORT jobject JNICALL Java_com_em_utils_LicenseSession_getSessionInfos(JNIEnv *env, jobject self) {
	Session *session = stateOf(env, self);
	if (session == NULL) {
		return NULL;
	}
	jclass type = (*env)->FindClass(env, "com/em/utils/SessionHandle");
	jobject infos = newInstance(env, type);
	if (infos == NULL) {
		return NULL;
	}
	(*env)->CallVoidMethod(env, infos, (*env)->GetMethodID(env, type, "setSessionHandle", "(Ljava/lang/String;)V"), newString(env, session->handle));
	return infos;
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_closeSession(JNIEnv *env, jobject self, jstring handle) {
	Session *session = liveSession(env, self, handle);
	if (session == NULL) {
		return EM_BAD_SESSION;
	}
	session->open = 0;
	return EM_SUCCESS;
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_EmBrowserGet(JNIEnv *env, jobject self, jstring handle) {
	return liveSession(env, self, handle) == NULL ? EM_BAD_SESSION : EM_SUCCESS;
}

JNIEXPORT jstring JNICALL Java_com_em_utils_LicenseSession_errorDetails(JNIEnv *env, jobject self, jint code) {
	char text[64];
	switch (code) {
	case EM_SUCCESS: return newString(env, "Success");
	case EM_NO_SESSION: return newString(env, "No session opened");
	case EM_BAD_ARGUMENT: return newString(env, "Empty or missing argument");
	case EM_BAD_SESSION: return newString(env, "Unknown or closed session handle");
	case EM_LICENSE_REFUSED: return newString(env, "License refused by the server");
	case EM_LICENSE_NOT_HELD: return newString(env, "No license held under this name");
	}
	snprintf(text, sizeof(text), "Unknown result code %d", (int) code);
	return newString(env, text);
}

/* Every license request kind: recorded in the session, then refused. */
static jint request(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle) {
	Session *session = liveSession(env, self, handle);
	if (session == NULL) {
		return EM_BAD_SESSION;
	}
	if (isEmpty(env, licenseName)) {
		return EM_BAD_ARGUMENT;
	}
	free(session->licenseName);
	free(session->versionRequested);
	session->licenseName = copyString(env, licenseName);
	session->versionRequested = copyString(env, versionRequested);
	session->requestResult = EM_LICENSE_REFUSED;
	return session->requestResult;
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_requestUsageBasedValue(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle, jstring hostName) {
	return request(env, self, licenseName, versionRequested, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_requestUsageBasedVolume(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle, jstring hostName) {
	return request(env, self, licenseName, versionRequested, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_requestConcurrentUser(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle, jstring hostName, jstring user) {
	return request(env, self, licenseName, versionRequested, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_requestConcurrentUserPos(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle, jstring hostName, jstring user, jstring hostPort) {
	return request(env, self, licenseName, versionRequested, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_requestNamedUser(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle, jstring hostName, jstring userName) {
	return request(env, self, licenseName, versionRequested, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_requestSiteBased(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle, jstring hostName) {
	return request(env, self, licenseName, versionRequested, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_requestNodeLocked(JNIEnv *env, jobject self, jstring licenseName, jstring versionRequested, jstring handle, jstring hostName) {
	return request(env, self, licenseName, versionRequested, handle);
}

JNIEXPORT jobject JNICALL Java_com_em_utils_LicenseSession_getInfos(JNIEnv *env, jobject self) {
	Session *session = stateOf(env, self);
	if (session == NULL) {
		return NULL;
	}
	jclass type = (*env)->FindClass(env, "com/em/utils/LicenseInfos");
	jobject infos = newInstance(env, type);
	if (infos == NULL) {
		return NULL;
	}
	(*env)->SetObjectField(env, infos, (*env)->GetFieldID(env, type, "vendorName", "Ljava/lang/String;"), newString(env, session->vendorName));
	(*env)->SetObjectField(env, infos, (*env)->GetFieldID(env, type, "vendorString", "Ljava/lang/String;"), newString(env, session->vendorString));
	(*env)->SetObjectField(env, infos, (*env)->GetFieldID(env, type, "licenseName", "Ljava/lang/String;"), newString(env, session->licenseName));
	(*env)->SetObjectField(env, infos, (*env)->GetFieldID(env, type, "versionRequested", "Ljava/lang/String;"), newString(env, session->versionRequested));
	(*env)->SetIntField(env, infos, (*env)->GetFieldID(env, type, "mode", "I"), session->mode);
	(*env)->CallVoidMethod(env, infos, (*env)->GetMethodID(env, type, "setErrorCode", "(I)V"), session->requestResult);
	return infos;
}

/* Publish, threshold and release all need a held license, and none ever is. */
static jint needsLicense(JNIEnv *env, jobject self, jstring handle) {
	return liveSession(env, self, handle) == NULL ? EM_BAD_SESSION : EM_LICENSE_NOT_HELD;
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_publishLicenseValue(JNIEnv *env, jobject self, jlong publishedDatetime, jstring handle, jstring licenseName, jlong value) {
	return needsLicense(env, self, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_publishLicenseVolume(JNIEnv *env, jobject self, jlong publishedDatetime, jstring handle, jstring licenseName, jlong value) {
	return needsLicense(env, self, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_setUsageBasedLicenseThresholdLimit(JNIEnv *env, jobject self, jint limit, jstring handle, jstring licenseName) {
	return needsLicense(env, self, handle);
}

JNIEXPORT jint JNICALL Java_com_em_utils_LicenseSession_releaseLicense(JNIEnv *env, jobject self, jstring handle, jstring licenseName) {
	return needsLicense(env, self, handle);
}

/* Stores what has been published under the license: nothing is, as no license is held. */
static void publishInfo(JNIEnv *env, jobject self, jstring handle) {
	Session *session = liveSession(env, self, handle);
	if (session != NULL) {
		session->publishedData = 0;
		session->publishedDate = 0;
	}
}

JNIEXPORT void JNICALL Java_com_em_utils_LicenseSession_getPublishValueInfo(JNIEnv *env, jobject self, jstring handle, jstring licenseName) {
	publishInfo(env, self, handle);
}

JNIEXPORT void JNICALL Java_com_em_utils_LicenseSession_getPublishVolumeInfo(JNIEnv *env, jobject self, jstring handle, jstring licenseName) {
	publishInfo(env, self, handle);
}

JNIEXPORT void JNICALL Java_com_em_utils_LicenseSession_getPublishedInstanceValueInfo(JNIEnv *env, jobject self, jstring handle, jstring licenseName, jstring instance) {
	publishInfo(env, self, handle);
}

JNIEXPORT void JNICALL Java_com_em_utils_LicenseSession_getPublishedInstanceVolumeInfo(JNIEnv *env, jobject self, jstring handle, jstring licenseName, jstring instance) {
	publishInfo(env, self, handle);
}

JNIEXPORT jlong JNICALL Java_com_em_utils_LicenseSession_getDataPublished(JNIEnv *env, jobject self, jstring handle) {
	Session *session = liveSession(env, self, handle);
	return session == NULL ? 0 : session->publishedData;
}

JNIEXPORT jlong JNICALL Java_com_em_utils_LicenseSession_getDatePublished(JNIEnv *env, jobject self, jstring handle) {
	Session *session = liveSession(env, self, handle);
	return session == NULL ? 0 : session->publishedDate;
}
