package com.my.tool.root;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AppOpsManager;
import android.content.Context;
import android.os.Binder;
import android.os.Build;
import android.provider.Settings;

import com.Ones.Ones;
import com.my.file.MyFileHoop;
import com.my.tool.log.Log;
import com.yijianwan.Util.Util;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

@SuppressLint({ "DefaultLocale", "NewApi", "Override" }) public class RootUtil {
	 private static final String LINEBREAK = System.getProperty("line.separator");
	 private static final String APP_OPS_SERVICE = "appops";
	 private static final int OP_SYSTEM_ALERT_WINDOW = 24;

	 //执行命令行   获取执行的数据
	 @SuppressLint("SdCardPath") public static String execBatchShell(String[] cmds) throws IOException {
		 String suStr = "su";
		 if (Util.is_mysu()){
			 suStr = "mysu";
		 }else if (Util.is_ymsu()){
			 suStr = "ym";
		 }
		 if(cmds!=null&&cmds.length>0) {
			MyFileHoop.writeFile("/sdcard/lmkdCmds.txt", cmds[0], false);
		 }
		 Process process = Runtime.getRuntime().exec(suStr);
		 OutputStream outputstream = process.getOutputStream();
		 for(String cmd : cmds) {
			 outputstream.write((cmd + LINEBREAK).getBytes());
		 }
		 outputstream.write(("exit" + LINEBREAK).getBytes());
		 outputstream.flush();
		 outputstream.close();
		 BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()), 10240);
		 BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()), 10240);
		 String s = "";
		 do {
			  String s1 = in.readLine();
			  if(s1 == null) s1 = err.readLine();
			  if(s1 == null) break;
			  if(s1 != null && !"".equals(s1.trim())) {
				  if(s.length()<1024*1024){
					  s = s + s1 + LINEBREAK;
				  }				  
				  System.out.println(s1 + LINEBREAK);
			  }
		 } while(true);
		 in.close();
		 err.close();
		 return s;
	 }
	 
	 //结束命令行含有/app_data/的后台进程
	public static void closeServer(){
		try {
			String psStr=execBatchShell(new String[]{"ps"});
			String[] ss=psStr.split("\n");
			for (int i = 0; i < ss.length; i++) {
				String str1=ss[i];
				if (str1.indexOf("/app_data/")!=-1) {
					int k1=str1.indexOf(" ");
					if (k1!=-1) {
						str1=str1.substring(k1);
					}
					str1=str1.trim();//去掉前后空白
					System.out.println("------close1:"+str1);
					//再去一次后面的空白
					int k2=str1.indexOf(" ");
					if(k2!=-1){
						str1=str1.substring(0,k2);
					}
					if (Util.isAllNum(str1)) {
						System.out.println("------close2:"+str1);
						execBatchShell(new String[]{"kill "+str1});
					}
				}
			}	
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public static void chmodForInputAndFB0Dev() {
		try {
			// "chmod 777 *" acts on the contents of /dev/input only because the earlier "cd" ran
			// in the same shell.
			System.out.println(execBatchShell(new String[] {
					"chmod 777 /dev/graphics/fb0",
					"chmod 777 /dev/input",	
					"cd /dev/input/",
					"chmod 777 *"
			}));			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
	
	public void chmodFile777(String cmd1) {
		try {
			System.out.println(execBatchShell(new String[] {
					"chmod 777 "+cmd1		
			}));			
		} catch (IOException e) {
			e.printStackTrace();
		}
	}
 
 
	//执行权限命令
	//只返回单纯的控制台执行结果
	public static String execShellStr(String str){
		String suStr = "su";
		if (Util.is_mysu()){
			suStr = "mysu";
		}
		String[] cmd = new String[] { suStr, "-c", str};		
		String ls = "";
		try{
			Process process = Runtime.getRuntime().exec(cmd);
			BufferedReader in = new BufferedReader(new InputStreamReader(process.getInputStream()), 10240);
			BufferedReader err = new BufferedReader(new InputStreamReader(process.getErrorStream()), 10240);
			while (true) {
				String s = in.readLine();
				if(s == null) 
					s = err.readLine();
				if(s == null)
					break;
				if(s != null && !"".equals(s.trim())){
					if (ls.length()<1024*1024){
						ls += s + "\n";
					}					
					System.out.println("执行结果:"+s.replace("\n", ""));
				}
			}
			in.close();
			err.close();
			process.destroy();
		}catch(Exception ex){
			System.out.println("执行命令时异常!");
			ex.printStackTrace();
		}
		return ls;
	}
	
	
	// Reads just the first output line and then discards it. Failures are only written to the log,
	// and the process is never waited for.
	public static void runNoRootCmd(String cmd) {
		try {

			Runtime runtime = Runtime.getRuntime();
			Process process = runtime.exec(cmd);
			process.getOutputStream().close();
			// 读取Linux自带命令的控制台返回值(仅第一行)
			BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			try {
				StringBuilder data = new StringBuilder();
				line = input.readLine();
				if (line != null) {
					data.append(line);
					data.append(LINEBREAK);
				}

			} catch (Exception e) {
				Log.writeError("非root权限的命令执行错误2:"+cmd);
			}	
			
		} catch (Exception e) {
			Log.writeError("非root权限的命令执行错误1:"+cmd);
		}
		
	}
	//运行su命令
	public static void runcommand(String cmd) {
		String str = "su";
		boolean isMysu=Util.is_mysu();
		try {
			if(isMysu){
				str = "mysu";
			}
			Runtime runtime = Runtime.getRuntime();
			String[] suCmd = new String[] { str, "-c", cmd};
			Process process = runtime.exec(suCmd);
			process.getOutputStream().close();

			// 读取Linux自带命令的控制台返回值(仅第一行)
			BufferedReader input = new BufferedReader(new InputStreamReader(process.getInputStream()));
			String line = "";
			try {
				StringBuilder data = new StringBuilder();
				line = input.readLine();
				if (line != null) {
					data.append(line);
					data.append(LINEBREAK);
				}

			} catch (Exception e) {
				Log.writeError("热启动命令执行错误2");
			}
			
		} catch (Exception e) {
			Log.writeError("热启动命令执行错误1");
		}	
	}

	//判断设备是否具有root权限
	public static boolean checkDevRoot (){
		String str = "su";
		if (Util.is_mysu()){
			str = "mysu";
		}
		Process process = null;
		try {
			process = Runtime.getRuntime().exec(str);
			Ones.dev_root=true;
			return true;
		} catch (final Exception e) {
			Ones.dev_root=false;
			return false;
		} finally {
			try {// 释放Process资源
				if (null != process) {
					process.destroy();
					process = null;
				}
			} catch (final Exception e) {
			}
		}
	}
	
	
	/*获取进程的maps信息 并划分出可读取的区域*/
	/*maps字符串数据是否已经更新过 在调用maps进行搜索判断*/
	/*目前只支持单次进行某个进程的搜索  */
	/*如果需要同时搜索则还需要完善算法*/
	@SuppressLint("UseValueOf") public static boolean getPidMemMaps(int pid){
		if (pid==0){
			return false;
		}
		final String filepath=Ones.sdFilePath+"/memMaps.txt";
		String mapsStr=MyFileHoop.readFile(filepath);
		String[] ms=mapsStr.split("\r\n");
		if(ms.length>0){
			String m1=ms[0];//第一行数据
			String[] rr=m1.split(" ");
			if (rr[0].split(":").length>1){
				String pidStr=rr[0].split(":")[1];
				int pid1=new Integer(pidStr);
				if (pid1==pid){
					System.out.println("已经获取有当前pid信息");
					return true;
				}
			}
		}
		
		//缓存文件不存在PID信息 则重新执行并更新获取		
		mapsStr="";
		try {
			mapsStr=execBatchShell(new String[]{"cat /proc/"+pid+"/maps"});
		} catch (IOException e) {
			e.printStackTrace();
		}
		//获取到有效数据
		ms=mapsStr.split("\n");
		// An empty read still splits into one empty line, which fails the two-column check below
		// and returns false.
		if (ms.length<1){
			return false;
		}
		
		//先将数据保存到文件 备份
		MyFileHoop.writeFile(Ones.sdFilePath+"/memMapsMsg.txt", mapsStr,false);
		String ksAdd="";
		String endAdd="";
		StringBuffer s1=new StringBuffer();
		StringBuffer sx=new StringBuffer();
		long rlen=0;
		for (int i = 0; i < ms.length; i++) {
			String[] m2=ms[i].split(" ");
			if (m2.length<2){
				System.out.println(m2);
				return false;
			}
			String nadd=m2[0];//地址范围
			String mnq=m2[1];//权限范围
			if (mnq.contains("r")){
				String kAdd=nadd.split("-")[0];
				// A readable region that starts where the current run ends is merged into it, so
				// 1000-2000 followed by 2000-3000 becomes 1000-3000.
				if (kAdd.equals(endAdd)){//可以连在一起
					endAdd=nadd.split("-")[1];
				}else{//不能放在一起
					if (!ksAdd.equals("")){//不是第一次保存
						// The first hex digit of the region that starts now decides whether the
						// run that just ended is saved. Only values below 8 save it.
						String ks=kAdd.substring(0, 1);
						int ksd=Integer.parseInt(ks, 16);
						if (ksd<8){//拒绝保存第8编号以上的区域
							long kadd=Long.parseLong(ksAdd, 16);
							long eadd=Long.parseLong(endAdd, 16);
							rlen+=eadd-kadd;
							// Stored as "start-end-length", with the length in decimal. For
							// example, "1000-3000" gives "1000-3000-8192".
							s1.append(ksAdd+"-"+endAdd+"-"+(eadd-kadd)+"\r\n");
						}
					}				
					//保存新数据
					endAdd=nadd.split("-")[1];
					ksAdd=kAdd;
				}
			}
			// Listed independently of the merging: every region that has both w and x.
			if (mnq.contains("x")&&mnq.contains("w")){//筛选出具有写权限和执行权限的可用范围
				sx.append(nadd+"\r\n");
			}			
		}
		// The last run has no region after it, so its own first hex digit decides whether it is saved.
		if (!ksAdd.equals("")&&Integer.parseInt(ksAdd.substring(0, 1), 16)<8){
			long kadd=Long.parseLong(ksAdd, 16);
			long eadd=Long.parseLong(endAdd, 16);
			rlen+=eadd-kadd;
			s1.append(ksAdd+"-"+endAdd+"-"+(eadd-kadd)+"\r\n");
		}
		String adds=s1.toString();
		if (adds.endsWith(",")){
			adds=adds.substring(0, adds.length()-1);
		}
		
		// This header line is what the pid check at the top of this method parses.
		MyFileHoop.writeFile(Ones.sdFilePath+"/memMaps.txt", "进程PID:"+pid+" 可读取长度:"+rlen+"\r\n"+adds,false);
		MyFileHoop.writeFile(Ones.sdFilePath+"/memX.txt", sx.toString(),false);
		return true;
	}
	
	//检查是否开启用dev程序凌驾于任何程序之上的功能!
	public static boolean checkFloatingWindow(Context context) {
		boolean result = false;
		int op = checkOp(context, OP_SYSTEM_ALERT_WINDOW);
		boolean alert = checkAlertWindowsPermission(context);
		boolean float1 = checkFloatPermission(context);
		Log.writePrompt("悬浮窗检测结果:"+op+","+alert+","+float1);
		// checkOp also returns 0 below API 19 and when reflection fails, so those cases count as
		// granted here.
		if ((op == 0) || alert || float1){
			Ones.floatingWindowDisable=0;
			result = true;
		}else{
			Ones.floatingWindowDisable=1;
			Util.toastMsg("一键玩的悬浮窗权限已被禁用\r\n大部分功能将无法实现\r\n请开启一键玩的悬浮窗权限");
		}
		return result;
	}
	
	public static boolean checkShowAppUpper(Context context) {
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			return true;
		}
		return Settings.canDrawOverlays(context);
	}
	
	private static boolean checkAlertWindowsPermission(Context context) {
		try {
			Object manager = context.getSystemService(APP_OPS_SERVICE);
			if (manager == null) {
				return false;
			}
			Method checkOpMethod = manager.getClass().getMethod("checkOp", int.class, int.class, String.class);
			if (checkOpMethod == null) {
				return false;
			}
			int mode = (Integer) checkOpMethod.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
			if (mode == AppOpsManager.MODE_ALLOWED) {
				return true;
			}
		} catch (Exception ex) {
		}
		return false;
	}
	
	@TargetApi(Build.VERSION_CODES.M)
	public static boolean checkFloatPermission(Context context) {
		// Treated as granted below KITKAT. From KITKAT up to M, AppOps is read through reflection,
		// and any failure means denied. From M on, Settings.canDrawOverlays decides.
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.KITKAT) {
			return true;
		}
		if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
			try {
				Class contextClass = Class.forName("android.content.Context");
				Field serviceNameField = contextClass.getDeclaredField("APP_OPS_SERVICE");
				serviceNameField.setAccessible(true);
				Object serviceName = serviceNameField.get(contextClass);
				if (!(serviceName instanceof String)) {
					return false;
				}
				Method getSystemServiceMethod = contextClass.getMethod("getSystemService", String.class);
				Object manager = getSystemServiceMethod.invoke(context, serviceName);
				Class managerClass = Class.forName("android.app.AppOpsManager");
				Field modeAllowedField = managerClass.getDeclaredField("MODE_ALLOWED");
				modeAllowedField.setAccessible(true);
				Method checkOpMethod = managerClass.getMethod("checkOp", int.class, int.class, String.class);
				int mode = (Integer) checkOpMethod.invoke(manager, OP_SYSTEM_ALERT_WINDOW, Binder.getCallingUid(), context.getPackageName());
				return mode == modeAllowedField.getInt(managerClass);
			} catch (Exception ex) {
				return false;
			}
		}
		return Settings.canDrawOverlays(context);
	}
	
	@TargetApi(Build.VERSION_CODES.KITKAT)
	private static int checkOp(Context context, int op) {
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
			Object manager = context.getSystemService(APP_OPS_SERVICE);
			Class clazz = manager.getClass();
			// Reflection failures are printed and fall through to return 0.
			try {
				Method method = clazz.getDeclaredMethod("checkOp", int.class, int.class, String.class);
				return (Integer) method.invoke(manager, op, Binder.getCallingUid(), context.getPackageName());
			} catch (NoSuchMethodException e) {
				e.printStackTrace();
			} catch (IllegalAccessException e) {
				e.printStackTrace();
			} catch (IllegalArgumentException e) {
				e.printStackTrace();
			} catch (InvocationTargetException e) {
				e.printStackTrace();
			}
		}
		return 0;
	}

}
