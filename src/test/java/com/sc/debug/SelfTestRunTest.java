/*
 * Runs every self-test pack with standard output captured, then checks the printed log. Each
 * listed pack's first PASS line must come after the previous pack's, and the summary line must
 * report zero failures.
 */
package com.sc.debug;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import java.io.ByteArrayOutputStream;
import java.io.PrintStream;
import java.nio.charset.StandardCharsets;
import java.util.regex.Matcher;
import java.util.regex.Pattern;
import org.junit.jupiter.api.Test;

/** The self-test packs run after load in their phase order and end with a count line, all passing. */
class SelfTestRunTest {
    @Test
    void packsRunInOrderAndPass() {
        TestHostSC.host();
        PrintStream was = System.out;
        ByteArrayOutputStream buf = new ByteArrayOutputStream();
        // Output is captured before runAll and restored in finally, so a pack that throws cannot
        // leave System.out redirected for later tests.
        System.setOut(new PrintStream(buf, true, StandardCharsets.UTF_8));
        try {
            SelfTestSC.runAll();
        } finally {
            System.setOut(was);
        }
        String out = buf.toString(StandardCharsets.UTF_8);
        int last = -1;
        for (String pack : new String[]{"pe1:", "substrate:", "settlement:", "combat:", "hazard:", "embassy:"}) {
            // A pack that never printed PASS gives -1, which fails because it cannot exceed last,
            // which starts at -1.
            int at = out.indexOf("[SC-TEST] PASS " + pack);
            assertTrue(at > last, pack + " ran after the packs before it");
            last = at;
        }
        Matcher m = Pattern.compile("\\[SC-TEST] (\\d+) passed, (\\d+) failed").matcher(out);
        assertTrue(m.find(), "the count line");
        StringBuilder fails = new StringBuilder();
        // FAIL lines, each cut to 300 characters, are joined into the message shown when the
        // failure count is not 0.
        for (String line : out.split("\n")) if (line.startsWith("[SC-TEST] FAIL")) fails.append(line, 0, Math.min(line.length(), 300)).append('\n');
        assertEquals("0", m.group(2), fails.toString());
    }
}
