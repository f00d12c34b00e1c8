/*
 * officebean: the Linux build of the project's native library (JNI).
 *
 * Environment of the process (the office engine started from here inherits it), short path names
 * and fonts, the X11 window of an SWT control for the embedded office frame, the modal dialog
 * state, and the end of an engine process by the name of its pipe. GTK, GDK and fontconfig are
 * already loaded into the process by SWT; their functions are looked up there at run time.
 */
#include <jni.h>
#include <dirent.h>
#include <dlfcn.h>
#include <signal.h>
#include <stdint.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

extern char **environ;

/* A function of a library that the process has already loaded. */
static void *symbol(const char *library, const char *name)
{
	void *handle = dlopen(library, RTLD_LAZY | RTLD_NOLOAD);
	return handle == NULL ? NULL : dlsym(handle, name);
}

/*
 * Sets or (value null) removes a variable. The process gets a new list of variables and the old
 * one stays: setenv frees the list that it grows, while GTK's thread may be reading it with getenv.
 */
static void set_env(JNIEnv *env, jstring name, jstring value)
{
	const char *n;
	size_t length, count = 0, i, j = 0;
	char **next;
	if (name == NULL)
		return;
	n = (*env)->GetStringUTFChars(env, name, NULL);
	length = strlen(n);
	while (environ[count] != NULL)
		count++;
	next = malloc((count + 2) * sizeof(char *));
	for (i = 0; i < count; i++)
		if (strncmp(environ[i], n, length) != 0 || environ[i][length] != '=')
			next[j++] = environ[i];
	if (value != NULL) {
		const char *v = (*env)->GetStringUTFChars(env, value, NULL);
		next[j] = malloc(length + strlen(v) + 2);
		sprintf(next[j++], "%s=%s", n, v);
		(*env)->ReleaseStringUTFChars(env, value, v);
	}
	next[j] = NULL;
	environ = next;
	(*env)->ReleaseStringUTFChars(env, name, n);
}

JNIEXPORT void JNICALL Java_com_ibm_productivity_tools_core_internal_core_postcfg_PostInstCfg_setEnv(JNIEnv *env, jobject self, jstring name, jstring value)
{
	set_env(env, name, value);
}

JNIEXPORT void JNICALL Java_com_ibm_productivity_tools_core_internal_core_RemoteOfficeFrame_setEnv(JNIEnv *env, jclass cls, jstring name, jstring value)
{
	set_env(env, name, value);
}

/* The value of a variable, or null when it is not set. */
JNIEXPORT jstring JNICALL Java_com_ibm_productivity_tools_core_internal_core_postcfg_PostInstCfg_getEnv(JNIEnv *env, jclass cls, jstring name)
{
	const char *n, *v;
	if (name == NULL)
		return NULL;
	n = (*env)->GetStringUTFChars(env, name, NULL);
	v = getenv(n);
	(*env)->ReleaseStringUTFChars(env, name, n);
	return v == NULL ? NULL : (*env)->NewStringUTF(env, v);
}

/* Every variable of the process, as NAME=VALUE. */
JNIEXPORT jobjectArray JNICALL Java_com_ibm_productivity_tools_core_internal_core_postcfg_PostInstCfg_getEnvs(JNIEnv *env, jclass cls)
{
	jsize count = 0, i;
	jobjectArray result;
	while (environ[count] != NULL)
		count++;
	result = (*env)->NewObjectArray(env, count, (*env)->FindClass(env, "java/lang/String"), NULL);
	for (i = 0; result != NULL && i < count; i++) {
		jstring entry = (*env)->NewStringUTF(env, environ[i]);
		(*env)->SetObjectArrayElement(env, result, i, entry);
		(*env)->DeleteLocalRef(env, entry);
	}
	return result;
}

/* Linux has no short (8.3) names: a path is its own short name. */
JNIEXPORT jstring JNICALL Java_com_ibm_productivity_tools_core_internal_core_postcfg_PostInstCfg_GetShortPathName(JNIEnv *env, jclass cls, jstring path)
{
	return path;
}

/* Makes a font file, or the fonts of a folder, available to this process. */
JNIEXPORT void JNICALL Java_com_ibm_productivity_tools_core_internal_core_postcfg_PostInstCfg_loadFont(JNIEnv *env, jclass cls, jstring path)
{
	int (*add_file)(void *, const char *) = (int (*)(void *, const char *)) symbol("libfontconfig.so.1", "FcConfigAppFontAddFile");
	int (*add_dir)(void *, const char *) = (int (*)(void *, const char *)) symbol("libfontconfig.so.1", "FcConfigAppFontAddDir");
	const char *p;
	struct stat st;
	if (path == NULL || add_file == NULL || add_dir == NULL)
		return;
	p = (*env)->GetStringUTFChars(env, path, NULL);
	if (stat(p, &st) == 0)
		(S_ISDIR(st.st_mode) ? add_dir : add_file)(NULL, p);
	(*env)->ReleaseStringUTFChars(env, path, p);
}

