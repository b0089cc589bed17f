// Stand-in for Minecraft's ResourceManager: finds resources by id over the loaded packs, later packs on top.
package net.minecraft.server.packs.resources;

import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.Predicate;

import net.minecraft.resources.ResourceLocation;

public interface ResourceManager {
    Set<String> getNamespaces();

    /** Every pack's copy of the file, bottom pack first. */
    List<Resource> getResourceStack(ResourceLocation id);

    /** Every file under {@code folder} (any namespace) whose id passes the filter, each from its top-most pack. */
    Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter);

    /** Like listResources, with every pack's copy, bottom pack first. */
    Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter);
}
