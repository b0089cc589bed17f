// Stand-in for Minecraft's Player: a named living entity with an inventory, experience and a game mode.
package net.minecraft.world.entity.player;

import java.nio.charset.StandardCharsets;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.AttributeSupplier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.level.Level;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.TickEvent;

public abstract class Player extends LivingEntity {
    private final Inventory inventory = new Inventory(this);
    private final String name;
    private int totalExperience;

    /** A player with the offline UUID of its name. */
    protected Player(Level level, String name) {
        super(EntityType.PLAYER, level);
        this.name = name;
        // The game takes the UUID from the player's profile; here it is always the offline UUID of
        // the name.
        setUUID(UUID.nameUUIDFromBytes(("OfflinePlayer:" + name).getBytes(StandardCharsets.UTF_8)));
    }

    public static AttributeSupplier.Builder m_36340_() {
        return LivingEntity.m_21183_().m_22268_(Attributes.f_22281_, 1.0).m_22268_(Attributes.f_22279_, 0.1);
    }

    public Inventory m_150109_() {
        return inventory;
    }

    @Override
    public Component m_5446_() {
        return Component.m_237113_(name);
    }

    public String getScoreboardName() {
        return name;
    }

    public boolean m_5833_() {
        // Always false; the game's reflects spectator mode.
        return false;
    }

    public boolean m_7500_() {
        // Always false; the game's reflects creative mode.
        return false;
    }

    public void giveExperiencePoints(int points) {
        totalExperience += points;
    }

    public int totalExperience() {
        return totalExperience;
    }

    /** Strikes an entity in melee with the player's attack damage (held weapon included). */
    public boolean attack(Entity target) {
        // Only the bare attack damage, with no cooldown scaling, crits, sweep or knockback; the
        // game's attack returns nothing.
        return target.m_6469_(m_269291_().playerAttack(this), (float) m_21133_(Attributes.f_22281_));
    }

    /** A player tick, between PlayerTickEvent START and END. */
    @Override
    public void tick() {
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.START, this));
        super.tick();
        MinecraftForge.EVENT_BUS.post(new TickEvent.PlayerTickEvent(TickEvent.Phase.END, this));
    }

    /** Players stay in the level when dead (they respawn). */
    @Override
    protected boolean removesWhenDead() {
        return false;
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return switch (slot) {
            case MAINHAND -> inventory.m_36056_();
            case OFFHAND -> inventory.f_35976_.get(0);
            default -> inventory.f_35975_.get(slot.m_20749_());
        };
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        switch (slot) {
            case MAINHAND -> inventory.f_35974_.set(inventory.f_35977_, stack);
            case OFFHAND -> inventory.f_35976_.set(0, stack);
            default -> inventory.f_35975_.set(slot.m_20749_(), stack);
        }
        detectEquipmentUpdates();
    }
}
