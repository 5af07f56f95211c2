package com.my.tool.log;

import android.annotation.SuppressLint;

import com.Ones.Ones;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.text.SimpleDateFormat;
import java.util.Date;

public class Log {
	
	/**
	 * Size limit in bytes: 200 * 1024 = 204800. Once the file is larger, each write first drops
	 * its oldest lines and then appends.
	 */
	final static int logFileLength = 200 * 1024;
	/*记录警告*/
	public synchronized static void writeWarning(String str){
		File file = new File(Ones.sdFilePath, "log.log");
		
		System.out.println("warning:" + str);
		
		try {
			if (file.length() > logFileLength){
				int fileLength = (int)file.length();
				BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				int offset = 0;
				// Skips at most the first 100 lines. Each line counts its byte length plus 2 for
				// the "\r\n" these writers append, so 100 lines of 40 bytes give offset 4200.
				for (int i = 0; i < 100; ++i){										
					String ln = bf.readLine();
					if (ln == null)
						break;
					offset += (ln.getBytes().length + 2);
				}
				bf.close();
				
				FileInputStream in = new FileInputStream(file);
				// The whole file is held in memory, because the truncating open below wipes it
				// before the kept tail is written back.
				byte[] buffer = new byte[fileLength];
				in.read(buffer, 0, fileLength);
				in.close();
			
				FileOutputStream out = new FileOutputStream(file);
				System.out.println(offset + "  " + fileLength);
				// If offset is not below fileLength, nothing is written back and the file is left
				// empty before the new line is appended.
				if (fileLength > offset){
					out.write(buffer, offset, fileLength - offset);
				}										
				out.close();								
			}
			
			
			// Appends in the platform default charset.
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(("(" + getCurDate() + ")warning:" + str + "\r\n").getBytes());
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*记录错误*/
	public synchronized static void writeError(String str){
		File file = new File(Ones.sdFilePath, "log.log");
		
		System.out.println("error:" + str);
		
		try {
			
			if (file.length() > logFileLength){
				int fileLength = (int)file.length();
				BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				int offset = 0;
				for (int i = 0; i < 100; ++i){										
					String ln = bf.readLine();
					if (ln == null)
						break;
					offset += (ln.getBytes().length + 2);
				}
				bf.close();
				
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[fileLength];
				in.read(buffer, 0, fileLength);
				in.close();
			
				FileOutputStream out = new FileOutputStream(file);
				System.out.println(offset + "  " + fileLength);
				if (fileLength > offset){
					out.write(buffer, offset, fileLength - offset);
				}										
				out.close();								
			}
			
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(("(" + getCurDate() + ")error:" + str + "\r\n").getBytes());
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*记录提示信息*/
	public synchronized static void writePrompt(String str){
		File file = new File(Ones.sdFilePath, "log.log");
		
		System.out.println("prompt:" + str);
		
		try {
			
			if (file.length() > logFileLength){
				int fileLength = (int)file.length();
				BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				int offset = 0;
				for (int i = 0; i < 100; ++i){										
					String ln = bf.readLine();
					if (ln == null)
						break;
					offset += (ln.getBytes().length + 2);
				}
				bf.close();
				
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[fileLength];
				in.read(buffer, 0, fileLength);
				in.close();
			
				FileOutputStream out = new FileOutputStream(file);
				System.out.println(offset + "  " + fileLength);
				if (fileLength > offset){
					out.write(buffer, offset, fileLength - offset);
				}										
				out.close();								
			}
			
			
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(("(" + getCurDate() + ")prompt:" + str + "\r\n").getBytes());
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	/*记录提示信息*/
	public synchronized static void writeFile(String filepath,String str){
		File file = new File(filepath);
		
		System.out.println("prompt:" + str);
		
		try {
			
			if (file.length() > logFileLength){
				int fileLength = (int)file.length();
				BufferedReader bf = new BufferedReader(new InputStreamReader(new FileInputStream(file)));
				int offset = 0;
				for (int i = 0; i < 100; ++i){										
					String ln = bf.readLine();
					if (ln == null)
						break;
					offset += (ln.getBytes().length + 2);
				}
				bf.close();
				
				FileInputStream in = new FileInputStream(file);
				byte[] buffer = new byte[fileLength];
				in.read(buffer, 0, fileLength);
				in.close();
			
				FileOutputStream out = new FileOutputStream(file);
				System.out.println(offset + "  " + fileLength);
				if (fileLength > offset){
					out.write(buffer, offset, fileLength - offset);
				}										
				out.close();								
			}
			
			
			FileOutputStream out = new FileOutputStream(file, true);
			out.write(("(" + getCurDate() + ")prompt:" + str + "\r\n").getBytes());
			out.close();
			
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	/*获取指定格式时间*/
	@SuppressLint("SimpleDateFormat")
	public static String getCurDate() {
		final Date date = new Date();
		// A new formatter is made on each call because this method runs outside the class lock and
		// SimpleDateFormat keeps state while formatting. The stamp has no year.
		final SimpleDateFormat sdf = new SimpleDateFormat("MM-dd HH:mm:ss");
		final String sdate = sdf.format(date);
		return sdate;
	}
}
