/*
 * Stand-in for the native game library libfootballkick, which can't be had here. It implements
 * the renderer's natives and each native callback that the Java shell calls, and does nothing but
 * write one line to android.util.Log (tag "footballkick"): the callback's name and its arguments.
 * It calls nothing on its own.
 */
#include <jni.h>
#include <stdio.h>
#include <stdarg.h>

static void logLine(JNIEnv *env, const char *format, ...)
{
	char line[4096];
	va_list args;
	va_start(args, format);
	vsnprintf(line, sizeof line, format, args);
	va_end(args);
	jclass log = (*env)->FindClass(env, "android/util/Log");
	jmethodID info = (*env)->GetStaticMethodID(env, log, "i", "(Ljava/lang/String;Ljava/lang/String;)I");
	jstring tag = (*env)->NewStringUTF(env, "footballkick");
	jstring message = (*env)->NewStringUTF(env, line);
	(*env)->CallStaticIntMethod(env, log, info, tag, message);
	(*env)->DeleteLocalRef(env, message);
	(*env)->DeleteLocalRef(env, tag);
	(*env)->DeleteLocalRef(env, log);
}

/* Copies a Java string into buffer; a null string reads "null". */
static const char *text(JNIEnv *env, jstring string, char *buffer, size_t size)
{
	if (string == NULL)
		return "null";
	const char *chars = (*env)->GetStringUTFChars(env, string, NULL);
	snprintf(buffer, size, "%s", chars);
	(*env)->ReleaseStringUTFChars(env, string, chars);
	return buffer;
}

#define TEXT(name, size) char name##Buffer[size]; const char *name##Text = text(env, name, name##Buffer, sizeof name##Buffer)
#define BOOL(b) ((b) ? "true" : "false")

JNIEXPORT void JNICALL Java_com_zalverex_SampleApp_GL2JNILib_init(JNIEnv *env, jclass cls, jint width, jint height)
{
	logLine(env, "init(%d, %d)", width, height);
}

JNIEXPORT void JNICALL Java_com_zalverex_SampleApp_GL2JNILib_step(JNIEnv *env, jclass cls)
{
	logLine(env, "step()");
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_IapUtils_onPurchaseFinished(JNIEnv *env, jclass cls,
	jstring productId, jstring orderId, jstring transactionReceipt, jstring dataSignature, jstring purchaseData,
	jint priceMicros, jstring priceCurrencyCode)
{
	TEXT(productId, 256); TEXT(orderId, 256); TEXT(transactionReceipt, 256); TEXT(dataSignature, 1024);
	TEXT(purchaseData, 1024); TEXT(priceCurrencyCode, 64);
	logLine(env, "onPurchaseFinished(%s, %s, %s, %s, %s, %d, %s)", productIdText, orderIdText, transactionReceiptText,
		dataSignatureText, purchaseDataText, priceMicros, priceCurrencyCodeText);
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_IapUtils_onPurchaseFailed(JNIEnv *env, jclass cls, jint error, jstring message)
{
	TEXT(message, 1024);
	logLine(env, "onPurchaseFailed(%d, %s)", error, messageText);
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_MainActivity_onSupersonicOfferwallAvailabilityChanged(JNIEnv *env, jclass cls, jboolean b)
{
	logLine(env, "onSupersonicOfferwallAvailabilityChanged(%s)", BOOL(b));
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_MainActivity_onSupersonicVideoAvailabilityChanged(JNIEnv *env, jclass cls, jboolean b)
{
	logLine(env, "onSupersonicVideoAvailabilityChanged(%s)", BOOL(b));
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_MainActivity_onSupersonicAdRewarded(JNIEnv *env, jclass cls, jstring itemName, jint itemValue)
{
	TEXT(itemName, 256);
	logLine(env, "onSupersonicAdRewarded(%s, %d)", itemNameText, itemValue);
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_MainActivity_onSupersonicAdClosed(JNIEnv *env, jclass cls)
{
	logLine(env, "onSupersonicAdClosed()");
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_MainActivity_onFyberAdRequestError(JNIEnv *env, jclass cls)
{
	logLine(env, "onFyberAdRequestError()");
}

JNIEXPORT void JNICALL Java_com_zalverex_footballkick_google_MainActivity_onFyberAdClosed(JNIEnv *env, jclass cls)
{
	logLine(env, "onFyberAdClosed()");
}
