// Stand-in for net.minecraftforge.common.config.ConfigCategory (Minecraft 1.7.10 / Forge): named properties of one config section.
package net.minecraftforge.common.config;

import java.util.Map;
import java.util.Set;
import java.util.TreeMap;

/**
 * Holds one section's properties flat, with none of the parent or child categories that Forge has.
 */
public class ConfigCategory {
    private final String name;
    private String comment;
    private final Map<String, Property> properties = new TreeMap<>();
    private boolean requiresWorldRestart, requiresMcRestart;
    boolean changed;

    public ConfigCategory(String name) {
        this.name = name;
    }

    public String getName() {
        return name;
    }

    /**
     * Returns the bare name; Forge joins parent names with dots to form the qualified name.
     */
    public String getQualifiedName() {
        return name;
    }

    public String getComment() {
        return comment;
    }

    public void setComment(String comment) {
        this.comment = comment;
    }

    public boolean containsKey(String key) {
        return properties.containsKey(key);
    }

    public Property get(String key) {
        return properties.get(key);
    }

    public Property put(String key, Property p) {
        changed = true;
        return properties.put(key, p);
    }

    public Property remove(String key) {
        changed = true;
        return properties.remove(key);
    }

    public Set<String> keySet() {
        return properties.keySet();
    }

    public Map<String, Property> getValues() {
        return properties;
    }

    public ConfigCategory setRequiresWorldRestart(boolean b) {
        requiresWorldRestart = b;
        return this;
    }

    public boolean requiresWorldRestart() {
        return requiresWorldRestart;
    }

    public ConfigCategory setRequiresMcRestart(boolean b) {
        requiresMcRestart = b;
        requiresWorldRestart |= b;
        return this;
    }

    public boolean requiresMcRestart() {
        return requiresMcRestart;
    }

    public boolean hasChanged() {
        if (changed) return true;
        for (Property p : properties.values()) if (p.hasChanged()) return true;
        return false;
    }

    void resetChangedState() {
        changed = false;
        for (Property p : properties.values()) p.resetChangedState();
    }
}
