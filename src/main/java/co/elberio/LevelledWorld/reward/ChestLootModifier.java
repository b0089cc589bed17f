/*
 * Adds loot to generated chests in levelled areas. When chest scaling is on in FULL mode, it reads
 * the area level at the context origin and asks RewardRules.chestRolls how many extra rolls to
 * make. It then re-rolls the same chest table that many times and rolls the mod's chests/bonus
 * table once, appending every stack to the existing loot. A per-thread RUNNING flag makes any
 * re-entry during those nested rolls return the loot unchanged. LevelledWorldLoot registers CODEC
 * as chest_scaling.
 */
package co.elberio.LevelledWorld.reward;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.service.FieldService;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.function.Consumer;
import java.util.function.Supplier;

import net.minecraft.core.BlockPos;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/** Rolls a chest's loot an extra area-scaled number of times and appends one bonus roll. */
public final class ChestLootModifier extends LootModifier {

    /**
     * Memoized, so the codec is built once, on first use; the only field it carries is the
     * modifier's conditions.
     */
    public static final Supplier<Codec<ChestLootModifier>> CODEC = Suppliers.memoize(
            () -> RecordCodecBuilder.create(inst -> codecStart(inst)
                    .apply(inst, ChestLootModifier::new)));

    public static final ResourceLocation BONUS_TABLE =
            new ResourceLocation(LevelledWorld.MOD_ID, "chests/bonus");

    /**
     * Per thread, so rolls on one thread never block scaling on another; it starts false.
     */
    private static final ThreadLocal<Boolean> RUNNING = ThreadLocal.withInitial(() -> false);

    public ChestLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    /**
     * A null id fails. For example, minecraft:chests/simple_dungeon qualifies, but any table in
     * the mod's own namespace, BONUS_TABLE included, never does.
     */
    static boolean isChestTable(ResourceLocation id) {
        return id != null && id.m_135815_().startsWith("chests/")
                && !LevelledWorld.MOD_ID.equals(id.m_135827_());
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        ResourceLocation id = context.getQueriedLootTableId();
        // Every guard returns the loot untouched, and the origin check keeps the lookup below from
        // reading a missing param.
        if (RUNNING.get()
                || !LevelledWorldConfig.CHEST_SCALING.get()
                || LevelledWorldConfig.mode() != LevelledWorldConfig.Mode.FULL
                || !isChestTable(id)
                || !context.m_78936_(LootContextParams.f_81460_)) {
            return loot;
        }

        int area = FieldService.areaLevel(context.m_78952_(),
                BlockPos.m_274446_(context.m_165124_(LootContextParams.f_81460_)));
        // A zero or negative area skips the bonus roll as well as the extra ones.
        if (area <= 0) return loot;
        // Worked example: with area 11, 5 levels per roll and a cap of 3, (11 - 1) / 5 gives 2
        // extra rolls. Area 1 gives 0 extra rolls but still reaches the bonus roll.
        int extra = RewardRules.chestRolls(area, LevelledWorldConfig.CHEST_LEVELS_PER_ROLL.get(),
                LevelledWorldConfig.CHEST_MAX_ROLLS.get());

        RUNNING.set(true);
        try {
            // Every stack from both tables lands in the same list the method returns.
            Consumer<ItemStack> append = LootTable.m_246283_(context.m_78952_(), loot::add);
            for (int i = 0; i < extra; i++) {
                // Re-rolls the queried table by id with the same context, including its random
                // source.
                context.m_278643_().m_278676_(id).m_79131_(context, append);
            }
            // Rolled exactly once, even when extra is 0.
            context.m_278643_().m_278676_(BONUS_TABLE).m_79131_(context, append);
        } finally {
            // try/finally so a throwing loot roll can't strand the ThreadLocal as true.
            RUNNING.set(false);
        }
        return loot;
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
