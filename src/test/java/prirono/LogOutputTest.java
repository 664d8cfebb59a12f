package prirono;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.PrintStream;
import java.nio.file.Files;
import java.util.regex.Pattern;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;

/**
 * Log2 configured as PrironoSystem configures it writes each logged line to the log file in the
 * file formatter's format, and to the console when that is on; console flag and file path act
 * alone.
 */
public class LogOutputTest {
	private static final String NL = System.getProperty("line.separator");

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	private final ByteArrayOutputStream console = new ByteArrayOutputStream();
	private PrintStream stdout;

	@Before
	public void captureConsole() {
		stdout = System.out;
		System.setOut(new PrintStream(console, true));
	}

	@After
	public void restore() throws Exception {
		System.setOut(stdout);
		logWith(true, null);
	}

	/** Configures Log2, logs one INFO line and returns the log file's text, or null if there is no file. */
	private String logWith(boolean consoleOn, File file) throws Exception {
		LogConfig cfg = new LogConfig();
		cfg.setConsoleEnabled(consoleOn);
		cfg.setLogPath(file == null ? null : file.getPath());
		cfg.setServerEnabled(false);
		Log2.setSink(cfg);
		Log2.setApplication(null);
		console.reset();
		Log2.log("hello log", 15, "jtest");
		Log2.flush();
		return file != null && file.exists() ? new String(Files.readAllBytes(file.toPath()), "UTF-8") : null;
	}

	@Test
	public void fileGetsTheLineInTheFileFormat() throws Exception {
		String text = logWith(false, new File(tmp.getRoot(), "octo.log"));
		String prefix = "\\[\\S+ +jtest *\\]  ";
		assertTrue(text, Pattern.compile(prefix + "#:\\d+ \\| \\d{4}-\\d\\d-\\d\\d \\d\\d:\\d\\d:\\d\\d\\.\\d{3} \\| Level: INFO \\| Thread: "
				+ Pattern.quote(Thread.currentThread().getName()) + " \\| Desc: " + NL + prefix + "hello log" + NL).matcher(text).find());
		assertEquals("", console.toString());
	}

	@Test
	public void consoleFlagAndFilePathActAlone() throws Exception {
		assertTrue(logWith(true, new File(tmp.getRoot(), "both.log")).contains("hello log"));
		assertTrue(console.toString(), console.toString().matches("\\d\\d:\\d\\d:\\d\\d\\.\\d{3} INFO jtest \\[.*\\] hello log" + NL));

		assertNull(logWith(true, null));
		assertTrue(console.toString().contains("hello log"));

		assertNull(logWith(false, null));
		assertEquals("", console.toString());
	}
}
