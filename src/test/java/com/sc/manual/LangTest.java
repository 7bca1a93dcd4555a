/*
 * Checks the mod's two language files against every translation key the code can request. Keys
 * come from three sources: a small lexer that scans each main source file for key-shaped literals,
 * recording how many arguments the enclosing call passes; families(), which composes keys from the
 * mod's enums and tables; and askedWhileRunning(), which logs look-ups while items and the
 * handbook render. The first test needs each key in both files, with no more placeholders than its
 * callers fill. The second needs both files to hold the same keys and placeholder lists, and no
 * Cyrillic in en_US.
 */
package com.sc.manual;

import static org.junit.jupiter.api.Assertions.*;

import com.sc.TestHostSC;
import com.sc.dim.BiomeSubstrateSC;
import com.sc.embassy.EmbassyRulesSC;
import com.sc.emp.EmpMode;
import com.sc.emp.EmpModule;
import com.sc.init.ModCreativeTab;
import com.sc.mob.EliteModSC;
import com.sc.mob.ItemCombatLootSC;
import com.sc.ruin.ItemRuinFinderSC;
import com.sc.settle.NpcKindSC;
import com.sc.settle.ReputationSC;
import com.sc.settle.SettlementSizeSC;
import com.sc.settle.ViolationRulesSC;
import com.sc.settle.npc.EntityTunerSC;
import com.sc.settle.npc.NpcNamesSC;
import com.sc.settle.trade.ContractTableSC;
import com.sc.settle.trade.TradeOfferSC;
import com.sc.settle.trade.TradeServerSC;
import com.sc.settle.trade.TradeTableSC;
import com.sc.util.ArmorSuit;
import com.sc.util.SingularScheme;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.regex.*;
import java.util.stream.Stream;
import net.minecraft.client.settings.KeyBinding;
import net.minecraft.entity.EntityList;
import net.minecraft.entity.player.EntityPlayerMP;
import net.minecraft.item.Item;
import net.minecraft.item.ItemStack;
import net.minecraft.util.StatCollector;
import org.junit.jupiter.api.Test;

/**
 * Every key the code can ask for (the literals in src/main/java with the arguments each call passes,
 * the handbook's paragraph runs, and the families it composes, walked at run time) is in en_US.lang and ru_RU.lang with
 * no more placeholders than the caller fills; the two files hold the same keys with the same placeholders.
 */
class LangTest {
    /**
     * Matches a whole literal in one of the listed namespaces followed by a dot and letters,
     * digits, underscores or dots; a bare prefix such as "sc." matches as well.
     */
    static final Pattern KEY = Pattern.compile("(sc|item|tile|entity|key|death|itemGroup)\\.[A-Za-z0-9_.]*");
    /**
     * One java.util.Formatter conversion with an optional 1$ style index, flags, width, precision
     * and a conversion letter, so "%1$.2f" and "%d" each count once; %n is not matched.
     */
    static final Pattern PH = Pattern.compile("%(\\d+\\$)?[-#+ 0,(]*\\d*(\\.\\d+)?[sdfxXeEgGcbh]");
    /**
     * Call names that take a key literal without translating it; a literal inside one of these
     * keeps n = -2, the same as a literal outside any call.
     */
    static final Set<String> NOT_CALLS = Set.of("if", "while", "for", "switch", "return", "asList", "add", "contains",
            "containsKey", "startsWith", "equals", "append", "put", "get", "check", "of", "addAll", "indexOf", "endsWith",
            "remove", "ResourceLocation", "trOr", "paras");
    /**
     * Calls whose first argument is the key and whose later arguments all fill its placeholders,
     * so only a key passed first to one of these is held to an exact count.
     */
    static final Set<String> TRANSLATE = Set.of("tr", "func_74837_a", "func_74838_a", "ChatComponentTranslation");

    /**
     * Kinds are 'S' string literal (escapes left as written), 'C' char literal, 'I' identifier,
     * dotted name or number, and 'O' any other single character; pos is the source offset.
     */
    record Tok(char kind, String s, int pos) {}

    /** One place that names a key: the arguments it passes (-1 unknown, -2 no translation call), exact or at most. */
    record Use(int n, boolean exact, String at, boolean debug) {}

