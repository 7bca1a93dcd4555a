// Stand-in for net.minecraftforge.common.config.Property (Minecraft 1.7.10 / Forge): one typed config value (or list) with its comment.
package net.minecraftforge.common.config;

import java.util.Arrays;

/**
 * Holds a single value or a list as strings and parses it on each typed read, tracking changes
 * made through set.
 */
public class Property {
    public enum Type {
        STRING('S'), INTEGER('I'), BOOLEAN('B'), DOUBLE('D'), COLOR('C'), MOD_ID('M');

        final char id;

        Type(char id) {
            this.id = id;
        }

        static Type of(char c) {
            for (Type t : values()) if (t.id == c) return t;
            return STRING;
        }
    }

    private final String name;
    private String value;
    private String[] values;
    private final boolean isList;
    private final Type type;
    private boolean changed;
    public String comment;
    private String minValue, maxValue, defaultValue;

    public Property(String name, String value, Type type) {
        this.name = name;
        this.value = value;
        this.type = type;
        this.isList = false;
        this.defaultValue = value;
    }

    public Property(String name, String[] values, Type type) {
        this.name = name;
        this.values = values.clone();
        this.type = type;
        this.isList = true;
        this.value = "";
    }

    public String getName() {
        return name;
    }

    public Type getType() {
        return type;
    }

    public boolean isList() {
        return isList;
    }

    public String getString() {
        return value;
    }

    public String[] getStringList() {
        return values == null ? new String[0] : values;
    }

    public int getInt() {
        return getInt(0);
    }

    public int getInt(int def) {
        try {
            return Integer.parseInt(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    public boolean isIntValue() {
        try {
            Integer.parseInt(value.trim());
            return true;
        } catch (RuntimeException e) {
            return false;
        }
    }

    public boolean getBoolean() {
        return getBoolean(false);
    }

    public boolean getBoolean(boolean def) {
        return "true".equalsIgnoreCase(value.trim()) || (!"false".equalsIgnoreCase(value.trim()) && def);
    }

    public double getDouble() {
        return getDouble(0);
    }

    public double getDouble(double def) {
        try {
            return Double.parseDouble(value.trim());
        } catch (RuntimeException e) {
            return def;
        }
    }

    /**
     * Unparsable entries become 0 here; Forge leaves them out of the array.
     */
    public int[] getIntList() {
        return Arrays.stream(getStringList()).mapToInt(s -> {
            try {
                return Integer.parseInt(s.trim());
            } catch (RuntimeException e) {
                return 0;
            }
        }).toArray();
    }

    public String getDefault() {
        return defaultValue;
    }

    public Property setDefaultValue(String def) {
        defaultValue = def;
        return this;
    }

    public Property setMinValue(int v) {
        minValue = Integer.toString(v);
        return this;
    }

    public Property setMaxValue(int v) {
        maxValue = Integer.toString(v);
        return this;
    }

    public Property setMinValue(double v) {
        minValue = Double.toString(v);
        return this;
    }

    public Property setMaxValue(double v) {
        maxValue = Double.toString(v);
        return this;
    }

    public String getMinValue() {
        return minValue;
    }

    public String getMaxValue() {
        return maxValue;
    }

    /**
     * This setter and the two restart setters below ignore their argument; Forge stores each value
     * and returns it from matching getters.
     */
    public Property setLanguageKey(String key) {
        return this;
    }

    public Property setRequiresWorldRestart(boolean b) {
        return this;
    }

    public Property setRequiresMcRestart(boolean b) {
        return this;
    }

    public void set(String v) {
        if (!v.equals(value)) changed = true;
        value = v;
    }

    public void set(String[] v) {
        if (!Arrays.equals(v, values)) changed = true;
        values = v.clone();
    }

    public void set(int v) {
        set(Integer.toString(v));
    }

    public void set(boolean v) {
        set(Boolean.toString(v));
    }

    public void set(double v) {
        set(Double.toString(v));
    }

    public boolean hasChanged() {
        return changed;
    }

    void resetChangedState() {
        changed = false;
    }

    /** Value as read from a file (not a change). */
    void setFromFile(String v, String[] list) {
        if (isList) values = list;
        else value = v;
    }
}
