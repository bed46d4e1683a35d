/*
 * Stand-in for the ecgalgo native library (the ECG analysis algorithm that
 * com.pridalor.mobile.utils.EcgNative binds to). No package serves the real one.
 * It buffers the inserted samples, hands them back in blocks as long as the
 * caller's buffer and counts the beats per minute from the R peaks it finds.
 */
#include <jni.h>
#include <string.h>

#define MAX_BLOCK 8192
#define NO_BEAT 0xff

static short block[MAX_BLOCK];
static int filled;        /* samples buffered in the current block */
static int total;         /* samples the segment holds (seconds * fs) */
static int seconds;
static long position;     /* samples taken so far in the segment */
static long last_peak;    /* sample index of the last peak found, -1 when none */

#define FN(name) Java_com_pridalor_mobile_utils_EcgNative_##name

JNIEXPORT jint JNICALL FN(EcgIni)(JNIEnv *env, jclass cls, jint thr) {
    filled = 0;
    total = 0;
    seconds = 0;
    position = 0;
    last_peak = -1;
    return 0;
}

JNIEXPORT jint JNICALL FN(EcgSetDetectedSeconds)(JNIEnv *env, jclass cls, jint s) {
    seconds = s;
    return 0;
}

JNIEXPORT jint JNICALL FN(EcgInserData)(JNIEnv *env, jclass cls, jshort sample) {
    if (filled < MAX_BLOCK)
        block[filled++] = sample;
    position++;
    return 0;
}

/* Beats per minute from the peaks of one block of len samples, fs = len / 2 (a 2 s block). */
static int count_beats(int len) {
    int fs = len / 2, i, min = block[0], max = block[0], intervals = 0;
    long start = position - len, sum = 0;
    for (i = 1; i < len; i++) {
        if (block[i] < min) min = block[i];
        if (block[i] > max) max = block[i];
    }
    if (max - min < 10)
        return NO_BEAT;
    int threshold = min + (max - min) * 6 / 10;
    for (i = 1; i < len - 1; i++) {
        long at = start + i;
        if (block[i] >= threshold && block[i] >= block[i - 1] && block[i] > block[i + 1]
                && (last_peak < 0 || at - last_peak > fs / 5)) {
            if (last_peak >= 0) {
                sum += at - last_peak;
                intervals++;
            }
            last_peak = at;
        }
    }
    if (intervals == 0)
        return NO_BEAT;
    return (int) (60L * fs * intervals / sum);
}

JNIEXPORT jint JNICALL FN(EcgProcessData)(JNIEnv *env, jclass cls, jshortArray buff, jshortArray jl) {
    int len = (*env)->GetArrayLength(env, buff);
    if (seconds > 0)
        total = seconds * len / 2;
    if (len <= 0 || len > MAX_BLOCK || filled < len)
        return 0;
    (*env)->SetShortArrayRegion(env, buff, 0, len, block);
    filled = 0;
    if (total > 0 && position >= total)
        return -2;
    jshort beat = (jshort) count_beats(len);
    (*env)->SetShortArrayRegion(env, jl, 0, 1, &beat);
    return 1;
}

JNIEXPORT jint JNICALL FN(EcgGetAnalyzedResult)(JNIEnv *env, jclass cls, jbyteArray marks) {
    return 0;
}

JNIEXPORT jint JNICALL FN(EcgGetAnalyzedData)(JNIEnv *env, jclass cls, jint cmd, jshortArray nums) {
    return 0;
}

JNIEXPORT jint JNICALL FN(EcgGetString)(JNIEnv *env, jclass cls, jbyteArray res) {
    const char *text = "ecgalgo stand-in 1.0";
    int len = (int) strlen(text), room = (*env)->GetArrayLength(env, res);
    if (len > room) len = room;
    (*env)->SetByteArrayRegion(env, res, 0, len, (const jbyte *) text);
    return len;
}

JNIEXPORT jint JNICALL FN(EcgProcessDebug)(JNIEnv *env, jclass cls) {
    return 0;
}

JNIEXPORT jboolean JNICALL FN(TestCalTime)(JNIEnv *env, jclass cls) {
    return JNI_FALSE;
}
