// Stand-in for net.minecraft.util.StatCollector (Minecraft 1.7.10 / Forge): translations from every assets/<domain>/lang/en_US.lang on the classpath.
package net.minecraft.util;

import java.io.*;
import java.net.JarURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.*;
import java.util.*;
import java.util.jar.JarFile;
import java.util.regex.Pattern;
import java.util.stream.Stream;

public class StatCollector {
    private static final Pattern NUMERIC = Pattern.compile("%(\\d+\\$)?[\\d\\.]*[df]");
    private static Map<String, String> table;
    /** The few vanilla texts the stand-in and the mod show (Minecraft's lang file is not on the classpath). */
    private static final String[] VANILLA = {
        "commands.generic.notFound", "Unknown command. Try /help for a list of commands",
        "commands.generic.permission", "You do not have permission to use this command",
        "commands.generic.usage", "Usage: %s",
        "commands.generic.exception", "An unknown error occurred while attempting to perform this command",
        "commands.generic.num.invalid", "'%s' is not a valid number",
        "commands.generic.num.tooSmall", "The number you have entered (%s) is too small, it must be at least %s",
        "commands.generic.num.tooBig", "The number you have entered (%s) is too big, it must be at most %s",
        "commands.generic.player.notFound", "That player cannot be found",
        "chat.type.text", "<%s> %s", "container.inventory", "Inventory", "potion.resistance", "Resistance", "potion.potency.1", "II",
        "generator.default", "Default", "generator.largeBiomes", "Large Biomes", "entity.Zombie.name", "Zombie",
        "entity.Skeleton.name", "Skeleton", "entity.Creeper.name", "Creeper", "entity.Pig.name", "Pig",
        "death.attack.inFire", "%1$s went up in flames",
        "death.attack.onFire", "%1$s burned to death",
        "death.attack.lava", "%1$s tried to swim in lava",
        "death.attack.inWall", "%1$s suffocated in a wall",
        "death.attack.drown", "%1$s drowned",
        "death.attack.starve", "%1$s starved to death",
        "death.attack.cactus", "%1$s was pricked to death",
        "death.attack.fall", "%1$s hit the ground too hard",
        "death.attack.outOfWorld", "%1$s fell out of the world",
        "death.attack.generic", "%1$s died",
        "death.attack.magic", "%1$s was killed by magic",
        "death.attack.wither", "%1$s withered away",
        "death.attack.mob", "%1$s was slain by %2$s",
        "death.attack.player", "%1$s was slain by %2$s",
        "death.attack.arrow", "%1$s was shot by %2$s",
        "death.attack.fireball", "%1$s was fireballed by %2$s",
        "death.attack.explosion", "%1$s blew up",
        "death.attack.explosion.player", "%1$s was blown up by %2$s",
        "item.bread.name", "Bread", "item.coal.name", "Coal", "item.ingotIron.name", "Iron Ingot", "tile.log.name", "Wood",
        "item.compass.name", "Compass", "item.string.name", "String", "item.yellowDust.name", "Glowstone Dust",
        "item.bucket.name", "Bucket", "item.bucketWater.name", "Water Bucket", "item.bucketLava.name", "Lava Bucket"};

    private static synchronized Map<String, String> table() {
        if (table == null) {
            table = new HashMap<>();
            for (int i = 0; i < VANILLA.length; i += 2) table.put(VANILLA[i], VANILLA[i + 1]);
            try {
                for (String name : langFiles()) {
                    Enumeration<URL> urls = StatCollector.class.getClassLoader().getResources(name);
                    while (urls.hasMoreElements()) read(urls.nextElement());
                }
            } catch (IOException e) {
                System.out.println("[WARNING] lang files: " + e);
            }
        }
        return table;
    }

    /** Names of assets/<domain>/lang/en_US.lang in every classpath root (directories and jars). */
    private static Set<String> langFiles() throws IOException {
        Set<String> out = new TreeSet<>();
        Enumeration<URL> roots = StatCollector.class.getClassLoader().getResources("assets");
        while (roots.hasMoreElements()) {
            URL u = roots.nextElement();
            try {
                if ("file".equals(u.getProtocol())) {
                    try (Stream<Path> s = Files.list(Paths.get(u.toURI()))) {
                        s.forEach(p -> out.add("assets/" + p.getFileName() + "/lang/en_US.lang"));
                    }
                } else if (u.openConnection() instanceof JarURLConnection j) {
                    j.setUseCaches(false);
                    try (JarFile jar = j.getJarFile()) {
                        jar.stream().map(e -> e.getName()).filter(n -> n.matches("assets/[^/]+/lang/en_US\\.lang")).forEach(out::add);
                    }
                }
            } catch (Exception e) {
                System.out.println("[WARNING] lang root " + u + ": " + e);
            }
        }
        return out;
    }

    private static void read(URL url) throws IOException {
        try (BufferedReader r = new BufferedReader(new InputStreamReader(url.openStream(), StandardCharsets.UTF_8))) {
            for (String line; (line = r.readLine()) != null; ) {
                if (line.isEmpty() || line.charAt(0) == '#') continue;
                int eq = line.indexOf('=');
                if (eq <= 0) continue;
                table.put(line.substring(0, eq), NUMERIC.matcher(line.substring(eq + 1)).replaceAll("%$1s"));
            }
        }
    }

    public static String func_74838_a(String key) {
        // A key that is neither in VANILLA nor in any en_US.lang file comes back unchanged, so
        // most vanilla keys print raw here, while the game knows all of its own texts. Only en_US
        // files are ever read, whatever language is set.
        return table().getOrDefault(key, key);
    }

    public static String func_74837_a(String key, Object... args) {
        String format = func_74838_a(key);
        try {
            return String.format(format, args);
        } catch (IllegalFormatException e) {
            return "Format error: " + format;
        }
    }

    public static String func_150826_b(String key) {
        return func_74838_a(key);
    }

    public static boolean func_94522_b(String key) {
        return table().containsKey(key);
    }

    /** Forgets the loaded table (read again on next use). */
    public static synchronized void reloadStandIn() {
        table = null;
    }
}
