/*
 * Stand-in for the game engine, libDraroren, which Jlet loads with
 * System.loadLibrary("Draroren"). The real engine can't be had and is not
 * rebuilt here: each native method of Jlet only reports its call and its
 * arguments through android.util.Log (tag "Draroren"), returns 0 and leaves
 * the data it is given as it is; only ConvertMask does its plain work, below.
 */
#include <jni.h>
#include <stdarg.h>
#include <stdio.h>

static void report(JNIEnv *env, const char *fmt, ...)
{
	char line[1200];
	va_list args;
	jclass log;
	jmethodID info;

	va_start(args, fmt);
	vsnprintf(line, sizeof line, fmt, args);
	va_end(args);

	log = (*env)->FindClass(env, "android/util/Log");
	info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	(*env)->CallStaticIntMethod(env, log, info, (*env)->NewStringUTF(env, "Draroren"),
			(*env)->NewStringUTF(env, line));
}

/* The first bytes of an array as text, up to a NUL; other than ASCII as \xNN. */
static const char *text(JNIEnv *env, jbyteArray data, jint length, char *out, int size)
{
	jsize count;
	jbyte *bytes;
	int i, n = 0;

	if (data == NULL)
		return "null";
	count = (*env)->GetArrayLength(env, data);
	if (length < count)
		count = length;
	bytes = (*env)->GetByteArrayElements(env, data, NULL);
	for (i = 0; i < count && bytes[i] != 0 && n < size - 5; i++) {
		unsigned char c = (unsigned char) bytes[i];
		if (c >= 0x20 && c < 0x7f)
			out[n++] = (char) c;
		else
			n += snprintf(out + n, size - n, "\\x%02X", c);
	}
	out[n] = 0;
	(*env)->ReleaseByteArrayElements(env, data, bytes, JNI_ABORT);
	return out;
}

static jsize size(JNIEnv *env, jarray array)
{
	return array == NULL ? 0 : (*env)->GetArrayLength(env, array);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_UserDataCB(JNIEnv *env, jobject jlet, jint event, jbyteArray data, jint length)
{
	char buffer[1024];
	report(env, "UserDataCB(%d, %s, %d)", event, text(env, data, length, buffer, sizeof buffer), length);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_BlowFishEncrypt(JNIEnv *env, jobject jlet, jbyteArray data, jint length)
{
	report(env, "BlowFishEncrypt(%d)", length);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_BlowFishDecrypt(JNIEnv *env, jobject jlet, jbyteArray data, jint length)
{
	report(env, "BlowFishDecrypt(%d)", length);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_EncryptBlowFishInitialize(JNIEnv *env, jobject jlet, jint key)
{
	report(env, "EncryptBlowFishInitialize(%d)", key);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_DecryptBlowFishInitialize(JNIEnv *env, jobject jlet, jint key)
{
	report(env, "DecryptBlowFishInitialize(%d)", key);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_ConnectCB(JNIEnv *env, jobject jlet, jint result)
{
	report(env, "ConnectCB(%d)", result);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_DisconnectCB(JNIEnv *env, jobject jlet, jboolean timeout)
{
	report(env, "DisconnectCB(%s)", timeout ? "true" : "false");
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_ReadCB(JNIEnv *env, jobject jlet, jint size)
{
	report(env, "ReadCB(%d)", size);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_SendCB(JNIEnv *env, jobject jlet, jint size)
{
	report(env, "SendCB(%d)", size);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_Convert565(JNIEnv *env, jobject jlet, jintArray pixels)
{
	report(env, "Convert565(%d)", size(env, pixels));
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_GetURL(JNIEnv *env, jobject jlet, jint event, jbyteArray data, jint length)
{
	char buffer[1024];
	report(env, "GetURL(%d, %s, %d)", event, text(env, data, length, buffer, sizeof buffer), length);
}

JNIEXPORT jshort JNICALL Java_com_draroren_jlet_Jlet_EzChkSum(JNIEnv *env, jobject jlet, jbyteArray data, jint length)
{
	report(env, "EzChkSum(%d)", length);
	return 0;
}

/* 1 when any pixel is not fully opaque, each pixel then left as its alpha (0-255); else 0. */
JNIEXPORT jint JNICALL Java_com_draroren_jlet_Jlet_ConvertMask(JNIEnv *env, jobject jlet, jintArray pixels)
{
	jsize i, count = size(env, pixels);
	jint *argb, masked = 0;

	report(env, "ConvertMask(%d)", count);
	if (count == 0)
		return 0;
	argb = (*env)->GetIntArrayElements(env, pixels, NULL);
	for (i = 0; i < count && !masked; i++)
		masked = ((unsigned) argb[i] >> 24) != 0xFF;
	for (i = 0; masked && i < count; i++)
		argb[i] = (jint) ((unsigned) argb[i] >> 24);
	(*env)->ReleaseIntArrayElements(env, pixels, argb, masked ? 0 : JNI_ABORT);
	return masked;
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_startClet(JNIEnv *env, jobject jlet, jint appId, jstring content)
{
	const char *chars = content == NULL ? NULL : (*env)->GetStringUTFChars(env, content, NULL);
	report(env, "startClet(%d, %s)", appId, chars == NULL ? "null" : chars);
	if (chars != NULL)
		(*env)->ReleaseStringUTFChars(env, content, chars);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_pauseClet(JNIEnv *env, jobject jlet)
{
	report(env, "pauseClet()");
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_resumeClet(JNIEnv *env, jobject jlet)
{
	report(env, "resumeClet()");
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_destroyClet(JNIEnv *env, jobject jlet)
{
	report(env, "destroyClet()");
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_handleCletEvent(JNIEnv *env, jobject jlet, jint event, jint arg1, jint arg2)
{
	report(env, "handleCletEvent(%d, %d, %d)", event, arg1, arg2);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_timerClet(JNIEnv *env, jobject jlet, jint timerId)
{
	report(env, "timerClet(%d)", timerId);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_mediaClet(JNIEnv *env, jobject jlet, jint event)
{
	report(env, "mediaClet(%d)", event);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_paintClet(JNIEnv *env, jobject jlet)
{
	report(env, "paintClet()");
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_nativePostOrderResult(JNIEnv *env, jobject jlet, jint eventType, jint result, jlong orderNumber)
{
	report(env, "nativePostOrderResult(%d, %d, %lld)", eventType, result, (long long) orderNumber);
}

JNIEXPORT void JNICALL Java_com_draroren_jlet_Jlet_nativePostTouchEvent(JNIEnv *env, jobject jlet, jint count, jint action, jintArray x, jintArray y)
{
	report(env, "nativePostTouchEvent(%d, %d)", count, action);
}
