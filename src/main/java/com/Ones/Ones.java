package com.Ones;

import android.annotation.SuppressLint;
import android.content.Context;

/*全局设置: 日志与内存文件所在的文件夹, 应用的Context, root状态和悬浮窗状态*/
public class Ones {
	/*log.log、memMaps.txt、memMapsMsg.txt、memX.txt所在的文件夹, 调用方可以改*/
	@SuppressLint("SdCardPath")
	public static String sdFilePath = "/sdcard/myTool";
	/*调用方交给库一次的应用Context, Util.toastMsg用它*/
	public static Context context;
	/*checkDevRoot的结果*/
	public static boolean dev_root = false;
	/*悬浮窗权限被禁用时为1*/
	public static int floatingWindowDisable = 0;
}
