// Stand-in for Minecraft's LivingEntity: attributes, health, absorption, effects, equipment, hurt and death through the Forge events.
package net.minecraft.world.entity;

import com.google.common.collect.Multimap;

import java.util.Collection;
import java.util.EnumMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.tags.DamageTypeTags;
import net.minecraft.world.InteractionHand;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeMap;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.enchantment.EnchantmentHelper;
import net.minecraft.world.item.enchantment.Enchantments;
import net.minecraft.world.level.Level;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.LootTable;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.LivingAttackEvent;
import net.minecraftforge.event.entity.living.LivingDamageEvent;
import net.minecraftforge.event.entity.living.LivingDeathEvent;
import net.minecraftforge.event.entity.living.LivingEquipmentChangeEvent;
import net.minecraftforge.event.entity.living.LivingExperienceDropEvent;
import net.minecraftforge.event.entity.living.LivingHurtEvent;
import net.minecraftforge.event.entity.living.LootingLevelEvent;

import org.jetbrains.annotations.Nullable;

public abstract class LivingEntity extends Entity {
    /** Ticks a kill still counts as the player's after the player's last hit. */
    private static final int PLAYER_CREDIT_TICKS = 100;
    /** Ticks a dead entity lies before it is removed. */
    private static final int DEATH_TICKS = 20;

    private final AttributeMap attributes;
    private float health;
    private float absorption;
    private final Map<MobEffect, MobEffectInstance> activeEffects = new LinkedHashMap<>();
    private final Map<EquipmentSlot, ItemStack> lastEquipment = new EnumMap<>(EquipmentSlot.class);
    @Nullable
    private Player lastHurtByPlayer;
    private int lastHurtByPlayerTime;
    private boolean dead;
    public int f_20919_;

    protected LivingEntity(EntityType<? extends LivingEntity> type, Level level) {
        super(type, level);
        AttributeSupplier supplier = DefaultAttributes.m_22301_(type) ? DefaultAttributes.m_22297_(type)
                : m_21183_().m_22265_();
        this.attributes = new AttributeMap(supplier);
        this.health = m_21233_();
    }

    /** The attributes every living thing has. */
    public static AttributeSupplier.Builder m_21183_() {
        return AttributeSupplier.m_22244_().m_22266_(Attributes.f_22276_).m_22266_(Attributes.f_22278_)
                .m_22266_(Attributes.f_22279_).m_22266_(Attributes.f_22284_).m_22266_(Attributes.f_22285_);
    }

    @Override
    @SuppressWarnings("unchecked")
    public EntityType<? extends LivingEntity> m_6095_() {
        return (EntityType<? extends LivingEntity>) super.m_6095_();
    }

    /* ------------------------------------------------------------------ attributes and health */

    public AttributeMap m_21204_() {
        return attributes;
    }

    @Nullable
    public AttributeInstance m_21051_(Attribute attribute) {
        return attributes.m_22146_(attribute);
    }

    /** The attribute's value, 0 when the entity does not have it. */
    public double m_21133_(Attribute attribute) {
        // Minecraft throws IllegalArgumentException for an attribute the type lacks, while this
        // stub gives 0.
        AttributeInstance instance = m_21051_(attribute);
        return instance == null ? 0.0 : instance.m_22135_();
    }

    public float m_21223_() {
        return health;
    }

    public float m_21233_() {
        return (float) m_21133_(Attributes.f_22276_);
    }

    /** Sets health, kept between 0 and max health. */
    public void m_21153_(float health) {
        this.health = Math.max(0.0F, Math.min(health, m_21233_()));
    }

    /**
     * No LivingHealEvent is posted here, whereas Forge lets listeners change or cancel a heal
     * through it.
     */
    public void m_5634_(float amount) {
        if (health > 0.0F) {
            m_21153_(health + amount);
        }
    }

    public float m_6103_() {
        return absorption;
    }

    public void m_7911_(float amount) {
        absorption = Math.max(0.0F, amount);
    }

    public boolean m_21224_() {
        return health <= 0.0F;
    }

    @Override
    public boolean m_6084_() {
        return !m_213877_() && health > 0.0F;
    }

    /* ------------------------------------------------------------------ effects */

    /** Adds an effect unless a stronger or longer one of the kind is already on; returns whether it took. */
    public boolean m_147207_(MobEffectInstance effect, @Nullable Entity source) {
        // No MobEffectEvent is posted here, and a weaker but longer effect is turned away.
        // Minecraft asks listeners through MobEffectEvent.Applicable and announces the effect with
        // MobEffectEvent.Added. It also keeps such an effect hidden under the stronger one until
        // the stronger one runs out.
        MobEffectInstance old = activeEffects.get(effect.m_19544_());
        if (old != null && (old.m_19564_() > effect.m_19564_()
                || old.m_19564_() == effect.m_19564_() && old.m_19557_() >= effect.m_19557_())) {
            return false;
        }
        activeEffects.put(effect.m_19544_(), effect);
        effect.m_19544_().addAttributeModifiers(attributes, effect.m_19564_());
        LOGGER.debug("{} gets {}{}", this, effect, source == null ? "" : " from " + source);
        return true;
    }

