package surabaya.dkk.ehealthsurabaya;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Runs the API stand-in of stubs/ once for the test JVM, on a free port, and points the app at it
 * through the ehealth.api property that VarGlobal reads.
 */
final class StubApi {
    private static Process process;
    private static final List<String> log = Collections.synchronizedList(new ArrayList<String>());

    private StubApi() {
    }

    static synchronized void start() throws IOException {
        if (process != null) {
            return;
        }
        String script = System.getProperty("ehealth.stubs", "stubs") + "/api_server.py";
        process = new ProcessBuilder("python3", script, "0").redirectErrorStream(true).start();
        final BufferedReader out = new BufferedReader(new InputStreamReader(process.getInputStream(), StandardCharsets.UTF_8));
        String first = out.readLine();
        if (first == null || !first.startsWith("listening on ")) {
            throw new IOException("the API stand-in did not start: " + first);
        }
        System.setProperty("ehealth.api", "http://127.0.0.1:" + first.substring("listening on ".length()));
        Thread reader = new Thread(() -> {
            try {
                for (String line; (line = out.readLine()) != null; ) {
                    log.add(line);
                }
            } catch (IOException e) {
                // the stand-in stopped
            }
        });
        reader.setDaemon(true);
        reader.start();
        final Process started = process;
        Runtime.getRuntime().addShutdownHook(new Thread(started::destroy));
    }

    /** Whether the stand-in has printed this line on its log. */
    static boolean logged(String line) {
        return log.contains(line);
    }

    /** The last code that the stand-in "mailed" to this address, or null. */
    static String mailedCode(String email) {
        Pattern mail = Pattern.compile("\\[mail\\] to " + Pattern.quote(email) + ": .* (\\d{6})");
        synchronized (log) {
            for (int i = log.size() - 1; i >= 0; i--) {
                Matcher m = mail.matcher(log.get(i));
                if (m.matches()) {
                    return m.group(1);
                }
            }
        }
        return null;
    }
}
