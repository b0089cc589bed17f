// Stand-in for Minecraft's Item: an item kind with its stack size, tooltip and attribute modifiers.
package net.minecraft.world.item;

import com.google.common.collect.ImmutableMultimap;
import com.google.common.collect.Multimap;

import java.util.List;
import java.util.UUID;

import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.level.Level;
import net.minecraftforge.registries.ForgeRegistries;

import org.jetbrains.annotations.Nullable;

public class Item {
    /** The id of a held weapon's attack damage modifier. */
    protected static final UUID BASE_ATTACK_DAMAGE_UUID = UUID.fromString("3f9b5a0c-2d4e-4c41-9f0e-6c1d2a7b8e10");

    public static class Properties {
        int maxStackSize = 64;

        public Properties m_41487_(int maxStackSize) {
            this.maxStackSize = maxStackSize;
            return this;
        }

        /** Durability: a damageable item does not stack. */
        public Properties m_41503_(int maxDamage) {
            // The durability value is ignored here, unlike Minecraft, which stores it as the
            // item's maximum damage as well as limiting the stack to one.
            this.maxStackSize = 1;
            return this;
        }
    }

    private final int maxStackSize;

    public Item(Properties properties) {
        this.maxStackSize = properties.maxStackSize;
    }

    public int m_41459_() {
        return maxStackSize;
    }

    /** Adds the item's own tooltip lines below its name. */
    public void m_7373_(ItemStack stack, @Nullable Level level, List<Component> tooltip, TooltipFlag flag) {
    }

    /** The attribute modifiers the item gives while worn or held in the slot. */
    public Multimap<Attribute, AttributeModifier> m_7167_(EquipmentSlot slot) {
        return ImmutableMultimap.of();
    }

    public String m_5524_() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        return id == null ? "item.unregistered" : "item." + id.m_135827_() + "." + id.m_135815_().replace('/', '.');
    }

    public Component m_7626_(ItemStack stack) {
        return Component.m_237115_(m_5524_());
    }

    @Override
    public String toString() {
        ResourceLocation id = ForgeRegistries.ITEMS.getKey(this);
        // This gives the full namespaced id, while Minecraft's Item.toString gives only the id's
        // path.
        return id == null ? getClass().getSimpleName() : id.toString();
    }
}
