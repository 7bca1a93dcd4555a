package com.sc.debug;

import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * The self-test runner (-Dsc.selftest=true, after the mod has loaded): runs the packs in their phase order,
 * prints a PASS / FAIL line per check and a count line at the end.
 */
public final class SelfTestSC {

    private static int passed, failed;

    private SelfTestSC() {}

    /** Prints {@code [SC-TEST] PASS|FAIL <what>} and counts it. */
    static void check(boolean ok, String what) {
        if (ok) passed++; else failed++;
        System.out.println("[SC-TEST] " + (ok ? "PASS " : "FAIL ") + what);
    }

    /** Every key and value of the mod's lang file for the locale, read from the classpath; empty when absent. */
    static Map<String, String> langMap(String locale) {
        Map<String, String> out = new LinkedHashMap<>();
        try (InputStream in = SelfTestSC.class.getResourceAsStream("/assets/siliconage/lang/" + locale + ".lang")) {
            if (in == null) return out;
            BufferedReader r = new BufferedReader(new InputStreamReader(in, StandardCharsets.UTF_8));
            for (String line; (line = r.readLine()) != null; ) {
                int eq = line.indexOf('=');
                if (line.startsWith("#") || eq <= 0) continue;
                out.put(line.substring(0, eq), line.substring(eq + 1));
            }
        } catch (Exception e) {
            check(false, "lang " + locale + " - exception " + e);
        }
        return out;
    }

    /** Runs the packs: ПЭ-1, then Ф1..Ф6 (Ф5 has no pack of its own); one pack's exception is a FAIL, the rest go on. */
    public static void runAll() {
        passed = failed = 0;
        String[] labels = {"pe1", "substrate", "settlement", "combat", "hazard", "embassy"};
        Runnable[] packs = {SelfTestEmpSC::run, SelfTestSubstrateSC::run, SelfTestSettlementSC::run,
            SelfTestCombatSC::run, SelfTestHazardSC::run, SelfTestEmbassySC::run};
        for (int i = 0; i < packs.length; i++) {
            try {
                packs[i].run();
            } catch (Throwable t) {
                check(false, labels[i] + ": the pack - exception " + t);
                t.printStackTrace();
            }
        }
        System.out.println("[SC-TEST] " + passed + " passed, " + failed + " failed");
    }
}
