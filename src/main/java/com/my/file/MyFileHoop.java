/*
 * Reads and writes whole text files by path using the platform default charset, printing the stack
 * trace of any IOException instead of throwing it.
 */
package com.my.file;

import java.io.ByteArrayOutputStream;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;

public class MyFileHoop {

	/*写入文本, append为true时追加, 否则替换文件内容*/
	public static void writeFile(String path, String str, boolean append){
		try {
			FileOutputStream out = new FileOutputStream(path, append);
			out.write(str.getBytes());
			out.close();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*读取文本, 文件不存在或不可读时返回""*/
	public static String readFile(String path){
		try {
			FileInputStream in = new FileInputStream(path);
			ByteArrayOutputStream data = new ByteArrayOutputStream();
			byte[] buffer = new byte[8192];
			int n;
			// Copies in 8192-byte chunks until read returns -1, so a file of any length is
			// gathered before it is decoded once.
			while ((n = in.read(buffer)) != -1){
				data.write(buffer, 0, n);
			}
			in.close();
			return data.toString();
		} catch (IOException e) {
			e.printStackTrace();
		}
		return "";
	}
}
