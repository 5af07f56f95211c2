package com.my.tool.example;

import com.Ones.Ones;
import com.my.tool.log.Log;
import com.my.tool.root.RootUtil;

import java.util.Arrays;

/* What a caller does with the library: logs, runs root shell commands and reads a process's memory maps. */
public class Example {
	public static void main(String[] args) throws Exception {
		if (args.length < 3) {
			System.out.println("usage: Example <folder> <pid> <command> [command...]");
			return;
		}
		Ones.sdFilePath = args[0];
		String[] cmds = Arrays.copyOfRange(args, 2, args.length);
		Log.writeWarning("example warning");
		Log.writeError("example error");
		Log.writePrompt("example prompt");
		System.out.println("checkDevRoot: " + RootUtil.checkDevRoot());
		System.out.println("execBatchShell:\n" + RootUtil.execBatchShell(cmds));
		System.out.println("execShellStr:\n" + RootUtil.execShellStr(cmds[0]));
		System.out.println("getPidMemMaps: " + RootUtil.getPidMemMaps(Integer.parseInt(args[1])));
	}
}
