/*
 * Drives RootUtil with real processes: shell batches and single commands, commands it does not
 * wait for, root detection, killing app_data processes, chmod and memory map dumps.
 * Ones.sdFilePath points at a fresh temporary folder, so log.log and the memory files land there,
 * and read() returns one of them as text.
 */
package com.my.tool.root;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.Ones.Ones;

import java.io.File;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.attribute.PosixFilePermissions;
import java.util.concurrent.TimeUnit;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/* Runs with stubs/ first on the PATH (surefire's environmentVariables), so su and ps are the stand-ins. */
public class RootUtilTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private File dir;

	@Before public void setUp() {
		dir = tmp.getRoot();
		Ones.sdFilePath = dir.getPath();
	}

	private String read(String name) throws Exception {
		return new String(Files.readAllBytes(new File(dir, name).toPath()));
	}

	/* Waits for a command that RootUtil starts and does not wait for. */
	private void waitFor(File f) throws Exception {
		// Polls at most 100 times at 50 ms, about 5 seconds, and returns quietly on timeout so
		// that the caller's assert reports the failure.
		for (int i = 0; i < 100 && !f.exists(); i++) {
			Thread.sleep(50);
		}
	}

	@Test public void execBatchShellRunsCommandsInOneShell() throws Exception {
		new File(dir, "sub").mkdir();
		// The cd must carry over to pwd, which proves that one shell runs every line; the bare
		// echo's empty line is dropped and the remaining lines are joined with line.separator.
		String out = RootUtil.execBatchShell(new String[] { "cd " + dir + "/sub", "echo", "pwd", "echo done" });
		String nl = System.getProperty("line.separator");
		assertEquals(dir + "/sub" + nl + "done" + nl, out);
	}

	@Test public void execShellStrReturnsOutput() {
		// The empty line from the bare echo is dropped here too, but each kept line ends with \n.
		assertEquals("a\nb\n", RootUtil.execShellStr("echo a; echo; echo b"));
	}

	@Test public void runcommandAndRunNoRootCmdRunTheCommand() throws Exception {
		File a = new File(dir, "a"), b = new File(dir, "b");
		RootUtil.runcommand("touch " + a);
		RootUtil.runNoRootCmd("touch " + b);
		waitFor(a);
		waitFor(b);
		assertTrue(a.exists() && b.exists());
	}

	@Test public void runNoRootCmdLogsACommandThatCannotStart() throws Exception {
		RootUtil.runNoRootCmd("/no/such/cmd");
		assertTrue(read("log.log").contains("error:非root权限的命令执行错误1:/no/such/cmd"));
	}

	@Test public void checkDevRootFindsSu() {
		// Clearing the flag first shows that checkDevRoot itself sets it.
		Ones.dev_root = false;
		assertTrue(RootUtil.checkDevRoot());
		assertTrue(Ones.dev_root);
	}

	@Test public void closeServerKillsAppDataProcessesOnly() throws Exception {
		File appData = new File(dir, "app_data");
		appData.mkdir();
		// A copy of sleep inside a folder named app_data gives the target process a path
		// containing app_data, while the plain sleep started next must survive.
		Path sleep = Files.copy(new File("/bin/sleep").toPath(), new File(appData, "sleep").toPath());
		sleep.toFile().setExecutable(true);
		Process server = new ProcessBuilder(sleep.toString(), "60").start();
		Process other = new ProcessBuilder("sleep", "60").start();
		try {
			RootUtil.closeServer();
			assertTrue(server.waitFor(5, TimeUnit.SECONDS));
			assertTrue(other.isAlive());
		} finally {
			server.destroy();
			other.destroy();
		}
	}

	@Test public void chmodFile777() throws Exception {
		File f = tmp.newFile("f");
		new RootUtil().chmodFile777(f.getPath());
		assertEquals("rwxrwxrwx", PosixFilePermissions.toString(Files.getPosixFilePermissions(f.toPath())));
	}

	@Test public void getPidMemMapsWritesFilesThenAnswersFromThem() throws Exception {
		Process p = new ProcessBuilder("sleep", "60").start();
		try {
			int pid = (int) p.pid();
			assertTrue(RootUtil.getPidMemMaps(pid));
			String[] maps = read("memMaps.txt").split("\r\n");
			assertTrue(maps[0].matches("进程PID:" + pid + " 可读取长度:[1-9][0-9]*"));
			long sum = 0;
			for (int i = 1; i < maps.length; i++) {
				String[] m = maps[i].split("-");
				// Each map line is hex start, hex end and decimal length joined by '-', for
				// example 400000-401000-4096, since 0x401000 minus 0x400000 is 4096; the header's
				// total must equal the sum of all lengths.
				long len = Long.parseLong(m[1], 16) - Long.parseLong(m[0], 16);
				assertEquals(len, Long.parseLong(m[2]));
				sum += len;
			}
			assertEquals("进程PID:" + pid + " 可读取长度:" + sum, maps[0]);
			assertTrue(read("memMapsMsg.txt").contains("sleep"));
			assertTrue(new File(dir, "memX.txt").exists());

			// A second call must still return true but must not recreate the deleted
			// memMapsMsg.txt.
			new File(dir, "memMapsMsg.txt").delete();
			assertTrue(RootUtil.getPidMemMaps(pid));
			assertFalse(new File(dir, "memMapsMsg.txt").exists());
		} finally {
			p.destroy();
		}
	}
}