    /**
     * Every use of each literal key, filled by scan() and read by prefixOnly() and the first test;
     * the sorted map keeps failures in key order.
     */
    final Map<String, List<Use>> uses = new TreeMap<>();

    /**
     * Keeps the scanned literals the mod owns, then adds the composed and run-time keys, and
     * checks each key for presence and against every recorded use.
     */
    @Test
    void everyKeyTheCodeAsksForResolvesInBothFiles() throws IOException {
        Map<String, String> en = lang("en_US"), ru = lang("ru_RU");
        try (Stream<Path> s = Files.walk(Path.of("src/main/java"))) {
            // A name whose character before .java is a dot or digit is skipped, so Foo.java is
            // scanned and Foo2.java is not.
            for (Path p : s.filter(f -> f.toString().matches(".*[^.0-9]\\.java")).toList()) scan(p);
        }
        Set<String> asked = new TreeSet<>(uses.keySet());
        // A literal ending in a dot can only be a prefix, and one that only names a family has no
        // entry of its own, so neither is looked up.
        asked.removeIf(k -> !ours(k) || k.endsWith(".") || prefixOnly(k, en));
        asked.addAll(families());
        asked.addAll(askedWhileRunning());
        List<String> bad = new ArrayList<>();
        for (String k : asked) {
            for (Map<String, String> f : List.of(en, ru))
                if (!f.containsKey(k)) bad.add((f == en ? "en_US " : "ru_RU ") + "lacks " + k);
            // The count comes from en_US only; a key missing there counts as zero and is already
            // reported, and the second test holds ru_RU to the same list.
            int n = en.containsKey(k) ? ph(en.get(k)).size() : 0;
            for (Use u : uses.getOrDefault(k, List.of()))
                if (u.n >= 0 && (u.exact ? n != u.n : n > u.n))
                    bad.add(k + " has " + n + " placeholders, " + (u.exact ? "" : "at most ") + u.n + " passed at " + u.at);
        }
        assertEquals(List.of(), bad, bad.size() + " of " + asked.size() + " keys");
    }

    /**
     * Compares the placeholder lists in order, so "%s %d" against "%d %s" fails, and it flags any
     * en_US value with a character in U+0400..U+04FF.
     */
    @Test
    void ruHoldsEnKeysWithTheSamePlaceholders() throws IOException {
        Map<String, String> en = lang("en_US"), ru = lang("ru_RU");
        List<String> bad = new ArrayList<>();
        for (String k : en.keySet()) if (!ru.containsKey(k)) bad.add("ru_RU lacks " + k);
        for (String k : ru.keySet()) if (!en.containsKey(k)) bad.add("en_US lacks " + k);
        for (String k : en.keySet())
            if (ru.containsKey(k) && !ph(en.get(k)).equals(ph(ru.get(k)))) bad.add(k + " en " + ph(en.get(k)) + " ru " + ph(ru.get(k)));
        for (Map.Entry<String, String> e : en.entrySet())
            if (e.getValue().chars().anyMatch(c -> c >= 0x400 && c <= 0x4FF)) bad.add("Cyrillic in en_US " + e.getKey());
        assertEquals(List.of(), bad);
    }

    /**
     * Keeps file order. The value is everything after the first =, lines starting with # or with
     * no = after the first character are ignored, and a repeated key fails at once.
     */
    static Map<String, String> lang(String name) throws IOException {
        Map<String, String> m = new LinkedHashMap<>();
        for (String l : Files.readAllLines(Path.of("src/main/resources/assets/siliconage/lang/" + name + ".lang"), StandardCharsets.UTF_8)) {
            int eq = l.indexOf('=');
            if (!l.startsWith("#") && eq > 0) assertNull(m.put(l.substring(0, eq), l.substring(eq + 1)), name + " repeats " + l);
        }
        return m;
    }

    static List<String> ph(String v) {
        List<String> out = new ArrayList<>();
        // Removing %% first keeps an escaped percent sign from being counted: "100%%s" becomes
        // "100s" and yields no placeholder.
        for (Matcher m = PH.matcher(v.replace("%%", "")); m.find(); ) out.add(m.group());
        return out;
    }

