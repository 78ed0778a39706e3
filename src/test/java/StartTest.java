/*
 * Launches the client main class in a separate headless JVM on the current class path with two
 * arguments, then collects its merged output and checks the exit status and the usage text.
 */
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.InputStream;

import org.junit.Test;

/**
 * The application start (client.main) with bad arguments prints the usage and exits with status
 * 1, before any window opens.
 */
public class StartTest {

	@Test
	public void badArgumentsPrintTheUsage() throws Exception {
		String java = System.getProperty("java.home") + File.separator + "bin" + File.separator + "java";
		Process process = new ProcessBuilder(java, "-Djava.awt.headless=true", "-cp", System.getProperty("java.class.path"), client.class.getName(), "1", "live")
				.redirectErrorStream(true).start();
		ByteArrayOutputStream output = new ByteArrayOutputStream();
		try (InputStream in = process.getInputStream()) {
			in.transferTo(output);
		}
		assertEquals(1, process.waitFor());
		assertTrue(output.toString(), output.toString().contains("Bad argument count, Usage: worldid"));
	}
}
