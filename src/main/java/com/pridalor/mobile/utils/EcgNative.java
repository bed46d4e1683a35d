/*
 * Declares the entry points of the native ecgalgo library. EcgDataOpt calls EcgIni and
 * EcgSetDetectedSeconds first, then EcgInserData and EcgProcessData per sample, and reads results
 * with EcgGetAnalyzedResult and EcgGetAnalyzedData.
 */
package com.pridalor.mobile.utils;

public class EcgNative {
	public static native int EcgProcessDebug();
	public static native int  EcgIni(int thr);
	public static native int  EcgProcessData(short[] buff, short[] jl);
	public static native int  EcgGetString(byte[]res);
	public static native boolean TestCalTime();
	public static native int EcgGetAnalyzedResult(byte[] ecgResultMark);
	public static native int EcgGetAnalyzedData(int cmd, short[] ecgResultNums);
	public static native int EcgInserData(short ecg_data);
	public static native int EcgSetDetectedSeconds(int seconds);
}