    /**
     * Only these namespaces are checked: sc. and key. keys, registry names under siliconage or
     * SiliconAge, the mod's death messages and its creative tab.
     */
    static boolean ours(String k) {
        return k.startsWith("sc.") || k.startsWith("key.") || k.contains(".siliconage.") || k.contains(".SiliconAge.")
                || k.startsWith("death.attack.sc") || k.equals("itemGroup.siliconage");
    }

    /** A literal no translation call takes, that only names a family (the self-tests' prefix lists). */
    boolean prefixOnly(String k, Map<String, String> en) {
        // The literal must be absent from en_US, seen only outside translating calls, and
        // continued by some en_US key after a dot. A literal from a /debug/ file also passes when
        // an en_US key merely starts with it, so "sc.foo" with "sc.foo.a" in en_US is dropped.
        return !en.containsKey(k) && uses.get(k).stream().allMatch(u -> u.n == -2) && en.keySet().stream()
                .anyMatch(e -> e.startsWith(k + ".") || e.startsWith(k) && uses.get(k).stream().anyMatch(Use::debug));
    }

    // ---- the source scan: key literals with the arguments their call passes, and BookContent.paras runs ----

    void scan(Path file) throws IOException {
        // The first pass records numbered paragraph keys for paras(...) calls. The second records
        // every key-shaped literal with the argument count of the call holding it.
        String src = Files.readString(file);
        List<Tok> t = lex(src);
        // Marks literals from /debug/ paths so that prefixOnly accepts looser prefixes from them.
        boolean debug = file.toString().contains("/debug/");
        for (int k = 0; k < t.size(); k++) {
            Tok x = t.get(k);
            // Only a lone string literal as the first argument is taken as the base key; each
            // later argument is one paragraph, numbered from 1.
            if (x.kind == 'I' && x.s.endsWith("paras") && is(t, k + 1, "(")) {
                List<List<Tok>> a = args(t, k + 1);
                if (a.isEmpty() || a.get(0).size() != 1 || a.get(0).get(0).kind != 'S') continue;
                String key = a.get(0).get(0).s, at = at(file, src, x.pos);
                // With no paragraph arguments, the base still needs a .1 paragraph that takes no
                // arguments.
                if (a.size() == 1) use(key + ".1", 0, true, at, false);
                for (int i = 1, n = 1; i < a.size(); i++) {
                    // A null paragraph takes no arguments but still uses a number; any other
                    // argument is counted by its first brace list, so new Object[] {a, b} gives 2,
                    // and one without braces is unknown (-1).
                    List<Tok> arg = a.get(i);
                    if (arg.size() == 1 && arg.get(0).s.equals("null")) use(key + "." + n++, 0, true, at, false);
                    else if (arg.size() > 5 && arg.get(4).s.equals("[") && arg.get(5).s.equals("]")) {
                        // Tokens 4 and 5 being [ and ] mark a two-dimensional array with one row
                        // per paragraph; paras("sc.k", new Object[][] {{a}, {}}) records sc.k.1
                        // with 1 and sc.k.2 with 0.
                        for (List<Tok> row : args(arg, brace(arg))) use(key + "." + n++, brace(row) < 0 ? 0 : args(row, brace(row)).size(), true, at, false);
                    } else use(key + "." + n++, brace(arg) < 0 ? -1 : args(arg, brace(arg)).size(), true, at, false);
                }
            }
            if (x.kind != 'S' || !KEY.matcher(x.s).matches() || x.s.matches("sc\\.(worldtest|selftest|flytest|noChunkSaveGuard)")) continue;
            // A literal joined by + is only part of a key, so it is not recorded.
            if (is(t, k + 1, "+") || is(t, k - 1, "+")) continue;
            // Walks back to the innermost unclosed bracket around the literal, raising the depth
            // at each closer. A ; at depth zero, or the start of the file, leaves j at -1.
            int j = k - 1;
            for (int d = 0; j >= 0; j--) {
                String s = t.get(j).kind == 'O' ? t.get(j).s : "";
                if (s.equals(";") && d == 0) { j = -1; break; }
                if (")]}".contains(s) && !s.isEmpty()) d++;
                else if ("([{".contains(s) && !s.isEmpty() && d-- == 0) break;
            }
            int n = -2;
            boolean exact = false;
            // The bracket must be a ( right after an identifier outside NOT_CALLS. Only the last
            // dotted part is compared, so a.b.tr counts as tr.
            if (j >= 1 && is(t, j, "(") && t.get(j - 1).kind == 'I' && !NOT_CALLS.contains(last(t.get(j - 1).s))) {
                List<List<Tok>> a = args(t, j);
                for (int i = 0; i < a.size(); i++) {
                    List<Tok> arg = a.get(i);
                    // The literal must be the whole argument, or the argument must hold a ?, so
                    // that either branch of a conditional may be the key; a literal nested inside
                    // another call is skipped.
                    if (!arg.contains(x) || arg.size() != 1 && arg.stream().noneMatch(y -> y.s.equals("?"))) continue;
                    List<List<Tok>> rest = a.subList(i + 1, a.size());
                    n = rest.size();
                    // A single trailing new Object... argument is an explicit varargs array, so
                    // its brace list is counted instead; one without braces counts as zero.
                    if (n == 1 && rest.get(0).size() > 3 && rest.get(0).get(0).s.equals("new") && rest.get(0).get(1).s.equals("Object"))
                        n = brace(rest.get(0)) < 0 ? 0 : args(rest.get(0), brace(rest.get(0))).size();
                    exact = i == 0 && TRANSLATE.contains(last(t.get(j - 1).s));
                }
            }
            use(x.s, n, exact, at(file, src, x.pos), debug);
        }
    }

