/*
 * Finds readable .ecg files directly in the external storage root and moves them to the front of
 * mFileList. EcgListFiles and updateFileList both return how many there are, and getRootString
 * returns the same root path.
 */
package com.pridalor.mobile.utils;

import android.os.Environment;

import com.lanriren.wristsmoniter.R;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;

public class EcgSearchFile {
	public File[] mFileList;

	
	/**
	 * 搜索SDCARD,列出所有扩展名为ecg的文件
	 * @return 符合条件的文件个数
	 */
	public int EcgListFiles()
	{
		return updateFileList();
	}

	/**
	 * 更新文件列表,遍历SDCARD,列出所有符合条件的文件(扩展名为ecg的文件)
	 * @return 文件个数
	 */
	public int updateFileList(){
	
		File sDirectory = Environment.getExternalStorageDirectory(); //取到SD卡文件路径
		sDirectory = sDirectory.getAbsoluteFile();
		String sPath = sDirectory.getPath();
		File sdcardDir = new File(sPath);						//得到sdcard的目录信息
		// listFiles reads only the top level, so .ecg files in subfolders are not found.
		mFileList = sdcardDir.listFiles();
		if (mFileList == null) // storage unmounted or unreadable
			return 0;
		int i,p = 0;
		File[] tempUpFile = new File[mFileList.length];
		ArrayList<HashMap<String, Object>> itemcontent = new ArrayList<HashMap<String, Object>>();
		for (i = 0; i < mFileList.length; i++)
		{  
			File loadedFile = mFileList[i];
			if (loadedFile.canRead() && !loadedFile.isDirectory() && loadedFile.isFile())
			{		
				String ext = getFileExtString(loadedFile.getName());
				// The comparison is case-sensitive, so a file named A.ECG is not listed.
				if (ext != null && ext.equals("ecg")){
					HashMap<String,Object> hashmap = new HashMap<String,Object>();
					hashmap.put("itemImage", R.drawable.chatfrom_voice_playing_f3);//添加图像资源的ID 
					hashmap.put("itemName", loadedFile.getName());
					itemcontent.add(hashmap);
					tempUpFile[p]  = mFileList[i];
					p++; 
				}
			} 
		}
		
		// Matches are copied over the start of mFileList. Entries from index p on still hold the
		// original listing, so only the first p entries are valid.
		for (i = 0 ;i < p;i++) {
			mFileList[i] = tempUpFile[i];
		}
		
		return p;
	}

	/**
	 * 取文件的扩展名
	 * @return 没有扩展名时返回null
	 */
	public String getFileExtString(String filename){
		int pos = filename.lastIndexOf('.');
		String ext = null;
		// Requiring pos below length-1 rejects a trailing dot: "a." gives null, while ".ecg" gives
		// "ecg".
		if (pos > -1 && pos < (filename.length() - 1))
			ext = filename.substring(pos + 1);
		return ext;
	}
	
	public String getRootString()
	{
		File sDirectory = Environment.getExternalStorageDirectory(); //取到SD卡文件路径
		sDirectory = sDirectory.getAbsoluteFile();
		return sDirectory.getPath();
	}
}
