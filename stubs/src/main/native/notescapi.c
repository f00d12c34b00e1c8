/*
 * Stand-in for the Notes client's C API library notescapi (not the project's own code, and not the
 * Notes C API): the six natives of the mail-merge plug-in's NotesC, built as libnotescapi.so into
 * the Notes program folder stand-in (stubs/notes).
 *
 * NotesInit accepts a notes.ini path in a Notes program folder, as the plug-in's NotesBootstrap
 * recognises one (the files notes and libnoteswc.so). Send hands the memo to the Notes stand-in
 * (lotus.domino.local.NotesStore.send, as lotus.domino's Document.send does): a new folder memo-N
 * in notes.mail.dir with memo.nsf and the attached files. GetAPIError gives the text of a code.
 */
#include <jni.h>
#include <libgen.h>
#include <stdio.h>
#include <string.h>
#include <unistd.h>

#define NOERROR 0
#define ERR_NO_NOTES 1
#define ERR_NOT_INITIALIZED 2
#define ERR_NO_SESSION 3
#define ERR_SEND 4

static int initialized;
static int session;
/* Why the Notes stand-in refused the last memo. */
static char send_error[512];

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_mailmerge_internal_NotesC_NotesInit(JNIEnv *env, jclass cls, jstring iniPath)
{
	char folder[4096], notes[4200], library[4200];
	const char *path, *dir;
	if (iniPath == NULL)
		return ERR_NO_NOTES;
	path = (*env)->GetStringUTFChars(env, iniPath, NULL);
	snprintf(folder, sizeof folder, "%s", path);
	(*env)->ReleaseStringUTFChars(env, iniPath, path);
	dir = dirname(folder);
	snprintf(notes, sizeof notes, "%s/notes", dir);
	snprintf(library, sizeof library, "%s/libnoteswc.so", dir);
	if (access(notes, F_OK) != 0 || access(library, F_OK) != 0)
		return ERR_NO_NOTES;
	initialized = 1;
	return NOERROR;
}

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_mailmerge_internal_NotesC_NotesTerminate(JNIEnv *env, jclass cls)
{
	initialized = 0;
	session = 0;
	return NOERROR;
}

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_mailmerge_internal_NotesC_InitSession(JNIEnv *env, jclass cls)
{
	if (!initialized)
		return ERR_NOT_INITIALIZED;
	session = 1;
	return NOERROR;
}

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_mailmerge_internal_NotesC_CloseSession(JNIEnv *env, jclass cls)
{
	session = 0;
	return NOERROR;
}

JNIEXPORT jstring JNICALL Java_com_ibm_productivity_tools_mailmerge_internal_NotesC_GetAPIError(JNIEnv *env, jclass cls, jint code)
{
	switch (code) {
	case NOERROR:
		return (*env)->NewStringUTF(env, "No error");
	case ERR_NO_NOTES:
		return (*env)->NewStringUTF(env, "Notes is not installed in the folder of the notes.ini path (notes, libnoteswc.so)");
	case ERR_NOT_INITIALIZED:
		return (*env)->NewStringUTF(env, "Notes is not initialized (NotesInit)");
	case ERR_NO_SESSION:
		return (*env)->NewStringUTF(env, "No mail session is open (InitSession)");
	case ERR_SEND:
		return (*env)->NewStringUTF(env, send_error);
	}
	return (*env)->NewStringUTF(env, "Unknown error");
}

/* The value of a getter of the MailMessage. */
static jobject get(JNIEnv *env, jobject message, const char *getter, const char *type)
{
	jclass cls = (*env)->GetObjectClass(env, message);
	return (*env)->CallObjectMethod(env, message, (*env)->GetMethodID(env, cls, getter, type));
}