    void use(String key, int n, boolean exact, String at, boolean debug) {
        uses.computeIfAbsent(key, q -> new ArrayList<>()).add(new Use(n, exact, at, debug));
    }

    /**
     * Gives the file name and the 1-based line of pos, counted from the newlines before it.
     */
    static String at(Path file, String src, int pos) {
        return file.getFileName() + ":" + (src.substring(0, pos).chars().filter(c -> c == '\n').count() + 1);
    }

    /**
     * With no dot, lastIndexOf gives -1 and the whole name is returned.
     */
    static String last(String id) {
        return id.substring(id.lastIndexOf('.') + 1);
    }

    /**
     * Out-of-range indexes give false, so callers may probe k - 1 or k + 1 freely.
     */
    static boolean is(List<Tok> t, int i, String s) {
        return i >= 0 && i < t.size() && t.get(i).kind == 'O' && t.get(i).s.equals(s);
    }

    static int brace(List<Tok> t) {
        for (int i = 0; i < t.size(); i++) if (is(t, i, "{")) return i;
        return -1;
    }

    /** The top-level arguments of the bracket at t[open]. */
    static List<List<Tok>> args(List<Tok> t, int open) {
        // Splits at depth-zero commas until the matching closer. f() gives no arguments, f(a,)
        // gives [a] and an empty one, and an unclosed bracket drops its last piece.
        List<List<Tok>> out = new ArrayList<>();
        List<Tok> cur = new ArrayList<>();
        for (int i = open + 1, d = 0; i < t.size(); i++) {
            Tok x = t.get(i);
            String s = x.kind == 'O' ? x.s : "";
            if (!s.isEmpty() && "([{".contains(s)) d++;
            else if (!s.isEmpty() && ")]}".contains(s) && d-- == 0) {
                if (!cur.isEmpty() || !out.isEmpty()) out.add(cur);
                return out;
            } else if (s.equals(",") && d == 0) { out.add(cur); cur = new ArrayList<>(); continue; }
            cur.add(x);
        }
        return out;
    }

