/*
 * Stand-in for the native library that scannerconfigutility.ScannerConfigUtility loads: the
 * vendor's device-side code, which cannot be had. No scanner is programmed: upload writes the
 * settings file it is given, download and flash read theirs. Each returns 0 on success and 1 when
 * the file cannot be written or read; with a log mode other than 0 it appends a line to the log.
 */
#include <jni.h>
#include <stdio.h>

static jint transfer(JNIEnv *env, const char *what, jstring file, int writing, jint scannerType,
		jint interfaceType, jint port, jint logMode, jstring logPath)
{
	const char *path = (*env)->GetStringUTFChars(env, file, NULL);
	FILE *f = fopen(path, writing ? "w" : "r");
	jint result = f == NULL;
	if (f != NULL) {
		if (writing)
			fprintf(f, "scanner %d interface %d port %d\n", scannerType, interfaceType, port);
		else
			while (fgetc(f) != EOF)
				;
		fclose(f);
	}
	if (logMode != 0 && logPath != NULL) {
		const char *log = (*env)->GetStringUTFChars(env, logPath, NULL);
		FILE *l = fopen(log, "a");
		if (l != NULL) {
			fprintf(l, "%s %s: %d\n", what, path, result);
			fclose(l);
		}
		(*env)->ReleaseStringUTFChars(env, logPath, log);
	}
	(*env)->ReleaseStringUTFChars(env, file, path);
	return result;
}

JNIEXPORT jint JNICALL Java_com_alvono_javapos_scannerconfigutility_ScannerConfigUtility_UploadConfigFile(
		JNIEnv *env, jobject self, jstring file, jint scannerType, jint interfaceType, jint port,
		jint processor, jint function, jint logMode, jstring logPath)
{
	return transfer(env, "upload", file, 1, scannerType, interfaceType, port, logMode, logPath);
}

JNIEXPORT jint JNICALL Java_com_alvono_javapos_scannerconfigutility_ScannerConfigUtility_DownloadConfigFile(
		JNIEnv *env, jobject self, jstring file, jint scannerType, jint interfaceType, jint port,
		jint processor, jint function, jint logMode, jstring logPath)
{
	return transfer(env, "download", file, 0, scannerType, interfaceType, port, logMode, logPath);
}

JNIEXPORT jint JNICALL Java_com_alvono_javapos_scannerconfigutility_ScannerConfigUtility_FlashScannerFile(
		JNIEnv *env, jobject self, jstring file, jint scannerType, jint interfaceType, jint port,
		jint processor, jint function, jint logMode, jstring logPath)
{
	return transfer(env, "flash", file, 0, scannerType, interfaceType, port, logMode, logPath);
}
