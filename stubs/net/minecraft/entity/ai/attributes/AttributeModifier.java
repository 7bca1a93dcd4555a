// Stand-in for net.minecraft.entity.ai.attributes.AttributeModifier (Minecraft 1.7.10 / Forge): add (0), multiply base (1) or multiply total (2).
package net.minecraft.entity.ai.attributes;

import java.util.UUID;

public class AttributeModifier {
    private final UUID id;
    private final String name;
    private final double amount;
    private final int operation;

    /**
     * Minecraft rejects empty names and operations outside 0 to 2; this stub checks neither.
     */
    public AttributeModifier(UUID id, String name, double amount, int operation) { this.id = id; this.name = name; this.amount = amount; this.operation = operation; }
    public AttributeModifier(String name, double amount, int operation) { this(UUID.randomUUID(), name, amount, operation); }

    public UUID func_111167_a() { return id; }
    public String func_111166_b() { return name; }
    public int func_111169_c() { return operation; }
    public double func_111164_d() { return amount; }
}
