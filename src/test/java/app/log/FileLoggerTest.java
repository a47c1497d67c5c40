package app.log;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.galnelio.oa.StandIn;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.List;

@RunWith(RobolectricTestRunner.class)
public class FileLoggerTest {

    /** Lines go to logger/logs_0.csv until it holds 500 KB, then to logs_1.csv. */
    @Test
    public void rollsOverAt500k() throws Exception {
        File dir = Files.createTempDirectory("logs").toFile();
        FileLogger logger = new FileLogger(dir.getAbsolutePath(), "speed");
        char[] body = new char[1000];
        Arrays.fill(body, 'x');
        for (int i = 0; i < 600; i++) {
            logger.log(3, "Speed", i + " " + new String(body));
        }
        File first = new File(dir, "logger/logs_0.csv");
        File second = new File(dir, "logger/logs_1.csv");
        StandIn.await(() -> countLines(second) + countLines(first) >= 600);
        assertTrue(first.length() >= 500 * 1024);
        assertTrue(first.length() < 500 * 1024 + 1100);
        List<String> lines = Files.readAllLines(second.toPath(), StandardCharsets.UTF_8);
        assertEquals(600, countLines(first) + lines.size());
        assertTrue(lines.get(lines.size() - 1).matches(".*,3,speed,\"599 x+\""));
        assertTrue(!new File(dir, "logger/logs_2.csv").exists());
    }

    private static int countLines(File f) {
        try {
            return f.exists() ? Files.readAllLines(f.toPath(), StandardCharsets.UTF_8).size() : 0;
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }
}
