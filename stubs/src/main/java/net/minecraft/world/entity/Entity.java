// Stand-in for Minecraft's Entity: id, UUID, type, level, position, persistent data, random source, riding and fire.
package net.minecraft.world.entity;

import com.mojang.logging.LogUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;
import java.util.concurrent.atomic.AtomicInteger;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.util.RandomSource;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.damagesource.DamageSources;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.level.ChunkPos;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

import org.jetbrains.annotations.Nullable;
import org.slf4j.Logger;

public abstract class Entity {
    protected static final Logger LOGGER = LogUtils.getLogger();
    private static final AtomicInteger ENTITY_COUNTER = new AtomicInteger();
    private static final DamageSources DAMAGE_SOURCES = new DamageSources();

    /** Why an entity left its level. */
    public enum RemovalReason {
        KILLED, DISCARDED
    }

    private final EntityType<?> type;
    private Level level;
    private final int id = ENTITY_COUNTER.incrementAndGet();
    /** Seeded from the id, so a run of the host is repeatable. */
    protected final RandomSource f_19796_ = RandomSource.create(id * 0x9E3779B97F4A7C15L);
    private UUID uuid;
    private double x;
    private double y;
    private double z;
    private float yRot;
    private float xRot;
    /** Ticks this entity has lived. */
    public int f_19797_;
    @Nullable
    private RemovalReason removalReason;
    @Nullable
    private CompoundTag persistentData;
    @Nullable
    private Entity vehicle;
    private final List<Entity> passengers = new ArrayList<>();
    @Nullable
    private Component customName;
    private int remainingFireTicks;

    protected Entity(EntityType<?> type, Level level) {
        this.type = type;
        this.level = level;
        this.uuid = new UUID((f_19796_.m_188505_() & ~0xF000L) | 0x4000L,
                (f_19796_.m_188505_() & 0x3FFFFFFFFFFFFFFFL) | 0x8000000000000000L);
    }

    public int m_19879_() {
        return id;
    }

    public UUID m_20148_() {
        return uuid;
    }

    protected void setUUID(UUID uuid) {
        this.uuid = uuid;
    }

    public EntityType<?> m_6095_() {
        return type;
    }

    public Level m_9236_() {
        return level;
    }

    /** Moves the entity to another level object (the host does this on a change of dimension). */
    public void setLevel(Level level) {
        this.level = level;
    }

    /** Data mods keep on the entity; never null. */
    public CompoundTag getPersistentData() {
        if (persistentData == null) {
            persistentData = new CompoundTag();
        }
        return persistentData;
    }

    public RandomSource m_217043_() {
        return f_19796_;
    }

    /* ------------------------------------------------------------------ position */

    public double m_20185_() {
        return x;
    }

    public double m_20186_() {
        return y;
    }

    public double m_20189_() {
        return z;
    }

    public Vec3 m_20182_() {
        return new Vec3(x, y, z);
    }

    public BlockPos m_20183_() {
        return BlockPos.m_274561_(x, y, z);
    }

    public ChunkPos m_146902_() {
        return new ChunkPos(m_20183_());
    }

    public float m_146908_() {
        return yRot;
    }

    public float m_146909_() {
        return xRot;
    }

    public float m_5675_(float partialTick) {
        // Ignores partialTick; Minecraft interpolates between the previous and current yaw.
        return yRot;
    }

    public void setPos(double x, double y, double z) {
        this.x = x;
        this.y = y;
        this.z = z;
    }

    /** Places the entity and turns it. */
    public void m_7678_(double x, double y, double z, float yRot, float xRot) {
        setPos(x, y, z);
        this.yRot = yRot;
        this.xRot = xRot;
    }

    public void m_6021_(double x, double y, double z) {
        setPos(x, y, z);
    }

    public float m_20205_() {
        return type.m_20678_();
    }

    public float m_20206_() {
        return type.m_20679_();
    }

    public AABB m_20191_() {
        double half = m_20205_() / 2.0;
        return new AABB(x - half, y, z - half, x + half, y + m_20206_(), z + half);
    }

    public float m_20270_(Entity other) {
        return (float) Math.sqrt(m_20280_(other));
    }

    public double m_20280_(Entity other) {
        return m_20275_(other.x, other.y, other.z);
    }

