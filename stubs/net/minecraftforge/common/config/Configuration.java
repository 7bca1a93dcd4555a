// Stand-in for net.minecraftforge.common.config.Configuration (Minecraft 1.7.10 / Forge): a Forge-style .cfg file of categories and typed properties, read and written.
package net.minecraftforge.common.config;

import java.io.*;
import java.nio.charset.StandardCharsets;
import java.util.*;

/**
 * Keeps categories in a flat, name-sorted map in which nested sections become dotted names, tracks
 * changes across categories and properties, and reads or writes the file only through load and
 * save.
 */
public class Configuration {
    public static final String CATEGORY_GENERAL = "general";
    private static final String RULE = "##########################################################################################################";
    private final Map<String, ConfigCategory> categories = new TreeMap<>();
    private final File file;
    private boolean changed;

    public Configuration() {
        this(null);
    }

    /**
     * Forge's constructor loads the file at once; here nothing is read until load is called.
     */
    public Configuration(File file) {
        this.file = file;
    }

    public File getConfigFile() {
        return file;
    }

    public ConfigCategory getCategory(String category) {
        ConfigCategory c = categories.get(category);
        if (c == null) {
            c = new ConfigCategory(category);
            categories.put(category, c);
            changed = true;
        }
        return c;
    }

    public boolean hasCategory(String category) {
        return categories.containsKey(category);
    }

    public Set<String> getCategoryNames() {
        return categories.keySet();
    }

    public boolean hasKey(String category, String key) {
        return hasCategory(category) && categories.get(category).containsKey(key);
    }

    public Configuration setCategoryComment(String category, String comment) {
        getCategory(category).setComment(comment);
        return this;
    }

    public Configuration setCategoryRequiresWorldRestart(String category, boolean b) {
        getCategory(category).setRequiresWorldRestart(b);
        return this;
    }

    public Configuration setCategoryRequiresMcRestart(String category, boolean b) {
        getCategory(category).setRequiresMcRestart(b);
        return this;
    }

    private Property get(String category, String key, String def, String comment, Property.Type type) {
        ConfigCategory c = getCategory(category);
        Property p = c.get(key);
        if (p == null) {
            p = new Property(key, def, type);
            c.put(key, p);
        }
        if (comment != null) p.comment = comment;
        return p;
    }

    private Property getList(String category, String key, String[] def, String comment, Property.Type type) {
        ConfigCategory c = getCategory(category);
        Property p = c.get(key);
        if (p == null) {
            p = new Property(key, def, type);
            c.put(key, p);
        }
        if (comment != null) p.comment = comment;
        return p;
    }

    public Property get(String category, String key, int def) {
        return get(category, key, def, null);
    }

    public Property get(String category, String key, int def, String comment) {
        return get(category, key, Integer.toString(def), comment, Property.Type.INTEGER);
    }

    public Property get(String category, String key, boolean def) {
        return get(category, key, def, null);
    }

    public Property get(String category, String key, boolean def, String comment) {
        return get(category, key, Boolean.toString(def), comment, Property.Type.BOOLEAN);
    }

    public Property get(String category, String key, double def) {
        return get(category, key, def, null);
    }

    public Property get(String category, String key, double def, String comment) {
        return get(category, key, Double.toString(def), comment, Property.Type.DOUBLE);
    }

    public Property get(String category, String key, String def) {
        return get(category, key, def, (String) null);
    }

    public Property get(String category, String key, String def, String comment) {
        return get(category, key, def, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, String[] def) {
        return get(category, key, def, null);
    }

    public Property get(String category, String key, String[] def, String comment) {
        return getList(category, key, def, comment, Property.Type.STRING);
    }

    public Property get(String category, String key, int[] def, String comment) {
        return getList(category, key, Arrays.stream(def).mapToObj(Integer::toString).toArray(String[]::new), comment, Property.Type.INTEGER);
    }

    public int getInt(String name, String category, int def, int min, int max, String comment) {
        Property p = get(category, name, def, comment + " [range: " + min + " ~ " + max + ", default: " + def + "]");
        p.setMinValue(min);
        p.setMaxValue(max);
        int v = p.getInt(def);
        return v < min ? min : Math.min(v, max);
    }

    public boolean getBoolean(String name, String category, boolean def, String comment) {
        return get(category, name, def, comment + " [default: " + def + "]").getBoolean(def);
    }

    public float getFloat(String name, String category, float def, float min, float max, String comment) {
        Property p = get(category, name, Float.toString(def), comment + " [range: " + min + " ~ " + max + ", default: " + def + "]");
        p.setMinValue(min);
        p.setMaxValue(max);
        try {
            float v = Float.parseFloat(p.getString());
            return v < min ? min : Math.min(v, max);
        } catch (RuntimeException e) {
            return def;
        }
    }

    public String getString(String name, String category, String def, String comment) {
        return get(category, name, def, comment + " [default: " + def + "]").getString();
    }

    public String[] getStringList(String name, String category, String[] def, String comment) {
        return get(category, name, def, comment + " [default: " + Arrays.toString(def) + "]").getStringList();
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (ConfigCategory c : categories.values()) if (c.hasChanged()) return true;
        return false;
    }

    private void resetChangedState() {
        changed = false;
        for (ConfigCategory c : categories.values()) c.resetChangedState();
    }

    /** Reads the file (creating an empty one when missing); values read replace the ones held. */
    public void load() {
        if (file == null) return;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            if (!file.exists() && !file.createNewFile()) return;
            try (BufferedReader r = new BufferedReader(new InputStreamReader(new FileInputStream(file), StandardCharsets.UTF_8))) {
                parse(r);
            }
        } catch (IOException e) {
            System.out.println("[SEVERE] Error loading " + file + ": " + e);
        }
        resetChangedState();
    }

