package com.lanriren.wristsmoniter.util;

import com.lanriren.wristsmoniter.application.MyApplication;
import com.nostra13.universalimageloader.core.DisplayImageOptions;

/**
 * Shared values; MyApplication.onCreate sets every one of them, so each is null before it.
 */
public class Constants {
	public static MyApplication APP;
	/** 应用文件夹 */
	public static String PATH;
	/** 头像文件 */
	public static String TOUXIANGPATH;
	public static String TOUXIANGTMP;
	/** 相册图片的显示选项 */
	public static DisplayImageOptions option;
}