    /**
     * Whitespace and comments are skipped. Runs of letters, digits, _, $ and . become one token,
     * so a.b.c and 1.5 are single tokens.
     */
    static List<Tok> lex(String src) {
        List<Tok> out = new ArrayList<>();
        for (int i = 0, n = src.length(); i < n; ) {
            char c = src.charAt(i);
            if (Character.isWhitespace(c)) i++;
            else if (src.startsWith("//", i)) i = src.indexOf('\n', i) < 0 ? n : src.indexOf('\n', i);
            else if (src.startsWith("/*", i)) i = src.indexOf("*/", i + 2) + 2;
            else if (src.startsWith("\"\"\"", i)) { int j = src.indexOf("\"\"\"", i + 3); out.add(new Tok('S', src.substring(i + 3, j), i)); i = j + 3; }
            else if (c == '"' || c == '\'') {
                int j = i + 1;
                while (src.charAt(j) != c) j += src.charAt(j) == '\\' ? 2 : 1;
                out.add(new Tok(c == '"' ? 'S' : 'C', src.substring(i + 1, j), i));
                i = j + 1;
            } else if (Character.isLetterOrDigit(c) || c == '_' || c == '$') {
                int j = i;
                while (j < n && (Character.isLetterOrDigit(src.charAt(j)) || "_$.".indexOf(src.charAt(j)) >= 0)) j++;
                out.add(new Tok('I', src.substring(i, j), i));
                i = j;
            } else out.add(new Tok('O', String.valueOf(c), i++));
        }
        return out;
    }

    // ---- the families the code composes, walked through the mod's own tables ----

    static Set<String> families() {
        // Covers keys that no single literal holds whole, built from the mod's enums, key arrays
        // and registries.
        Set<String> k = new TreeSet<>();
        // An empty tail adds the base itself, so each mode yields both its key and key.desc.
        for (EmpMode m : EmpMode.values()) add(k, "sc.emp.mode." + m.key(), "", ".desc");
        for (EmpModule m : EmpModule.values())
            add(k, "", "item.siliconage.empModule." + m.key() + ".name", "sc.emp.module." + m.key() + ".desc",
                    "sc.tooltip.emp.mod." + m.key(), "sc.empgui.mod." + m.key());
        // These bounds are fixed numbers and are not read from the mod, so a new numbered line
        // needs its bound raised here too.
        for (int i = 1; i <= 5; i++) k.add("sc.emp.refuse." + i);
        // i = 0 gives sc.emp.piece.0, sc.armorhud.piece.0, sc.empgui.zone.0 and
        // sc.waila.warden.piece.0.
        for (int i = 0; i < 4; i++) add(k, "sc.", "emp.piece." + i, "armorhud.piece." + i, "empgui.zone." + i, "waila.warden.piece." + i);
        for (int i = 0; i < 3; i++) k.add("sc.empgui.recv." + i);
        for (ArmorSuit s : ArmorSuit.values()) k.add("sc.suit." + s.name().toLowerCase(Locale.ROOT));
        for (SingularScheme s : SingularScheme.values()) k.add(s.langKey());
        for (String d : ItemRuinFinderSC.DIRS) k.add("sc.finder.dir." + d);
        for (String v : ViolationRulesSC.KEYS) k.add("sc.settle.violation." + v);
        for (NpcKindSC n : NpcKindSC.values()) k.add(n.langKey(true));
        for (NpcKindSC n : EntityTunerSC.HINTED) k.add("sc.settle.tuner.hint." + n.key);
        for (String r : ReputationSC.LEVEL_KEYS) add(k, "sc.", "settle.rep." + r, "manual.world.trust.opens." + r);
        for (SettlementSizeSC s : SettlementSizeSC.values()) k.add(s.langKey());
        for (String e : NpcNamesSC.ELEMENTS) k.add("sc.settle.element." + e);
        // Each saying is asked under the shared warden base and under the captain's and the
        // commandant's keys.
        for (String say : new String[] {"stray", "busy", "enemy", "violator", "stranger", "acquaintance", "partner"})
            add(k, "sc.settle.warden.", "say." + say, NpcKindSC.CAPTAIN.key + ".say." + say, NpcKindSC.COMMANDANT.key + ".say." + say);
        for (ContractTableSC.Contract c : ContractTableSC.pool(false)) add(k, c.langKey(), "", ".desc");
        for (ContractTableSC.Contract c : ContractTableSC.pool(true)) add(k, c.langKey(), "", ".desc");
        for (String a : new String[] {"open", "yours", "paid", "other"}) k.add("sc.contract.anchor." + a);
        for (TradeOfferSC o : TradeTableSC.all()) k.add(o.langKey());
        for (String r : TradeServerSC.RESULT_KEYS) add(k, "sc.trade.", "result." + r, "row." + r);
        for (String r : EmbassyRulesSC.REFUSE_KEYS) k.add("sc.flight.refuse." + r);
        // Starting at -1 adds rideKey(-1) as well as one key per RIDE_KEYS entry.
        for (int i = -1; i < EmbassyRulesSC.RIDE_KEYS.length; i++) k.add(EmbassyRulesSC.rideKey(i));
        for (EliteModSC m : EliteModSC.values()) k.add(m.langKey());
        for (int i = 0; i < EliteModSC.ORDER_LINES; i++) k.add("sc.elite.order." + i);
        for (int i = 0; i < 4; i++) k.add("sc.mob.marauder.say." + i);
        for (ItemCombatLootSC.LootKind l : ItemCombatLootSC.LootKind.values()) add(k, "sc.tooltip.loot." + l.key, "", ".details", ".howto");
        for (String r : new String[] {"drop", "burn", "kill", "burst", "collapse", "stun", "wake"}) add(k, "sc.", "analyzer.mob.reactive." + r, "waila.mob.reactive." + r);
        for (int i = 0; i < 4; i++) k.add("sc.waila.warden.phase." + i);
        for (String w : new String[] {"lit", "broken", "spent", "dark"}) k.add("sc.waila.coil." + w);
        for (String b : BiomeSubstrateSC.KEYS) k.add("sc.dim.biome." + b);
        k.add(ModCreativeTab.TAB.func_78024_c());
        // The registry's class-to-name map supplies entity names, limited to classes under com.sc.
        for (Map.Entry<Class<?>, String> e : EntityList.field_75626_c.entrySet())
            if (e.getKey().getName().startsWith("com.sc.")) k.add("entity." + e.getValue() + ".name");
        // Both strings each of the mod's key bindings reports are needed as keys.
        for (KeyBinding b : KeyBinding.allStandIn())
            if (b.func_151464_g().startsWith("key.sc.")) add(k, "", b.func_151464_g(), b.func_151466_e());
        return k;
    }

