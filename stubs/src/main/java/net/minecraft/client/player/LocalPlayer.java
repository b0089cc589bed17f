// Stand-in for Minecraft's LocalPlayer: the client's player, mirroring its server player (single player), only what LevelledWorld and the stand-in host call.
package net.minecraft.client.player;

import java.util.Collection;

import net.minecraft.client.multiplayer.ClientLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.world.effect.MobEffect;
import net.minecraft.world.effect.MobEffectInstance;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.player.Player;
import net.minecraft.world.item.ItemStack;

/**
 * Position and facing follow the server player at each client tick ({@link #clientTick}); equipment,
 * attributes, effects, game mode and line of sight are read from it directly.
 */
public class LocalPlayer extends Player {
    private final ServerPlayer server;

    public LocalPlayer(ClientLevel level, ServerPlayer server) {
        super(level, server.getScoreboardName());
        this.server = server;
        follow();
    }

    public ServerPlayer serverPlayer() {
        return server;
    }

    /** One client tick: this player ages and takes the server player's position and facing. */
    public void clientTick() {
        // Only the age and position change each tick, unlike Minecraft's LocalPlayer, whose tick
        // also reads input, moves and sends its state to the server.
        f_19797_++;
        follow();
    }

    private void follow() {
        m_7678_(server.m_20185_(), server.m_20186_(), server.m_20189_(), server.m_146908_(), server.m_146909_());
    }

    @Override
    public ItemStack m_6844_(EquipmentSlot slot) {
        return server.m_6844_(slot);
    }

    @Override
    public void m_8061_(EquipmentSlot slot, ItemStack stack) {
        server.m_8061_(slot, stack);
    }

    @Override
    public AttributeInstance m_21051_(Attribute attribute) {
        // Null only while the Player constructor runs.
        return server == null ? super.m_21051_(attribute) : server.m_21051_(attribute);
    }




    @Override
    public boolean m_21023_(MobEffect effect) {
        return server.m_21023_(effect);
    }

    @Override
    public Collection<MobEffectInstance> m_21220_() {
        return server.m_21220_();
    }

    @Override
    public boolean m_5833_() {
        return server.m_5833_();
    }

    @Override
    public boolean m_7500_() {
        return server.m_7500_();
    }

    /** What the server player can see is what this client sees. */
    @Override
    public boolean m_142582_(Entity other) {
        return server.m_142582_(other);
    }
}
