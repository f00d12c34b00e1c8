/*
 * killsvc: the Linux build of the install handler's native library, which the handler's unconfigure
 * step loads from the feature folder (libkillsvc.so).
 *
 * killSvc ends this user's office engine processes (soffice.bin), so that the plug-ins can be
 * removed. Linux has no registry: regQueryValue finds no value and regDeleteValue reports the value
 * as not found (ERROR_FILE_NOT_FOUND), so the Windows registry work of the handler does nothing here.
 */
#include <jni.h>
#include <dirent.h>
#include <signal.h>
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <sys/stat.h>
#include <unistd.h>

#define ERROR_FILE_NOT_FOUND 2

JNIEXPORT void JNICALL Java_com_ibm_productivity_tools_installhandler_SodcInstallHandler_killSvc(JNIEnv *env, jclass cls)
{
	DIR *procs = opendir("/proc");
	struct dirent *proc;
	while (procs != NULL && (proc = readdir(procs)) != NULL) {
		char path[64], name[64];
		struct stat owner;
		FILE *comm;
		pid_t pid = (pid_t) atoi(proc->d_name);
		if (pid <= 0 || pid == getpid())
			continue;
		snprintf(path, sizeof path, "/proc/%d", (int) pid);
		if (stat(path, &owner) != 0 || owner.st_uid != getuid())
			continue;
		snprintf(path, sizeof path, "/proc/%d/comm", (int) pid);
		comm = fopen(path, "r");
		if (comm == NULL)
			continue;
		if (fgets(name, sizeof name, comm) != NULL && strcmp(strtok(name, "\n"), "soffice.bin") == 0)
			kill(pid, SIGKILL);
		fclose(comm);
	}
	if (procs != NULL)
		closedir(procs);
}

JNIEXPORT jint JNICALL Java_com_ibm_productivity_tools_installhandler_SodcInstallHandler_regDeleteValue(JNIEnv *env, jclass cls,
		jstring machineName, jint hkey, jstring keyName, jstring valueName)
{
	return ERROR_FILE_NOT_FOUND;
}

JNIEXPORT jstring JNICALL Java_com_ibm_productivity_tools_installhandler_SodcInstallHandler_regQueryValue(JNIEnv *env, jclass cls,
		jint hkey, jstring keyName, jstring valueName)
{
	return NULL;
}