    public boolean m_21023_(MobEffect effect) {
        return activeEffects.containsKey(effect);
    }

    public Collection<MobEffectInstance> m_21220_() {
        return List.copyOf(activeEffects.values());
    }

    /**
     * No MobEffectEvent.Remove is posted here, so no listener can stop the removal as it can in
     * Forge.
     */
    public boolean m_21195_(MobEffect effect) {
        MobEffectInstance removed = activeEffects.remove(effect);
        if (removed != null) {
            effect.removeAttributeModifiers(attributes);
        }
        return removed != null;
    }

    /* ------------------------------------------------------------------ equipment */

    public abstract ItemStack m_6844_(EquipmentSlot slot);

    /** Puts a stack in a slot; the change is applied (modifiers, LivingEquipmentChangeEvent) at once. */
    public abstract void m_8061_(EquipmentSlot slot, ItemStack stack);

    public ItemStack m_21120_(InteractionHand hand) {
        return m_6844_(hand == InteractionHand.MAIN_HAND ? EquipmentSlot.MAINHAND : EquipmentSlot.OFFHAND);
    }

    public ItemStack m_21205_() {
        return m_6844_(EquipmentSlot.MAINHAND);
    }

    public ItemStack m_21206_() {
        return m_6844_(EquipmentSlot.OFFHAND);
    }

