package co.elberio.LevelledWorld.elite;

import co.elberio.LevelledWorld.LevelledWorld;
import co.elberio.LevelledWorld.config.LevelledWorldConfig;
import co.elberio.LevelledWorld.reward.RewardLimiter;

import com.google.common.base.Suppliers;
import com.mojang.serialization.Codec;
import com.mojang.serialization.codecs.RecordCodecBuilder;

import it.unimi.dsi.fastutil.objects.ObjectArrayList;

import java.util.Optional;
import java.util.function.Supplier;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.level.storage.loot.predicates.LootItemCondition;
import net.minecraftforge.common.loot.IGlobalLootModifier;
import net.minecraftforge.common.loot.LootModifier;

/**
 * Gives elites their own drops.
 *
 * <p>It never edits a mob's normal table: when an elite's entity table is rolled, its rank's
 * bonus table may be rolled on top and added to the loot.</p>
 */
public final class EliteLootModifier extends LootModifier {

    /**
     * Memoized, so the codec is built once, on first use.
     */
    public static final Supplier<Codec<EliteLootModifier>> CODEC = Suppliers.memoize(() ->
            RecordCodecBuilder.create(inst -> codecStart(inst)
                    .apply(inst, EliteLootModifier::new)));

    public EliteLootModifier(LootItemCondition[] conditions) {
        super(conditions);
    }

    @Override
    protected ObjectArrayList<ItemStack> doApply(ObjectArrayList<ItemStack> loot, LootContext context) {
        Entity killed = context.m_78953_(LootContextParams.f_81455_);
        // Anything other than a Mob gets no bonus.
        if (!(killed instanceof Mob mob)) return loot;
        // Only a mob's own entity table, not tables from this mod.
        if (!isEntityTable(context.getQueriedLootTableId())) return loot;
        // Bonus tables apply only in FULL mode.
        if (LevelledWorldConfig.mode() != LevelledWorldConfig.Mode.FULL) return loot;
        Optional<Elites.Elite> elite = Elites.of(mob);
        if (elite.isEmpty()) return loot;

        // With the require-player-kill setting on, a context without the player parameter gets
        // nothing extra.
        if (LevelledWorldConfig.REQUIRE_PLAYER_KILL.get() && !context.m_78936_(LootContextParams.f_81456_))
            return loot;

        if (RewardLimiter.limited(mob)) return loot;

        // The chance the elite's rank allows for its bonus table.
        double chance = elite.get().rank().bonusChance();
        // The roll is in [0, 1): a chance of 0 never passes, 1 always does, and 0.1 passes one
        // time in ten.
        if (context.m_230907_().m_188500_() >= chance) return loot;

        Rank rank = elite.get().rank();
        LootTable table = context.m_278643_().m_278676_(new ResourceLocation(rank.bonusTable()));
        // Rolled with the same context, straight into the loot list being returned.
        table.m_79131_(context, LootTable.m_246283_(context.m_78952_(), loot::add));
        return loot;
    }

    /** Whether a table is a mob's own entity table, outside this mod's namespace. */
    static boolean isEntityTable(ResourceLocation id) {
        // "minecraft:entities/zombie" qualifies, but any "levelledworld" table never does, so this
        // mod's own tables never trigger a bonus roll. A null id counts as no.
        return id != null && id.m_135815_().startsWith("entities/") && !LevelledWorld.MOD_ID.equals(id.m_135827_());
    }

    @Override
    public Codec<? extends IGlobalLootModifier> codec() {
        return CODEC.get();
    }
}