    /**
     * prefix + tail is added for each tail, so an empty prefix passes whole keys.
     */
    static void add(Set<String> k, String prefix, String... tails) {
        for (String t : tails) k.add(prefix + t);
    }

    /**
     * The keys the mod asks the host for while every mod item and block shows its name and tooltip and the handbook
     * builds all its chapters (the host's table is wrapped to note each look-up).
     */
    static Set<String> askedWhileRunning() {
        TestHostSC.host();
        EntityPlayerMP p = TestHostSC.player("LangTester");
        Set<String> asked = new TreeSet<>();
        // This look-up runs before the wrapper goes in, so its key is not recorded.
        StatCollector.func_94522_b("sc.book.lang");
        try {
            java.lang.reflect.Field f = StatCollector.class.getDeclaredField("table");
            f.setAccessible(true);
            @SuppressWarnings("unchecked") Map<String, String> real = (Map<String, String>) f.get(null);
            // The wrapper copies the real table and records only look-ups through getOrDefault;
            // get and other methods go unrecorded.
            f.set(null, new HashMap<String, String>(real) {
                @Override
                public String getOrDefault(Object key, String d) {
                    asked.add((String) key);
                    return super.getOrDefault(key, d);
                }
            });
            try {
                for (Object o : Item.field_150901_e) {
                    Item item = (Item) o;
                    if (!String.valueOf(Item.field_150901_e.func_148750_c(item)).startsWith("SiliconAge:")) continue;
                    List<ItemStack> stacks = new ArrayList<>();
                    // Lists each subtype the item offers on its own tab, then asks every stack for
                    // its display name and tooltip.
                    item.func_150895_a(item, item.func_77640_w(), stacks);
                    for (ItemStack s : stacks) {
                        s.func_82833_r();
                        item.func_77624_a(s, p, new ArrayList<>(), false);
                    }
                }
                // Chapters are rebuilt and titled while the wrapper is in place, so their look-ups
                // are recorded.
                BookContent.invalidate();
                for (BookChapter c : BookChapter.values()) {
                    c.title();
                    BookContent.chapter(c);
                }
            } finally {
                // Restoring the real table even when rendering throws keeps later tests on normal
                // translation.
                f.set(null, real);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
        asked.removeIf(k -> !ours(k));
        return asked;
    }
}