/* The X11 window of an SWT control (its GtkWidget), made a native window if it is not one. */
static jint x_window(jlong handle)
{
	void (*realize)(void *) = (void (*)(void *)) symbol("libgtk-3.so.0", "gtk_widget_realize");
	void *(*get_window)(void *) = (void *(*)(void *)) symbol("libgtk-3.so.0", "gtk_widget_get_window");
	unsigned long (*get_xid)(void *) = (unsigned long (*)(void *)) symbol("libgdk-3.so.0", "gdk_x11_window_get_xid");
	void *window;
	if (handle == 0 || realize == NULL || get_window == NULL || get_xid == NULL)
		return 0;
	realize((void *) (intptr_t) handle);
	window = get_window((void *) (intptr_t) handle);
	return window == NULL ? 0 : (jint) get_xid(window);
}

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_core_SuperODCControl_getNativeWindow(JNIEnv *env, jobject self, jlong handle)
{
	return x_window(handle);
}

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_ui_RichDocumentControl_getNativeWindow(JNIEnv *env, jobject self, jlong handle)
{
	return x_window(handle);
}

/* A modal dialog holds the GTK grab while it is open. */
JNIEXPORT jboolean JNICALL Java_com_ibm_productivity_tools_core_SuperODCControl_isInModalDialogStatus(JNIEnv *env, jobject self)
{
	void *(*grab)(void) = (void *(*)(void)) symbol("libgtk-3.so.0", "gtk_grab_get_current");
	return grab != NULL && grab() != NULL ? JNI_TRUE : JNI_FALSE;
}

/*
 * Ends the engine process that owns the pipe of the given name: the engine listens on the unix
 * socket .../OSL_PIPE_<uid>_<name>; the processes of this user that hold it are killed.
 */
JNIEXPORT void JNICALL Java_com_ibm_productivity_tools_core_internal_core_SODCServiceConnection_killSvc(JNIEnv *env, jclass cls, jstring name)
{
	char suffix[512], line[1024], link[320], target[64], path[64];
	unsigned long inodes[64];
	int count = 0;
	FILE *sockets;
	DIR *procs;
	struct dirent *proc;
	const char *n;
	if (name == NULL)
		return;
	n = (*env)->GetStringUTFChars(env, name, NULL);
	snprintf(suffix, sizeof suffix, "/OSL_PIPE_%u_%s", (unsigned) getuid(), n);
	(*env)->ReleaseStringUTFChars(env, name, n);

	sockets = fopen("/proc/net/unix", "r");
	if (sockets == NULL)
		return;
	while (count < 64 && fgets(line, sizeof line, sockets) != NULL) {
		unsigned long inode;
		char socket_path[512];
		size_t length, suffix_length = strlen(suffix);
		if (sscanf(line, "%*s %*s %*s %*s %*s %*s %lu %511s", &inode, socket_path) != 2)
			continue;
		length = strlen(socket_path);
		if (length >= suffix_length && strcmp(socket_path + length - suffix_length, suffix) == 0)
			inodes[count++] = inode;
	}
	fclose(sockets);
	if (count == 0)
		return;

	procs = opendir("/proc");
	while (procs != NULL && (proc = readdir(procs)) != NULL) {
		pid_t pid = (pid_t) atoi(proc->d_name);
		DIR *fds;
		struct dirent *fd;
		int owner = 0;
		if (pid <= 0 || pid == getpid())
			continue;
		snprintf(path, sizeof path, "/proc/%d/fd", (int) pid);
		fds = opendir(path);
		while (fds != NULL && !owner && (fd = readdir(fds)) != NULL) {
			ssize_t size;
			int i;
			snprintf(link, sizeof link, "%s/%s", path, fd->d_name);
			size = readlink(link, target, sizeof target - 1);
			if (size <= 0)
				continue;
			target[size] = '\0';
			for (i = 0; i < count && !owner; i++) {
				char expected[40];
				snprintf(expected, sizeof expected, "socket:[%lu]", inodes[i]);
				owner = strcmp(target, expected) == 0;
			}
		}
		if (fds != NULL)
			closedir(fds);
		if (owner)
			kill(pid, SIGKILL);
	}
	if (procs != NULL)
		closedir(procs);
}
