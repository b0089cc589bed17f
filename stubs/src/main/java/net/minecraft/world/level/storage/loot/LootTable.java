// Stand-in for Minecraft's LootTable: pools of weighted item entries, rolled and then passed through the global loot modifiers.
package net.minecraft.world.level.storage.loot;

import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.ArrayList;
import java.util.List;
import java.util.function.Consumer;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.ForgeHooks;
import net.minecraftforge.registries.ForgeRegistries;

public class LootTable {
    /** One pool: rolled {@code rolls} times when its conditions pass, each roll picking one entry by weight. */
    private record Pool(IntRange rolls, List<Entry> entries, List<LootItemCondition> conditions) {
    }

    /** An item entry (item null for an empty entry) with its weight, count range, looting bonus (or null) and conditions. */
    private record Entry(Item item, int weight, IntRange count, IntRange looting, List<LootItemCondition> conditions) {
    }

    private final ResourceLocation id;
    private final List<Pool> pools;

    private LootTable(ResourceLocation id, List<Pool> pools) {
        this.id = id;
        this.pools = pools;
    }

    /** A table with no pools; the global loot modifiers still run when it is rolled. */
    public static LootTable empty(ResourceLocation id) {
        return new LootTable(id, List.of());
    }

    /** Rolls every pool and hands each stack to the consumer as rolled: no global loot modifiers. */
    public void m_79131_(LootContext context, Consumer<ItemStack> output) {
        for (Pool pool : pools) {
            if (pool.conditions().stream().allMatch(c -> c.test(context))) {
                // Only rolls is read here; Minecraft also adds a pool's bonus_rolls scaled by
                // luck.
                int rolls = pool.rolls().randomValue(context.m_230907_());
                for (int i = 0; i < rolls; i++) {
                    roll(pool, context, output);
                }
            }
        }
    }

    /** What the game hands out: the roll split into stacks, then passed through ForgeHooks.modifyLoot. */
    public ObjectArrayList<ItemStack> getRandomItems(LootContext context) {
        ObjectArrayList<ItemStack> rolled = new ObjectArrayList<>();
        m_79131_(context, m_246283_(context.m_78952_(), rolled::add));
        return ForgeHooks.modifyLoot(id, rolled, context);
    }

    private static void roll(Pool pool, LootContext context, Consumer<ItemStack> output) {
        List<Entry> open = pool.entries().stream()
                .filter(e -> e.conditions().stream().allMatch(c -> c.test(context)))
                .toList();
        int total = open.stream().mapToInt(Entry::weight).sum();
        if (total <= 0) {
            return;
        }
        // Entries are picked by bare weight; Minecraft's entry quality, which shifts weight by
        // luck, is not read.
        int pick = context.m_230907_().m_188503_(total);
        for (Entry entry : open) {
            pick -= entry.weight();
            if (pick < 0) {
                int count = entry.count().randomValue(context.m_230907_());
                // Adds one fresh draw per looting level with no cap, whereas Minecraft's
                // looting_enchant multiplies a single draw by the level, rounds it and caps it at
                // its limit.
                for (int i = 0; entry.looting() != null && i < context.getLootingModifier(); i++) {
                    count += entry.looting().randomValue(context.m_230907_());
                }
                if (entry.item() != null && count > 0) {
                    output.accept(new ItemStack(entry.item(), count));
                }
                return;
            }
        }
    }

    /** Wraps a consumer so stacks above their maximum size arrive split into full stacks. */
    public static Consumer<ItemStack> m_246283_(ServerLevel level, Consumer<ItemStack> output) {
        return stack -> {
            // The level is ignored, so stacks whose item the level's features disable are kept,
            // which Minecraft drops; split stacks are built from the item alone, without the
            // original's tag.
            int max = Math.max(1, stack.m_41741_());
            if (stack.m_41613_() <= max) {
                output.accept(stack);
                return;
            }
            for (int left = stack.m_41613_(); left > 0; left -= max) {
                output.accept(new ItemStack(stack.m_41720_(), Math.min(left, max)));
            }
        };
    }

    /**
     * Reads {"pools": [{"rolls": n | {"min", "max"}, "conditions": [...], "entries": [{"type": "minecraft:item",
     * "name": id, "weight": w, "conditions": [...], "functions": [{"function": "minecraft:set_count", "count": ...}]}
     * | {"type": "minecraft:empty", "weight": w}]}]}; "minecraft:looting_enchant" ("count" added per looting level) is
     * read too, other functions are ignored.
     */
    public static LootTable fromJson(ResourceLocation id, JsonObject json, Gson gson) {
        List<Pool> pools = new ArrayList<>();
        for (JsonElement p : array(json, "pools")) {
            JsonObject pool = p.getAsJsonObject();
            if (!pool.has("rolls")) {
                throw new JsonParseException("A pool needs rolls");
            }
            List<Entry> entries = new ArrayList<>();
            for (JsonElement e : array(pool, "entries")) {
                entries.add(entry(e.getAsJsonObject(), gson));
            }
            pools.add(new Pool(IntRange.fromJson(pool.get("rolls")), List.copyOf(entries), conditions(pool, gson)));
        }
        return new LootTable(id, List.copyOf(pools));
    }

    private static Entry entry(JsonObject json, Gson gson) {
        String type = json.has("type") ? json.get("type").getAsString() : "minecraft:item";
        int weight = json.has("weight") ? json.get("weight").getAsInt() : 1;
        Item item = null;
        IntRange count = IntRange.exactly(1);
        IntRange looting = null;
        switch (type) {
            case "minecraft:item", "item" -> {
                ResourceLocation name = new ResourceLocation(json.get("name").getAsString());
                item = ForgeRegistries.ITEMS.getValue(name);
                if (item == null) {
                    throw new JsonParseException("Unknown item " + name);
                }
                for (JsonElement f : array(json, "functions")) {
                    JsonObject function = f.getAsJsonObject();
                    String kind = function.get("function").getAsString();
                    if (kind.equals("minecraft:set_count") || kind.equals("set_count")) {
                        count = IntRange.fromJson(function.get("count"));
                    } else if (kind.equals("minecraft:looting_enchant") || kind.equals("looting_enchant")) {
                        looting = IntRange.fromJson(function.get("count"));
                    }
                }
            }
            case "minecraft:empty", "empty" -> {
            }
            // Minecraft also reads tag, loot_table, alternatives and other entry types, which this
            // stub rejects.
            default -> throw new JsonParseException("Unsupported loot entry type " + type);
        }
        return new Entry(item, weight, count, looting, conditions(json, gson));
    }

    private static List<LootItemCondition> conditions(JsonObject json, Gson gson) {
        List<LootItemCondition> list = new ArrayList<>();
        for (JsonElement c : array(json, "conditions")) {
            list.add(gson.fromJson(c, LootItemCondition.class));
        }
        return List.copyOf(list);
    }

    private static JsonArray array(JsonObject json, String member) {
        return json.has(member) ? json.getAsJsonArray(member) : new JsonArray();
    }

    @Override
    public String toString() {
        return "LootTable[" + id + ", " + pools.size() + " pool(s)]";
    }
}
