/*
 * Reads a raw ECG recording from a file in segments of up to three minutes and feeds each sample
 * to the native library behind EcgNative. It collects the processed waveform, per-block heart-rate
 * values, and the library's abnormality marks and offsets into static arrays. getAllOffsets
 * computes the segment start offsets, and readThreeMinutesHeartBeatsByAlgo processes one segment:
 * it resets the shared arrays, runs the native pipeline and finishes with dataAnalyze to derive
 * bodyStatus. Because the arrays and counters are static, every instance shares them and each read
 * overwrites the previous segment's results.
 */
package com.pridalor.mobile.utils;

import android.util.Log;

import java.io.EOFException;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class EcgDataOpt {
    public static short[] heartBeatData = new short[120];		//保存检测到的心跳数据
	private static short heartBeatCursor = 0;					//heartBeatData数组的游标
	private static int heartBeatTimes = 0;					//持续接收的心跳数据的时间长度
	/**
	 * Processed waveform of one segment, filled in blocks of fs*2 points; ecgBufferDataSize
	 * records how many points are valid.
	 */
	public static short[] ecgDataAfterProcessed = new short[45000];
	public static int ecgBufferDataSize = 0;
	/**
	 * Nine result slots: ecgResultMark flags what the analysis reported, ecgResultNums holds how
	 * many offsets each slot has, and ecgResultOffset holds the offsets themselves, up to 120 per
	 * slot.
	 */
	public static byte[] ecgResultMark  = new byte[9];
	public static short[] ecgResultNums = new short[9];
	public static int[][] ecgResultOffset = new int[9][120];
	
	private String mDataFileName = "";						//需要处理的心电文件的全路径
	private int secondsTime;								//心电时长
	private int fs;
	public int dataSize;							//数据的点的个数
	private int mDataBytes;										//每个心电数据点的字节数
	private static final int frSample = 250;				//采样
	/**
	 * This initializer runs while fs is still 0, so it yields 0; the constructor recomputes it
	 * once fs is known.
	 */
	private int maxReadSize = fs * 60 * 3;					//每次处理的心电数据量
	
	public static double bodyStatus = 0.0;
	
	private static final int cnsMinus = 3;
	private static final int cnsAbnormal = 9;
	
	public List<Integer> dataOffsetList;
	
	
	static {
		// The native ecgalgo library is loaded once per class load. A failure is only logged, so
		// the problem surfaces at the first EcgNative call.
		try {
			System.loadLibrary("ecgalgo");
		} catch (Exception e) {
			Log.e("test", "error");
		} catch (Throwable e) {
			Log.e("test", "err");
		}
	}
	
	public EcgDataOpt(String filename, int freqSample, int dataBytes) {
		mDataFileName = filename;
		fs = freqSample;
		// These counters are static and shared by all instances, so constructing a new instance
		// discards the results of any earlier one.
		heartBeatCursor = 0;
		maxReadSize = fs * 60 * 3;
		secondsTime = 0;
		heartBeatTimes = 0;
		mDataBytes = 2;
		mDataBytes = dataBytes;
		initGlobalArray();
		
		dataOffsetList = new ArrayList<Integer>();
	}
	
	/**
	 * 得到心电的时长(秒)
	 */
	public int getTimeOfEcgData() {
		int bytesLen = 0;
		int timeOfEcgLen = 0;
		bytesLen = mDataBytes;
		int read_result;
		try {
			RandomAccessFile randomFile = new RandomAccessFile(mDataFileName, "r");
			long len = randomFile.length();
			// The sample count is the file length divided by bytes per sample. For example, 150000
			// bytes at 2 bytes per sample and fs 250 give 75000 samples, or 300 seconds. On an I/O
			// failure 0 is returned.
			read_result = (int) (len / bytesLen);
			timeOfEcgLen = read_result / fs;
			
			randomFile.close();
			return timeOfEcgLen;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return timeOfEcgLen;
	}
	
	/**
	 * 得到心电数据点的个数(按4秒取整)
	 */
	public int getSizeOfEcgDataFile() {
		int bytesLen = 0;
		bytesLen = mDataBytes;
		int read_result = 0;
		try {
			RandomAccessFile randomFile = new RandomAccessFile(mDataFileName, "r");
			long len = randomFile.length();
			read_result = (int) (len / bytesLen);
			// Rounds down to whole 4-second blocks and stores the result in secondsTime. For
			// example, 9000 bytes at 2 bytes per sample and fs 250 give 4500 samples; 4500/1000 =
			// 4, so 16 seconds and 4000 samples.
			this.secondsTime = (short)(4 * (read_result / (4 * this.fs)));
			read_result = this.secondsTime * this.fs;
			
			randomFile.close();
			return read_result;
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return read_result;
	}
	
	
	/**
	 * 从文件offset偏移处读一段心电数据进行分析计算
	 * @param offset 心电文件偏移位置
	 * @return 偏移超出文件长度或读文件失败时返回false
	 */
	public boolean readThreeMinutesHeartBeatsByAlgo(int offset){
		final int bytesLen = mDataBytes;
		int cntEcg = 0;
		int real_read = 0;
		int counts = 0;
		short words;
		final byte [] mRawSrcBuffer = new byte [maxReadSize * bytesLen];
		final short [] mResBuffer = new short [fs * 2];
		final short [] shortBuf = new short [bytesLen];
		
		int ret;
		heartBeatCursor = 0;
		
		initGlobalArray();
		
		try {
			RandomAccessFile randomFile = new RandomAccessFile(mDataFileName, "r");
			long len = randomFile.length();
			cntEcg = (int) (len / bytesLen);
			// The offset is counted in samples, not bytes; an offset at or past the last sample
			// yields false.
			if (offset >= cntEcg) {
				randomFile.close();
				return false;
			}
			
			// The last segment of a file can be shorter than maxReadSize, so the byte count is
			// clipped to what remains.
			if (maxReadSize + offset > cntEcg) {
				real_read = cntEcg - offset;
				real_read *= bytesLen;
			} else {
				real_read = bytesLen * maxReadSize;
			}
			
			randomFile.seek(offset * bytesLen);
			len = randomFile.read(mRawSrcBuffer, 0, real_read);
			// Trimmed to whole 4-second blocks, so trailing samples that don't fill a block are
			// never fed to the library.
			this.secondsTime = (short)(4 * (real_read / (4 * this.fs * bytesLen)));
			real_read = this.secondsTime * this.fs * bytesLen;
			
			// The library is initialised and told the segment length before any sample is
			// inserted.
			EcgNative.EcgIni(50);
			EcgNative.EcgSetDetectedSeconds(secondsTime);
			dataSize = real_read / bytesLen;
			for (int i = 0; i < real_read;) {
				// Each iteration consumes two bytes, high byte first, and the short arithmetic
				// wraps. So bytes 0x01 0x2C give 300, while 0xFF 0xFE give 255*256 = -256 as a
				// short, plus 254, which is -2.
				words = (short) (0xff & mRawSrcBuffer[i++]);
				words *= 256;
				words += (0xff & mRawSrcBuffer[i++]);
				
				EcgNative.EcgInserData(words);
				
				
				// A return of 1 means a block of fs*2 processed points is ready in mResBuffer.
				// shortBuf[0] then holds that block's heart-rate value, or 0xff when none was
				// found.
				ret = EcgNative.EcgProcessData(mResBuffer, shortBuf);
				if (ret == 1) {
					for (short b : mResBuffer) {
						ecgDataAfterProcessed[counts++] = b;
					}
					if (shortBuf[0] != (short) 0xff) {															//记录有效的心跳
						heartBeatData[heartBeatCursor++] = shortBuf[0];
						// heartBeatTimes restarts at 4 when the byte index i equals fs*4;
						// otherwise it grows by 2 per block.
						if (i == fs * 4)
							heartBeatTimes = 4;
						else
							heartBeatTimes += 2;
					} else {
						// Once a valid value has been seen, a block without one repeats the
						// previous value so the series stays continuous. Before that, such blocks
						// are skipped.
						if (heartBeatTimes > 0) {
							heartBeatData[heartBeatCursor] = heartBeatCursor == 0 ? 0 : heartBeatData[heartBeatCursor - 1];
							heartBeatCursor++;
							heartBeatTimes += 2;
						}
					}
					
				} else if (ret == -2) {
					for (short b : mResBuffer) {
						ecgDataAfterProcessed[counts++] = b;
					}
					EcgNative.EcgGetAnalyzedResult(ecgResultMark);
				}
			}
			randomFile.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
			return false;
		} catch (EOFException e) {
			e.printStackTrace();
			return false;
		} catch (IOException e) {
			e.printStackTrace();
			return false;
		}
		
		int mm = 0;
		short [] nums = new short[fs * 2];
		// For each slot the library marked with 1, this fetches how many offsets it found and
		// copies them into that slot's row of ecgResultOffset.
		for (byte m : ecgResultMark) {
			if (m == 1) {
				ecgResultNums[mm] = (short) EcgNative.EcgGetAnalyzedData(mm, nums);
				for (int i = 0; i < ecgResultNums[mm];i++) {
					ecgResultOffset[mm][i] = nums[i];
				}
			}
			mm++;
		}
		
		ecgBufferDataSize = counts;
		
		
		dataAnalyze();
		
		return true;
	}
	
	/**
	 * Scores the segment. The average heart rate sets mark 1 below 55 or mark 5 above 105, and
	 * slots 6 and 8 each add 0.1 per counted item. The total maps to bodyStatus 0.0 below 0.2, 0.5
	 * up to 0.5 inclusive, and 1.0 above.
	 */
	public void dataAnalyze(){
		float my, abnormal, ny, jd;
		my = abnormal = ny = jd = 0.0f;
		bodyStatus = 1.0;
		int sumHeartBeats = 0;
		// Sums all 120 entries; unused ones were zeroed by initGlobalArray, so dividing by
		// heartBeatCursor averages only recorded values.
		for (short h : heartBeatData) {
			sumHeartBeats += h;
		}
		int averageHeartBeats = 0;
		// 没有检测到心跳时平均值保持为0
		if (heartBeatCursor > 0)
			averageHeartBeats = sumHeartBeats / heartBeatCursor;
		// Marks 1 and 5 are recomputed here, overriding whatever the native library returned in
		// those slots.
		ecgResultMark[1] = (byte) 0x00;
		ecgResultMark[5] = (byte) 0x00;
		if (averageHeartBeats > 0 && averageHeartBeats < 55) {
			ecgResultMark[1] = (byte) 0x01;
			abnormal = (55 - averageHeartBeats) / 100f;
		} else if (averageHeartBeats > 105) {
			ecgResultMark[5] = (byte) 0x01;
			my = (averageHeartBeats - 105) / 100f;
		}
		// For example, an average of 45 gives abnormal 0.10 and my 0.2, which totals 0.3 with no
		// slot 6 or 8 counts, so bodyStatus is 0.5. An average of 120 gives 0.15 + 0.2 = 0.35,
		// also 0.5.
		if (ecgResultMark[1] == 1)
			my = 0.2f;
		if (ecgResultMark[5] == 1)
			abnormal = 0.2f;
		
		ny = 10.0f * ecgResultNums[6] / 100f;
		jd = 10.0f * ecgResultNums[8] / 100f;
		
		double sumBodyStatusValue = my + abnormal + ny + jd;
		if (sumBodyStatusValue < 0.2) {
			bodyStatus = 0.0;
		} else if (sumBodyStatusValue >= 0.2 && sumBodyStatusValue <= 0.5) {
			bodyStatus = 0.5;
		} else if (sumBodyStatusValue > 0.5){
			bodyStatus = 1.0;
		}
	}
	
	/**
	 * 初始化全局参数
	 */
	public void initGlobalArray() {
		// heartBeatCursor is not cleared here; the constructor and
		// readThreeMinutesHeartBeatsByAlgo reset it themselves before calling this.
		ecgBufferDataSize = 0;
		heartBeatTimes = 0;
		Arrays.fill(ecgResultMark, (byte) 0);
		Arrays.fill(ecgResultNums, (short) 0);
		Arrays.fill(ecgDataAfterProcessed, (short) 0);
		for (int i= 0;i<9;i++)
			for (int j = 0; j < 120; j++)
				ecgResultOffset[i][j] = 0;
		for (int i = 0; i < 120; i++)
			heartBeatData[i] = 0;
		
	}

	/**
	 * 得到心率的次数
	 */
	public short getHeartBeatCounts() {
		// Number of entries written to heartBeatData by the last read, including repeated values
		// filled in for blocks without a beat.
		return heartBeatCursor;
	}
	
	/**
	 * 得到心率连续的时间
	 */
	public int getDataTime() {
		return heartBeatTimes;
	}
	
	
	/**
	 * Fills dataOffsetList with the sample offsets of segments of at most three minutes, after
	 * trimming the file to whole 4-second blocks. This is the same size that
	 * readThreeMinutesHeartBeatsByAlgo reads. For example, fs 250 and 100000 samples give 0, 45000
	 * and 90000. On an I/O failure the list stays empty.
	 */
	public void getAllOffsets() {
		int read_result;
		final int bytesLen  = mDataBytes;										//每个心电数据点的字节数
		final int segment_maxsize = fs * 60 * 3;									//每段心电数据点的最大个数
		int read_rem;
		int move_offset = 0;
		dataOffsetList.clear();
		
		try {
			RandomAccessFile randomFile = new RandomAccessFile(mDataFileName, "r");
			long len = randomFile.length();
			read_result = (int) (len / bytesLen);
			randomFile.close();
			this.secondsTime = (short)(4 * (read_result / (4 * this.fs)));
			read_result = this.secondsTime * this.fs;
			
			read_rem = read_result;
			while(move_offset < read_result) {			
				
				if(move_offset + segment_maxsize > read_result){
					read_rem = read_result - move_offset;
					}
				else{
					read_rem = segment_maxsize;
					}
				dataOffsetList.add(move_offset);
				
				move_offset += read_rem;
				
			
			}
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

}
