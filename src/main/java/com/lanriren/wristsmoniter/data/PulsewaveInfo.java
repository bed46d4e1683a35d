package com.lanriren.wristsmoniter.data;

/**
 * 脉搏波记录：samples, fs, time and id of one recording, the same shape as EcgData.
 */
public class PulsewaveInfo extends EcgData {
}