    public double m_20275_(double x, double y, double z) {
        double dx = this.x - x;
        double dy = this.y - y;
        double dz = this.z - z;
        return dx * dx + dy * dy + dz * dz;
    }

    /* ------------------------------------------------------------------ life */

    public boolean m_6084_() {
        return !m_213877_();
    }

    public boolean m_213877_() {
        return removalReason != null;
    }

    @Nullable
    public RemovalReason m_146911_() {
        return removalReason;
    }

    /** Marks the entity removed; its level drops it at the end of the tick (EntityLeaveLevelEvent). */
    public void remove(RemovalReason reason) {
        if (removalReason != null) {
            return;
        }
        removalReason = reason;
        for (Entity passenger : List.copyOf(passengers)) {
            passenger.stopRiding();
        }
        stopRiding();
    }

    /** Removes the entity without a death: no drops, no credit. */
    public void m_146870_() {
        remove(RemovalReason.DISCARDED);
    }

    /** Whether the entity is in its level's entity list (Forge's flag). */
    public boolean isAddedToWorld() {
        return level != null && level.getEntity(uuid) == this;
    }

    /** One game tick: age, fire, and a rider following its mount. */
    public void tick() {
        f_19797_++;
        if (vehicle != null) {
            // Seats the rider on the mount's full height; Minecraft places it at the mount's
            // riding offset, by default three quarters of its height.
            setPos(vehicle.x, vehicle.y + vehicle.m_20206_(), vehicle.z);
        }
        if (remainingFireTicks > 0) {
            if (m_5825_()) {
                remainingFireTicks = Math.max(0, remainingFireTicks - 4);
            } else {
                if (remainingFireTicks % 20 == 0) {
                    m_6469_(m_269291_().onFire(), 1.0F);
                }
                remainingFireTicks--;
            }
        }
    }

    public DamageSources m_269291_() {
        // One shared set for every entity; Minecraft takes the damage sources from the entity's
        // level.
        return DAMAGE_SOURCES;
    }

    /** Hurts the entity; plain entities take no damage. Returns whether the hit landed. */
    public boolean m_6469_(DamageSource source, float amount) {
        return false;
    }

    /* ------------------------------------------------------------------ fire */

    public boolean m_5825_() {
        return type.m_20672_();
    }

    public void m_20254_(int seconds) {
        // No fire protection dampening here; Minecraft shortens the burn of living entities by
        // their fire protection enchantment.
        remainingFireTicks = Math.max(remainingFireTicks, seconds * 20);
    }

    public void m_20095_() {
        remainingFireTicks = 0;
    }

    public int m_20094_() {
        return remainingFireTicks;
    }

    /* ------------------------------------------------------------------ riding */

    @Nullable
    public Entity m_20202_() {
        return vehicle;
    }

    public boolean m_20159_() {
        return vehicle != null;
    }

    public boolean m_20160_() {
        return !passengers.isEmpty();
    }

    public boolean startRiding(Entity mount) {
        if (mount == this || mount.m_213877_() || m_213877_()) {
            return false;
        }
        // Mounting the current vehicle again re-seats and returns true here; Minecraft returns
        // false, and also refuses a mount that rides this entity or cannot take passengers.
        stopRiding();
        vehicle = mount;
        mount.passengers.add(this);
        setPos(mount.x, mount.y + mount.m_20206_(), mount.z);
        return true;
    }

    public void stopRiding() {
        if (vehicle != null) {
            vehicle.passengers.remove(this);
            vehicle = null;
        }
    }

    /* ------------------------------------------------------------------ names */

    public Component m_5446_() {
        return customName != null ? customName : type.m_20676_();
    }

    public boolean m_8077_() {
        return customName != null;
    }

    @Nullable
    public Component m_7770_() {
        return customName;
    }

    public void setCustomName(@Nullable Component name) {
        this.customName = name;
    }

    /** Whether the entity is hidden from the viewer; nothing is invisible here. */
    public boolean m_20177_(Player viewer) {
        return false;
    }

    @Override
    public String toString() {
        return String.format(java.util.Locale.ROOT, "%s['%s'/%d, l='%s', x=%.2f, y=%.2f, z=%.2f]",
                getClass().getSimpleName(), m_5446_().getString(), id,
                level == null ? "~NULL~" : level.m_46472_().m_135782_(), x, y, z);
    }
}