    private void parse(BufferedReader r) throws IOException {
        Deque<String> path = new ArrayDeque<>();
        ConfigCategory cat = null;
        for (String raw; (raw = r.readLine()) != null; ) {
            String line = raw.trim();
            if (line.isEmpty() || line.startsWith("#")) continue;
            if (line.endsWith("{")) {
                path.addLast(unquote(line.substring(0, line.length() - 1).trim()));
                // Nested blocks map to one flat category named by the dotted path, e.g. a block b
                // inside a gives a.b, whereas Forge builds child categories.
                cat = getCategory(String.join(".", path));
            } else if (line.equals("}")) {
                path.pollLast();
                cat = path.isEmpty() ? null : getCategory(String.join(".", path));
            } else if (cat != null && line.length() > 2 && line.charAt(1) == ':') {
                Property.Type type = Property.Type.of(line.charAt(0));
                if (line.endsWith("<")) {
                    String name = unquote(line.substring(2, line.length() - 1).trim());
                    List<String> items = new ArrayList<>();
                    for (String item; (item = r.readLine()) != null && !item.trim().equals(">"); ) items.add(item.trim());
                    Property p = cat.get(name);
                    if (p == null || !p.isList()) cat.getValues().put(name, p = new Property(name, new String[0], type));
                    p.setFromFile(null, items.toArray(new String[0]));
                } else {
                    int eq = line.indexOf('=');
                    // Malformed lines are skipped silently here, whereas Forge's parser throws on
                    // characters it cannot read.
                    if (eq < 0) continue;
                    String name = unquote(line.substring(2, eq).trim());
                    Property p = cat.get(name);
                    if (p == null || p.isList()) cat.getValues().put(name, p = new Property(name, "", type));
                    p.setFromFile(line.substring(eq + 1), null);
                }
            }
        }
    }

    private static String unquote(String s) {
        return s.length() >= 2 && s.startsWith("\"") && s.endsWith("\"") ? s.substring(1, s.length() - 1) : s;
    }

    private static String quote(String s) {
        return s.matches("[A-Za-z0-9._-]+") ? s : "\"" + s + "\"";
    }

    public void save() {
        if (file == null) return;
        try {
            if (file.getParentFile() != null) file.getParentFile().mkdirs();
            try (Writer w = new OutputStreamWriter(new FileOutputStream(file), StandardCharsets.UTF_8)) {
                w.write(toFileText());
            }
            resetChangedState();
        } catch (IOException e) {
            System.out.println("[SEVERE] Error saving " + file + ": " + e);
        }
    }

    /** The file's text: each category with its comment block and its properties (name order). */
    public String toFileText() {
        // Lines end in a bare newline here; Forge uses the system line separator.
        String nl = "\n";
        StringBuilder b = new StringBuilder("# Configuration file").append(nl).append(nl);
        for (ConfigCategory c : categories.values()) {
            if (c.getComment() != null) {
                b.append(RULE).append(nl).append("# ").append(c.getName()).append(nl);
                b.append("#--------------------------------------------------------------------------------------------------------#").append(nl);
                for (String l : c.getComment().split("\r?\n")) b.append("# ").append(l).append(nl);
                b.append(RULE).append(nl).append(nl);
            }
            // Dotted names are written as flat top-level blocks, e.g. a.b { ... }, where Forge
            // writes nested blocks.
            b.append(quote(c.getName())).append(" {").append(nl);
            int i = 0;
            for (Property p : c.getValues().values()) {
                if (p.comment != null) {
                    if (i++ != 0) b.append(nl);
                    for (String l : p.comment.split("\r?\n")) b.append("    # ").append(l).append(nl);
                }
                b.append("    ").append(p.getType().id).append(':').append(quote(p.getName()));
                if (p.isList()) {
                    b.append(" <").append(nl);
                    for (String v : p.getStringList()) b.append("        ").append(v).append(nl);
                    b.append("     >").append(nl);
                } else {
                    b.append('=').append(p.getString()).append(nl);
                }
            }
            b.append("}").append(nl).append(nl).append(nl);
        }
        return b.toString();
    }
}
