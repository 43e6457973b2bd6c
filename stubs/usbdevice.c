/*
 * Stand-in for the two native USB libraries the services load: the HID library of
 * usb.SuperHIDOper and the POS USB library of usb.POSUSBOper. They are the vendor's device-side
 * code, which cannot be had; this plain stand-in reads and writes a device path of this machine
 * instead. POS USB opens the path it is given (the entry's portName); HID opens the path in the
 * environment variable HID_DEVICE, and IsDeviceExist tells whether that path exists. A read waits
 * up to 100 ms and gives null when nothing came. The Maven build compiles this file into both
 * libraries, each with only its own class's functions and so its own descriptor, so that an HID
 * and a POS USB scanner run side by side in one program.
 */
#include <jni.h>
#include <fcntl.h>
#include <poll.h>
#include <stdlib.h>
#include <termios.h>
#include <unistd.h>

static int fd = -1;

static jboolean openPath(const char *path)
{
	struct termios t;
	if (fd >= 0)
		close(fd);
	fd = path == NULL ? -1 : open(path, O_RDWR | O_NOCTTY);
	if (fd >= 0 && tcgetattr(fd, &t) == 0) {
		cfmakeraw(&t);
		tcsetattr(fd, TCSANOW, &t);
	}
	return fd >= 0;
}

static jboolean closePath(void)
{
	if (fd >= 0)
		close(fd);
	fd = -1;
	return JNI_TRUE;
}

static jboolean writeChars(JNIEnv *env, jcharArray value)
{
	jsize n = (*env)->GetArrayLength(env, value);
	jchar *chars = (*env)->GetCharArrayElements(env, value, NULL);
	unsigned char bytes[n + 1];
	for (jsize i = 0; i < n; i++)
		bytes[i] = (unsigned char) chars[i];
	(*env)->ReleaseCharArrayElements(env, value, chars, JNI_ABORT);
	return fd >= 0 && write(fd, bytes, n) == n;
}

static jcharArray readChars(JNIEnv *env)
{
	struct pollfd p = { fd, POLLIN, 0 };
	unsigned char bytes[64];
	jchar chars[64];
	ssize_t n = fd < 0 || poll(&p, 1, 100) <= 0 ? 0 : read(fd, bytes, sizeof bytes);
	if (n <= 0) {
		if (p.revents & (POLLHUP | POLLERR) || fd < 0)
			usleep(100000);
		return NULL;
	}
	for (ssize_t i = 0; i < n; i++)
		chars[i] = bytes[i];
	jcharArray result = (*env)->NewCharArray(env, n);
	(*env)->SetCharArrayRegion(env, result, 0, n, chars);
	return result;
}

#ifdef LIB_HoneywellJNIHIDWin
JNIEXPORT jboolean JNICALL Java_com_alvono_javapos_usb_SuperHIDOper_Open(JNIEnv *env, jobject self)
{
	return openPath(getenv("HID_DEVICE"));
}

JNIEXPORT jboolean JNICALL Java_com_alvono_javapos_usb_SuperHIDOper_Close(JNIEnv *env, jobject self)
{
	return closePath();
}

JNIEXPORT jboolean JNICALL Java_com_alvono_javapos_usb_SuperHIDOper_IsDeviceExist(JNIEnv *env, jobject self)
{
	const char *path = getenv("HID_DEVICE");
	return path != NULL && access(path, F_OK) == 0;
}

JNIEXPORT jboolean JNICALL Java_com_alvono_javapos_usb_SuperHIDOper_write(JNIEnv *env, jobject self, jcharArray value)
{
	return writeChars(env, value);
}

JNIEXPORT jcharArray JNICALL Java_com_alvono_javapos_usb_SuperHIDOper_read(JNIEnv *env, jobject self)
{
	return readChars(env);
}

JNIEXPORT void JNICALL Java_com_alvono_javapos_usb_SuperHIDOper_SetMode(JNIEnv *env, jobject self, jboolean directIO)
{
}
#else
JNIEXPORT jboolean JNICALL Java_com_alvono_javapos_usb_POSUSBOper_Open(JNIEnv *env, jobject self, jstring device)
{
	const char *path = (*env)->GetStringUTFChars(env, device, NULL);
	jboolean opened = openPath(path);
	(*env)->ReleaseStringUTFChars(env, device, path);
	return opened;
}

JNIEXPORT jboolean JNICALL Java_com_alvono_javapos_usb_POSUSBOper_Close(JNIEnv *env, jobject self)
{
	return closePath();
}

JNIEXPORT void JNICALL Java_com_alvono_javapos_usb_POSUSBOper_send(JNIEnv *env, jobject self, jcharArray value)
{
	writeChars(env, value);
}

JNIEXPORT jcharArray JNICALL Java_com_alvono_javapos_usb_POSUSBOper_receive(JNIEnv *env, jobject self)
{
	return readChars(env);
}
#endif