/* A list of the strings of an array, or of one string; null gives an empty list. */
static jobject list(JNIEnv *env, jobject values)
{
	jclass listClass = (*env)->FindClass(env, "java/util/ArrayList");
	jclass stringClass = (*env)->FindClass(env, "java/lang/String");
	jobject result = (*env)->NewObject(env, listClass, (*env)->GetMethodID(env, listClass, "<init>", "()V"));
	jmethodID add = (*env)->GetMethodID(env, listClass, "add", "(Ljava/lang/Object;)Z");
	jsize i, count;
	if (values != NULL && (*env)->IsInstanceOf(env, values, stringClass)) {
		(*env)->CallBooleanMethod(env, result, add, values);
		return result;
	}
	count = values == NULL ? 0 : (*env)->GetArrayLength(env, values);
	for (i = 0; i < count; i++) {
		jobject value = (*env)->GetObjectArrayElement(env, values, i);
		if (value != NULL)
			(*env)->CallBooleanMethod(env, result, add, value);
	}
	return result;
}

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_mailmerge_internal_NotesC_Send(JNIEnv *env, jclass cls, jobject message)
{
	static const char *items[][2] = { { "SendTo", "getSendToList" }, { "CopyTo", "getCopyToList" },
			{ "BlindCopyTo", "getBlindCopyToList" } };
	jclass noteClass, storeClass, mapClass, fileClass;
	jobject note, attachments, sources, names;
	jmethodID put, mapPut, newFile;
	jthrowable refused;
	jsize i, count;
	if (!session)
		return ERR_NO_SESSION;
	noteClass = (*env)->FindClass(env, "lotus/domino/local/NotesStore$Note");
	storeClass = (*env)->FindClass(env, "lotus/domino/local/NotesStore");
	if (noteClass == NULL || storeClass == NULL)
		return ERR_NOT_INITIALIZED;
	note = (*env)->NewObject(env, noteClass, (*env)->GetMethodID(env, noteClass, "<init>", "()V"));
	put = (*env)->GetMethodID(env, noteClass, "put", "(Ljava/lang/String;Ljava/util/List;)V");
	(*env)->CallVoidMethod(env, note, put, (*env)->NewStringUTF(env, "Form"), list(env, (*env)->NewStringUTF(env, "Memo")));
	(*env)->CallVoidMethod(env, note, put, (*env)->NewStringUTF(env, "Subject"), list(env, get(env, message, "getSubject", "()Ljava/lang/String;")));
	for (i = 0; i < 3; i++)
		(*env)->CallVoidMethod(env, note, put, (*env)->NewStringUTF(env, items[i][0]), list(env, get(env, message, items[i][1], "()[Ljava/lang/String;")));
	(*env)->CallVoidMethod(env, note, put, (*env)->NewStringUTF(env, "Body"), list(env, get(env, message, "getBody", "()Ljava/lang/String;")));

	/* Attachment i is the file sourceFileNames[i], attached as attachFileNames[i]. */
	attachments = (*env)->GetObjectField(env, note, (*env)->GetFieldID(env, noteClass, "attachments", "Ljava/util/Map;"));
	mapClass = (*env)->GetObjectClass(env, attachments);
	mapPut = (*env)->GetMethodID(env, mapClass, "put", "(Ljava/lang/Object;Ljava/lang/Object;)Ljava/lang/Object;");
	fileClass = (*env)->FindClass(env, "java/io/File");
	newFile = (*env)->GetMethodID(env, fileClass, "<init>", "(Ljava/lang/String;)V");
	sources = get(env, message, "getSourceFileNames", "()[Ljava/lang/String;");
	names = get(env, message, "getAttachFileNames", "()[Ljava/lang/String;");
	count = sources == NULL || names == NULL ? 0 : (*env)->GetArrayLength(env, sources);
	for (i = 0; i < count; i++) {
		jobject file = (*env)->NewObject(env, fileClass, newFile, (*env)->GetObjectArrayElement(env, sources, i));
		(*env)->CallObjectMethod(env, attachments, mapPut, (*env)->GetObjectArrayElement(env, names, i), file);
	}

	(*env)->CallStaticObjectMethod(env, storeClass,
			(*env)->GetStaticMethodID(env, storeClass, "send", "(Llotus/domino/local/NotesStore$Note;)Ljava/io/File;"), note);
	refused = (*env)->ExceptionOccurred(env);
	if (refused != NULL) {
		jclass throwable = (*env)->FindClass(env, "java/lang/Throwable");
		jstring text;
		const char *chars;
		(*env)->ExceptionClear(env);
		text = (*env)->CallObjectMethod(env, refused, (*env)->GetMethodID(env, throwable, "toString", "()Ljava/lang/String;"));
		chars = (*env)->GetStringUTFChars(env, text, NULL);
		snprintf(send_error, sizeof send_error, "The memo was not sent: %s", chars);
		(*env)->ReleaseStringUTFChars(env, text, chars);
		return ERR_SEND;
	}
	return NOERROR;
}
