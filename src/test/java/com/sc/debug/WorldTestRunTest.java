package com.sc.debug;

import static org.junit.jupiter.api.Assertions.*;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.TimeUnit;
import org.junit.jupiter.api.Test;

/**
 * The world tests as the launcher starts them, each run in a server of its own: -Dsc.worldtest=true runs the
 * chain to its DONE lines, no check failing but the ones the README lists as failing on the stand-in; -Dsc.flytest
 * flies the given line and stops the server by itself.
 */
class WorldTestRunTest {
    /** The checks that fail on the stand-in (default seed), as the README's "The mod's own checks on the stand-in"
     *  lists them with their reasons. */
    private static final List<String> KNOWN = List.of("hazard: storm pulse", "hazard: radiation in a dome",
            "hazard: echo arrival", "wild: vents");

    /** Runs the launcher in a fresh JVM with the property and the console input; returns its output. */
    private static String launch(String property, String input) throws Exception {
        File dir = Files.createTempDirectory("sc-worldtest").toFile();
        // A fresh JVM with this JVM's java and classpath, so it shares no static registries with
        // the shared host.
        List<String> cmd = new ArrayList<>(List.of(new File(System.getProperty("java.home"), "bin/java").getPath(),
                property, "-cp", System.getProperty("java.class.path"), "cpw.mods.fml.standin.Launcher", "--dir", dir.getPath()));
        // Output goes to a file, not a pipe, so the child never stalls on a full pipe.
        Process p = new ProcessBuilder(cmd).redirectErrorStream(true).redirectOutput(new File(dir, "out.log")).start();
        p.getOutputStream().write(input.getBytes(StandardCharsets.UTF_8));
        // Closing stdin ends the console input after the given commands.
        p.getOutputStream().close();
        // A server that never stops fails the test after 15 minutes instead of hanging the build.
        assertTrue(p.waitFor(15, TimeUnit.MINUTES), "the server stops");
        return Files.readString(new File(dir, "out.log").toPath());
    }

    @Test
    void chainRunsToItsDoneLines() throws Exception {
        String out = launch("-Dsc.worldtest=true", "tick 100000\nstop\n");
        for (String t : new String[]{"pe1", "substrate", "armourer", "hazard", "wild", "finale", "embassy-fly", "embassy"}) {
            // The pe1 PASS line is followed by a space, the others by a colon.
            assertTrue(out.contains("[SC-WORLDTEST] PASS " + t + (t.equals("pe1") ? " " : ":")), t + " reports");
            // The trailing newline keeps "DONE embassy" from matching "DONE embassy-fly".
            assertTrue(out.contains("[SC-WORLDTEST] DONE " + t + "\n"), t + " is done");
        }
        assertTrue(out.indexOf("DONE embassy-fly") < out.indexOf("DONE embassy\n"), "the embassy waits for the fly test");
        for (String line : out.split("\n")) {
            if (!line.startsWith("[SC-WORLDTEST] FAIL ")) continue;
            String check = line.substring("[SC-WORLDTEST] FAIL ".length());
            // A FAIL passes only if its check starts with a known name followed by " (".
            assertTrue(KNOWN.stream().anyMatch(k -> check.startsWith(k + " (")), line);
        }
    }

    @Test
    void flyTestAloneStopsTheServer() throws Exception {
        // No console input, so only the fly test itself can stop the server before the 15-minute
        // wait runs out.
        String out = launch("-Dsc.flytest=2337,894,3041,894", "");
        // On failure the last 2000 characters of the output are shown.
        assertTrue(out.contains("[SC-WORLDTEST] DONE embassy-fly"), out.substring(Math.max(0, out.length() - 2000)));
        assertFalse(out.contains("[SC-WORLDTEST] FAIL"), "the fly test passes on the stand-in");
        assertTrue(out.contains("Server stopped"));
    }
}
