// Stand-in for Minecraft's Mob: target, navigation, move control, goals, equipment, leash and spawn finalization.
package net.minecraft.world.entity;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.world.DifficultyInstance;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.control.MoveControl;
import net.minecraft.world.entity.ai.goal.GoalSelector;
import net.minecraft.world.entity.ai.navigation.PathNavigation;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.ServerLevelAccessor;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingChangeTargetEvent;
import net.minecraftforge.event.entity.living.LivingConversionEvent;

import org.jetbrains.annotations.Nullable;

public abstract class Mob extends LivingEntity {
    /** How close a chasing mob comes to its target. */
    private static final double REACH = 2.0;
    /** The mob's goals; AI is not rebuilt, so goals are only listed, never run. */
    public final GoalSelector f_21345_ = new GoalSelector();
    protected MoveControl f_21342_;
    protected PathNavigation f_21344_;
    /** Experience dropped when a player kills it. */
    protected int f_21364_;
    @Nullable
    private LivingEntity target;
    private final ItemStack[] handItems = {ItemStack.f_41583_, ItemStack.f_41583_};
    private final ItemStack[] armorItems = {ItemStack.f_41583_, ItemStack.f_41583_, ItemStack.f_41583_,
            ItemStack.f_41583_};

    protected Mob(EntityType<? extends Mob> type, Level level) {
        super(type, level);
        this.f_21342_ = new MoveControl(this);
        this.f_21344_ = m_6037_(level);
    }

    /** The attributes every mob has. */
    public static AttributeSupplier.Builder m_21552_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22277_, 16.0);
    }

    protected PathNavigation m_6037_(Level level) {
        return new PathNavigation(this, level);
    }

    public PathNavigation m_21573_() {
        return f_21344_;
    }

    public MoveControl m_21566_() {
        return f_21342_;
    }

    /* ------------------------------------------------------------------ target */

    @Nullable
    public LivingEntity m_5448_() {
        return target;
    }

    /** Sets the target (null to drop it) unless LivingChangeTargetEvent is canceled. */
    public void m_6710_(@Nullable LivingEntity target) {
        if (target == this.target) {
            return;
        }
        // A listener cannot swap the target here. Forge's Mob takes the event's new target rather
        // than the argument.
        if (!MinecraftForge.EVENT_BUS.post(new LivingChangeTargetEvent(this, target))) {
            this.target = target;
        }
    }

    /** Strikes an entity in melee with its attack damage. */
    public boolean doHurtTarget(Entity victim) {
        return victim.m_6469_(m_269291_().mobAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** Whether being hurt makes it turn on the attacker. */
    protected boolean retaliates() {
        return true;
    }

    @Override
    protected void onHurtBy(LivingEntity attacker) {
        if (retaliates() && target == null && attacker.m_6084_()) {
            m_6710_(attacker);
        }
    }

    /** Drops a dead or removed target, walks toward a living one, and moves along its navigation. */
    @Override
    public void tick() {
        // Any target is chased directly every tick in this stub. In Minecraft a mob moves toward a
        // target only through the goals it runs.
        super.tick();
        if (!m_6084_()) {
            return;
        }
        if (target != null && (!target.m_6084_() || target.m_9236_() != m_9236_())) {
            m_6710_(null);
        }
        if (target != null) {
            if (m_20280_(target) > REACH * REACH) {
                f_21344_.m_5624_(target, 1.0);
            } else {
                f_21344_.m_26573_();
            }
        }
        f_21344_.tick();
    }

    /* ------------------------------------------------------------------ spawning */

    /** Finishes setting up a freshly spawned mob; returns the group data for the next member. */
    @Nullable
    public SpawnGroupData m_6518_(ServerLevelAccessor level, DifficultyInstance difficulty, MobSpawnType reason,
            @Nullable SpawnGroupData groupData, @Nullable CompoundTag tag) {
        // Returns the group data untouched, unlike Minecraft, which also gives a random
        // follow-range bonus and sometimes makes the mob left-handed.
        return groupData;
    }

    @Override
    public int m_213860_() {
        return f_21364_;
    }

    /* ------------------------------------------------------------------ leash */

    public boolean m_21523_() {
        // Always false in this stub, whereas Minecraft reports whether a leash holder is set.
        return false;
    }

    /* ------------------------------------------------------------------ equipment */

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return slot.m_20743_() == EquipmentSlot.Type.HAND ? handItems[slot.m_20749_()] : armorItems[slot.m_20749_()];
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        if (slot.m_20743_() == EquipmentSlot.Type.HAND) {
            handItems[slot.m_20749_()] = stack;
        } else {
            armorItems[slot.m_20749_()] = stack;
        }
        detectEquipmentUpdates();
    }

    /**
     * Turns this mob into another type (a zombie drowning, a villager struck by lightning): the outcome takes its
     * place, name and equipment and joins the level, this one is discarded, then LivingConversionEvent.Post.
     */
    @Nullable
    public <T extends Mob> T convertTo(EntityType<T> type) {
        if (m_213877_()) {
            return null;
        }
        T outcome = type.m_20615_(m_9236_());
        if (outcome == null) {
            return null;
        }
        outcome.m_7678_(m_20185_(), m_20186_(), m_20189_(), m_146908_(), m_146909_());
        outcome.setCustomName(m_7770_());
        // Equipment is always copied here. Minecraft's convertTo takes a flag that decides whether
        // equipment is kept.
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            outcome.m_8061_(slot, m_6844_(slot).m_41777_());
        }
        m_9236_().m_7967_(outcome);
        m_146870_();
        MinecraftForge.EVENT_BUS.post(new LivingConversionEvent.Post(this, outcome));
        return outcome;
    }
}
