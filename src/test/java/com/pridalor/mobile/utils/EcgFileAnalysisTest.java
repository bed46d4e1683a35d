package com.pridalor.mobile.utils;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import android.os.Environment;

/** An .ecg file on external storage is found and analysed through the ecgalgo stand-in. */
@RunWith(RobolectricTestRunner.class)
public class EcgFileAnalysisTest {

	/** Writes seconds of 250 Hz samples, high byte first, with an R peak every interval samples. */
	private static File writeEcg(String name, int seconds, int interval) throws Exception {
		File file = new File(Environment.getExternalStorageDirectory(), name);
		byte[] bytes = new byte[seconds * 250 * 2];
		for (int i = 0; i < seconds * 250; i++) {
			int d = (i - 100) % interval;
			short v = (short) (i < 99 ? 0 : d == 0 ? 1000 : d == 1 || d == interval - 1 ? 300 : 0);
			bytes[2 * i] = (byte) (v >> 8);
			bytes[2 * i + 1] = (byte) v;
		}
		FileOutputStream out = new FileOutputStream(file);
		out.write(bytes);
		out.close();
		return file;
	}

	@Test
	public void findsAndAnalysesAnEcgFile() throws Exception {
		// 45 beats a minute: 333 samples apart at 250 Hz, 22 s of which whole 4 s blocks give 20 s.
		File file = writeEcg("slow.ecg", 22, 333);
		writeEcg("notes.txt", 1, 333);

		EcgSearchFile search = new EcgSearchFile();
		assertEquals(1, search.EcgListFiles());
		assertEquals("slow.ecg", search.mFileList[0].getName());

		EcgDataOpt opt = new EcgDataOpt(file.getPath(), 250, 2);
		assertEquals(22, opt.getTimeOfEcgData());
		assertEquals(5000, opt.getSizeOfEcgDataFile());
		opt.getAllOffsets();
		assertEquals(Arrays.asList(0), opt.dataOffsetList);

		assertTrue(opt.readThreeMinutesHeartBeatsByAlgo(0));
		// Ten 2 s blocks: nine give a beat, the last one closes the segment; all 20 s are timed.
		assertEquals(9, opt.getHeartBeatCounts());
		assertEquals(20, opt.getDataTime());
		for (int i = 0; i < 9; i++) {
			assertEquals(45, EcgDataOpt.heartBeatData[i], 1);
		}
		assertEquals(5000, EcgDataOpt.ecgBufferDataSize);
		// Below 55 a minute is marked slow: 0.2 + 0.1 gives the middle status.
		assertEquals(1, EcgDataOpt.ecgResultMark[1]);
		assertEquals(0.5, EcgDataOpt.bodyStatus, 0.0);
		assertFalse(opt.readThreeMinutesHeartBeatsByAlgo(5500));
		// A file that cannot be read gives no analysis.
		assertFalse(new EcgDataOpt(file.getPath() + ".gone", 250, 2).readThreeMinutesHeartBeatsByAlgo(0));
	}

	@Test
	public void findsNothingWithoutStorage() throws Exception {
		// Unmounted storage lists no folder.
		File dir = Environment.getExternalStorageDirectory();
		for (File f : dir.listFiles()) {
			f.delete();
		}
		assertTrue(dir.delete());
		assertEquals(0, new EcgSearchFile().EcgListFiles());
	}
}
