package shopapi;

import com.cn.jaldevia.AppTest;

import org.junit.ClassRule;
import org.junit.Test;
import org.junit.rules.TestRule;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.nio.file.Paths;
import java.util.ArrayList;
import java.util.List;
import java.util.TreeSet;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import java.util.stream.Stream;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

/** Every API path the app's code names is answered by the shop API stand-in (none is an unknown path). */
public class ApiCoverageTest {
    @ClassRule
    public static final TestRule SERVER = AppTest.SERVER;

    private static final Pattern URL_LITERAL = Pattern.compile("\"(https?://api\\.[\\w-]+\\.example)(/[^\"]+)\"");
    /**
     * "/Goods/list_2" matches: one capitalised segment, then letters, digits, _ or /; "/goods/x"
     * or a single segment does not.
     */
    private static final Pattern PATH_LITERAL = Pattern.compile("\"(/[A-Z][A-Za-z]*/[A-Za-z0-9_/]+)\"");

    @Test
    public void everyPathInTheCodeIsAnswered() throws Exception {
        TreeSet<String> urls = new TreeSet<>();
        try (Stream<Path> files = Files.walk(Paths.get("src/main/java"))) {
            // Casting the method reference to Iterable lets a for-each run over the stream, which
            // try-with-resources closes after the walk.
            for (Path f : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".java"))::iterator) {
                for (String line : Files.readAllLines(f, StandardCharsets.UTF_8)) {
                    // Lines starting with * or // are skipped, so URLs in Javadoc and line
                    // comments do not count; a comment trailing code on the same line is still
                    // scanned.
                    if (line.trim().startsWith("*") || line.trim().startsWith("//")) continue;
                    Matcher m = URL_LITERAL.matcher(line);
                    while (m.find()) urls.add(m.group(1) + m.group(2));
                    m = PATH_LITERAL.matcher(line);
                    while (m.find()) urls.add("https://api.shop.example" + m.group(1));
                }
            }
        }
        // Guards the scan itself: if the patterns stopped matching, an empty set would pass the
        // coverage check trivially.
        assertTrue(urls.size() > 200);
        List<String> unknown = new ArrayList<>();
        for (String url : urls) {
            HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
            c.setRequestMethod("POST");
            c.setDoOutput(true);
            c.getOutputStream().write("DeviceType=2".getBytes(StandardCharsets.UTF_8));
            ByteArrayOutputStream out = new ByteArrayOutputStream();
            try (InputStream in = c.getInputStream()) {
                in.transferTo(out);
            }
            // Only the body is checked; getInputStream throws for an HTTP error status, so such a
            // URL fails the test rather than being listed.
            if (out.toString("UTF-8").contains("unknown path")) unknown.add(url);
        }
        assertEquals("paths the stand-in does not answer", new ArrayList<String>(), unknown);
    }
}
