/*
 * Checks Log's output file: each writer appends one stamped, tagged line to log.log under
 * Ones.sdFilePath, an oversized log drops its oldest lines, and writeFile writes only to the path
 * it is given.
 */
package com.my.tool.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.Ones.Ones;

import java.io.File;
import java.nio.file.Files;
import java.util.List;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

public class LogTest {
	@Rule public TemporaryFolder tmp = new TemporaryFolder();
	private File log;

	@Before public void setUp() {
		Ones.sdFilePath = tmp.getRoot().getPath();
		log = new File(tmp.getRoot(), "log.log");
	}

	@Test public void writersAppendStampedLines() throws Exception {
		Log.writeWarning("w1");
		Log.writeError("e1");
		Log.writePrompt("p1");
		List<String> lines = Files.readAllLines(log.toPath());
		// Every line must begin with a parenthesised stamp of the form (dd-dd dd:dd:dd), followed
		// directly by the tag and the message.
		String stamp = "\\(\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\)";
		assertEquals(3, lines.size());
		assertTrue(lines.get(0).matches(stamp + "warning:w1"));
		assertTrue(lines.get(1).matches(stamp + "error:e1"));
		assertTrue(lines.get(2).matches(stamp + "prompt:p1"));
	}

	@Test public void bigLogLosesOldest100Lines() throws Exception {
		StringBuilder sb = new StringBuilder();
		for (int i = 0; i < 2100; i++) {
			sb.append(String.format("%098d\r\n", i));
		}
		Files.write(log.toPath(), sb.toString().getBytes());
		Log.writeError("new");
		List<String> lines = Files.readAllLines(log.toPath());
		assertEquals(2001, lines.size());
		assertEquals(String.format("%098d", 100), lines.get(0));
		assertTrue(lines.get(2000).endsWith(")error:new"));
	}

	@Test public void writeFileWritesIntoGivenPath() throws Exception {
		File f = new File(tmp.getRoot(), "other.txt");
		Log.writeFile(f.getPath(), "hello");
		assertTrue(new String(Files.readAllBytes(f.toPath())).matches("\\(.*\\)prompt:hello\r\n"));
		assertTrue(!log.exists());
	}
}
