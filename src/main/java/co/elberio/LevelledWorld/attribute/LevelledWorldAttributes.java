/*
 * Registers one attribute through a DeferredRegister. When Forge fires the attribute modification
 * event, it attaches that attribute to each living entity type in the event that lacks it.
 * register must be called with the mod bus during mod construction, or neither step happens.
 */
package co.elberio.LevelledWorld.attribute;

import co.elberio.LevelledWorld.LevelledWorld;

import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.RangedAttribute;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.registries.DeferredRegister;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.RegistryObject;

/**
 * The `levelledworld:level` attribute: base value 0, maximum 1024, synced to
 * clients, and added to every entity type.
 */
public final class LevelledWorldAttributes {

    public static final DeferredRegister<Attribute> ATTRIBUTES =
            DeferredRegister.create(ForgeRegistries.ATTRIBUTES, LevelledWorld.MOD_ID);

    public static final RegistryObject<Attribute> LEVEL = ATTRIBUTES.register("level",
            () -> new RangedAttribute("attribute.name.levelledworld.level", 0.0d, 0.0d, 1024.0d).m_22084_(true));

    public static void register(IEventBus modBus) {
        ATTRIBUTES.register(modBus);
        modBus.addListener(LevelledWorldAttributes::addToAllTypes);
    }

    private static void addToAllTypes(EntityAttributeModificationEvent event) {
        Attribute level = LEVEL.get();
        for (EntityType<? extends LivingEntity> type : event.getTypes()) {
            // The has check skips types that already carry the attribute, so none gets it added
            // twice.
            if (!event.has(type, level)) {
                event.add(type, level);
            }
        }
    }

    private LevelledWorldAttributes() {
    }
}
