// Stand-in for cpw.mods.fml.common.registry.GameRegistry (Minecraft 1.7.10 / Forge): registers items, blocks (with their ItemBlock), tile entities, recipes and world generators; runs the generators at populate.
package cpw.mods.fml.common.registry;

import cpw.mods.fml.common.IWorldGenerator;
import java.util.ArrayList;
import java.util.Comparator;
import java.util.List;
import java.util.Random;
import net.minecraft.block.Block;
import net.minecraft.init.Blocks;
import net.minecraft.item.Item;
import net.minecraft.item.ItemBlock;
import net.minecraft.item.ItemStack;
import net.minecraft.item.crafting.CraftingManager;
import net.minecraft.item.crafting.FurnaceRecipes;
import net.minecraft.item.crafting.IRecipe;
import net.minecraft.tileentity.TileEntity;
import net.minecraft.world.World;
import net.minecraft.world.chunk.IChunkProvider;

public class GameRegistry {
    /** The id of the mod whose names are registered (the stand-in loads one mod), as the launcher read it from its @Mod. */
    public static String modIdStandIn;
    private record Generator(IWorldGenerator generator, int weight, int order) {
    }

    private static final List<Generator> generators = new ArrayList<>();

    public static void registerWorldGenerator(IWorldGenerator generator, int weight) {
        generators.add(new Generator(generator, weight, generators.size()));
        generators.sort(Comparator.comparingInt(Generator::weight).thenComparingInt(Generator::order));
    }

    public static List<IWorldGenerator> worldGeneratorsStandIn() {
        return generators.stream().map(Generator::generator).toList();
    }

    /** Called by the chunk provider at populate: each generator with FML's per-chunk seed. */
    public static void generateWorld(int chunkX, int chunkZ, World world, IChunkProvider chunkGenerator, IChunkProvider chunkProvider) {
        long worldSeed = world.func_72905_C();
        Random rand = new Random(worldSeed);
        long xSeed = rand.nextLong() >> 2 + 1L;
        long zSeed = rand.nextLong() >> 2 + 1L;
        long chunkSeed = (xSeed * chunkX + zSeed * chunkZ) ^ worldSeed;
        for (Generator g : new ArrayList<>(generators)) {
            rand.setSeed(chunkSeed);
            g.generator.generate(rand, chunkX, chunkZ, world, chunkGenerator, chunkProvider);
        }
    }

    public static Item registerItem(Item item, String name) {
        return registerItem(item, name, modIdStandIn);
    }

    public static Item registerItem(Item item, String name, String modId) {
        Item.field_150901_e.func_148756_a(Item.nextIdStandIn(), modId + ":" + name, item);
        return item;
    }

    public static Block registerBlock(Block block, String name) {
        return registerBlock(block, ItemBlock.class, name);
    }

    public static Block registerBlock(Block block, Class<? extends ItemBlock> itemClass, String name, Object... itemArgs) {
        // The prefix is always the single loaded mod's id, set once at load, unlike Forge, which
        // takes it from the mod that is currently loading.
        String full = modIdStandIn + ":" + name;
        Block.registerStandIn(full, block);
        if (itemClass != null) {
            try {
                Object[] args = new Object[itemArgs.length + 1];
                args[0] = block;
                System.arraycopy(itemArgs, 0, args, 1, itemArgs.length);
                ItemBlock ib = null;
                // This picks a constructor by argument count and a first parameter that accepts
                // Block, ignores the types of the other arguments, and accepts private
                // constructors. Forge instead looks up a public constructor whose parameter types
                // are Block followed by the classes of itemArgs.
                for (var k : itemClass.getDeclaredConstructors()) {
                    if (k.getParameterCount() == args.length && k.getParameterTypes()[0].isAssignableFrom(Block.class)) {
                        k.setAccessible(true);
                        ib = (ItemBlock) k.newInstance(args);
                        break;
                    }
                }
                if (ib == null) throw new NoSuchMethodException(itemClass.getName() + "(Block...)");
                Item.field_150901_e.func_148756_a(Block.func_149682_b(block), full, ib);
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException("Caught exception during block registration of " + full, e);
            }
        }
        return block;
    }

    public static void registerTileEntity(Class<? extends TileEntity> c, String id) {
        TileEntity.func_145826_a(c, id);
    }

    public static IRecipe addShapedRecipe(ItemStack output, Object... params) {
        return CraftingManager.func_77594_a().func_92103_a(output, params);
    }

    public static void addRecipe(ItemStack output, Object... params) {
        addShapedRecipe(output, params);
    }

    public static void addShapelessRecipe(ItemStack output, Object... params) {
        CraftingManager.func_77594_a().func_77596_b(output, params);
    }

    public static void addRecipe(IRecipe recipe) {
        CraftingManager.func_77594_a().func_77592_b().add(recipe);
    }

    public static void addSmelting(ItemStack input, ItemStack output, float xp) {
        FurnaceRecipes.func_77602_a().func_151394_a(input, output, xp);
    }

    public static void addSmelting(Item input, ItemStack output, float xp) {
        addSmelting(new ItemStack(input, 1, 32767), output, xp);
    }

    public static void addSmelting(Block input, ItemStack output, float xp) {
        addSmelting(new ItemStack(input, 1, 32767), output, xp);
    }

    public static Item findItem(String modId, String name) {
        return (Item) Item.field_150901_e.func_82594_a(modId + ":" + name);
    }

    public static Block findBlock(String modId, String name) {
        Object b = Block.field_149771_c.func_82594_a(modId + ":" + name);
        return b == Blocks.field_150350_a && !"air".equals(name) ? null : (Block) b;
    }

    public static UniqueIdentifier findUniqueIdentifierFor(Item item) {
        String n = Item.field_150901_e.func_148750_c(item);
        return n == null ? null : new UniqueIdentifier(n);
    }

    public static UniqueIdentifier findUniqueIdentifierFor(Block block) {
        String n = Block.field_149771_c.func_148750_c(block);
        return n == null ? null : new UniqueIdentifier(n);
    }

    public static class UniqueIdentifier {
        public final String modId;
        public final String name;

        public UniqueIdentifier(String modId, String name) {
            this.modId = modId;
            this.name = name;
        }

        public UniqueIdentifier(String full) {
            int i = full.indexOf(':');
            modId = i < 0 ? "minecraft" : full.substring(0, i);
            name = full.substring(i + 1);
        }

        @Override
        public boolean equals(Object o) {
            return o instanceof UniqueIdentifier u && u.modId.equals(modId) && u.name.equals(name);
        }

        @Override
        public int hashCode() {
            return modId.hashCode() * 31 + name.hashCode();
        }

        @Override
        public String toString() {
            return modId + ":" + name;
        }
    }
}