    /** Swaps the attribute modifiers of changed equipment and raises LivingEquipmentChangeEvent for each change. */
    public void detectEquipmentUpdates() {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            ItemStack now = m_6844_(slot);
            ItemStack before = lastEquipment.getOrDefault(slot, ItemStack.f_41583_);
            if (ItemStack.m_41728_(now, before)) {
                continue;
            }
            applyModifiers(before.m_41638_(slot), false);
            applyModifiers(now.m_41638_(slot), true);
            lastEquipment.put(slot, now.m_41777_());
            MinecraftForge.EVENT_BUS.post(new LivingEquipmentChangeEvent(this));
        }
    }

    private void applyModifiers(Multimap<Attribute, AttributeModifier> modifiers, boolean add) {
        modifiers.forEach((attribute, modifier) -> {
            AttributeInstance instance = m_21051_(attribute);
            if (instance != null) {
                instance.m_22120_(modifier.m_22209_());
                if (add) {
                    instance.m_22118_(modifier);
                }
            }
        });
    }

    /* ------------------------------------------------------------------ ticking */

    @Override
    public void tick() {
        super.tick();
        for (MobEffectInstance effect : List.copyOf(activeEffects.values())) {
            if (!effect.tick()) {
                m_21195_(effect.m_19544_());
            }
        }
        if (lastHurtByPlayerTime > 0 && --lastHurtByPlayerTime == 0) {
            lastHurtByPlayer = null;
        }
        detectEquipmentUpdates();
        if (m_21224_() && removesWhenDead() && ++f_20919_ >= DEATH_TICKS && !m_213877_()) {
            remove(RemovalReason.KILLED);
        }
    }

    /** Whether a dead one leaves the level after lying there a second. */
    protected boolean removesWhenDead() {
        return true;
    }

    /* ------------------------------------------------------------------ combat */

    public boolean m_142582_(Entity other) {
        // There is no block check here, so anything within 128 blocks on the same level always
        // counts as seen. Minecraft also casts a ray that walls block.
        return other.m_9236_() == m_9236_() && m_20280_(other) <= 128.0 * 128.0;
    }

    /**
     * Hurts the entity: LivingAttackEvent (cancel stops it), LivingHurtEvent (may change the amount), armour,
     * absorption, LivingDamageEvent (may change the amount), then health; death at 0. Returns whether it landed.
     */
    @Override
    public boolean m_6469_(DamageSource source, float amount) {
        // There is no hurt cooldown, shield block or knockback in this stub, so every hit lands in
        // full. After a hit, Minecraft lets only a bigger hit through during the invulnerable
        // ticks, and it knocks the victim back.
        if (m_9236_().f_46443_ || m_213877_() || m_21224_()) {
            return false;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingAttackEvent(this, source))) {
            return false;
        }
        if (m_5825_() && source.m_269533_(DamageTypeTags.f_268745_)) {
            return false;
        }
        Entity attacker = source.m_7639_();
        if (attacker instanceof Player player) {
            lastHurtByPlayer = player;
            lastHurtByPlayerTime = PLAYER_CREDIT_TICKS;
        }
        LivingHurtEvent hurt = new LivingHurtEvent(this, source, amount);
        if (MinecraftForge.EVENT_BUS.post(hurt) || hurt.getAmount() <= 0.0F) {
            return false;
        }
        // Armour always applies here, and nothing is taken off for the Resistance effect or
        // protection enchantments. Minecraft skips armour for damage that bypasses it and wears
        // the armour down. It then reduces the damage for both.
        float damage = afterArmor(hurt.getAmount());
        float absorbed = Math.min(absorption, damage);
        absorption -= absorbed;
        damage -= absorbed;
        if (damage > 0.0F) {
            LivingDamageEvent event = new LivingDamageEvent(this, source, damage);
            if (MinecraftForge.EVENT_BUS.post(event)) {
                return false;
            }
            damage = event.getAmount();
            m_21153_(health - damage);
        }
        LOGGER.debug("{} took {} damage from {} ({} absorbed), health {}/{}", this, damage, source, absorbed,
                health, m_21233_());
        if (m_21224_()) {
            m_6667_(source);
        } else if (attacker instanceof LivingEntity living && living != this) {
            onHurtBy(living);
        }
        return true;
    }

    /** Armour takes 4% of the damage per counted point, up to 80% at 20 points. */
    protected float afterArmor(float damage) {
        // Toughness lets armour hold up against heavy hits: the armour that counts falls as the damage grows.
        double armor = m_21133_(Attributes.f_22284_);
        double toughness = m_21133_(Attributes.f_22285_);
        double counted = Math.min(20.0, Math.max(armor / 5.0, armor - damage / (2.0 + toughness / 4.0)));
        return (float) (damage * (1.0 - counted / 25.0));
    }

    /** Called when a living attacker has hurt this entity without killing it. */
    protected void onHurtBy(LivingEntity attacker) {
    }

    /** Dies: LivingDeathEvent (cancel keeps it from dying), then loot and experience. */
    public void m_6667_(DamageSource source) {
        if (m_213877_() || dead) {
            return;
        }
        if (MinecraftForge.EVENT_BUS.post(new LivingDeathEvent(this))) {
            return;
        }
        dead = true;
        LOGGER.info("{} died ({})", m_5446_().getString(), source.m_19385_());
        if (m_9236_() instanceof ServerLevel level) {
            dropAllDeathLoot(level, source);
        }
    }

    /** The loot table of the type, e.g. minecraft:entities/zombie. */
    public ResourceLocation m_5743_() {
        return m_6095_().m_20677_();
    }

    /** Experience dropped when a player killed it. */
    public int m_213860_() {
        return 0;
    }

    protected void dropAllDeathLoot(ServerLevel level, DamageSource source) {
        Entity killer = source.m_7639_();
        int looting = killer instanceof LivingEntity living
                ? EnchantmentHelper.m_44843_(Enchantments.MOB_LOOTING, living.m_21205_()) : 0;
        LootingLevelEvent lootingEvent = new LootingLevelEvent(this, source, looting);
        MinecraftForge.EVENT_BUS.post(lootingEvent);
        looting = lootingEvent.getLootingLevel();
        boolean byPlayer = lastHurtByPlayerTime > 0 && lastHurtByPlayer != null;

        LootTable table = level.m_7654_().getLootData().m_278676_(m_5743_());
        LootContext context = new LootContext(level)
                .with(LootContextParams.f_81455_, this)
                .with(LootContextParams.f_81460_, m_20182_())
                .with(LootContextParams.KILLER_ENTITY, killer)
                .with(LootContextParams.DIRECT_KILLER_ENTITY, source.m_7640_())
                .with(LootContextParams.f_81456_, byPlayer ? lastHurtByPlayer : null)
                .withLootingModifier(looting);
        LOGGER.info("{} drops loot of {} (looting {})", m_5446_().getString(), m_5743_(), looting);
        // No LivingDropsEvent is posted here, and Forge uses that event to let listeners see and
        // change the death drops.
        table.getRandomItems(context).forEach(this::spawnAtLocation);

        if (byPlayer) {
            LivingExperienceDropEvent xp = new LivingExperienceDropEvent(this, lastHurtByPlayer, m_213860_());
            if (!MinecraftForge.EVENT_BUS.post(xp) && xp.getDroppedExperience() > 0) {
                LOGGER.info("{} dropped {} experience", m_5446_().getString(), xp.getDroppedExperience());
                // The points go straight to the player in this stub, whereas Minecraft drops
                // experience orbs where the entity died.
                lastHurtByPlayer.giveExperiencePoints(xp.getDroppedExperience());
            }
        }
    }

    /** Drops a stack where the entity stands (item entities are not modelled: logged). */
    public void spawnAtLocation(ItemStack stack) {
        if (!stack.m_41619_()) {
            LOGGER.info("{} dropped {}", m_5446_().getString(), stack);
        }
    }
}
