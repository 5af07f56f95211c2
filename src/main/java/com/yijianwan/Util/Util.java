/*
 * Finds root helper binaries on the PATH, checks digit-only strings and shows toasts on the main
 * thread.
 */
package com.yijianwan.Util;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

import com.Ones.Ones;

import java.io.File;

public class Util {

	/*root程序名为mysu*/
	public static boolean is_mysu(){
		return isOnPath("mysu");
	}

	/*root程序名为ym*/
	public static boolean is_ymsu(){
		return isOnPath("ym");
	}

	/*PATH中是否有该名字的可执行文件*/
	private static boolean isOnPath(String name){
		String path = System.getenv("PATH");
		if (path == null){
			return false;
		}
		// Only a regular, executable file of that name counts, and the first PATH entry holding
		// one ends the search.
		for (String dir : path.split(File.pathSeparator)){
			File file = new File(dir, name);
			if (file.isFile() && file.canExecute()){
				return true;
			}
		}
		return false;
	}

	/*字符串非空且全是数字*/
	public static boolean isAllNum(String str){
		return str != null && str.matches("[0-9]+");
	}

	/*在主线程用Ones.context显示Toast*/
	public static void toastMsg(final String msg){
		// Posting to the main looper lets any thread toast, but Ones.context must be set by the
		// time the runnable runs.
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				Toast.makeText(Ones.context, msg, Toast.LENGTH_LONG).show();
			}
		});
	}
}
