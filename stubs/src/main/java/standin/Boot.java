// Stand-in host's mod loading: what Forge does once per game start, from the class path scan to InterModComms.
package standin;

import java.io.IOException;
import java.io.InputStream;
import java.io.Reader;
import java.io.UncheckedIOException;
import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.net.URI;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.FileSystem;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeSet;
import java.util.stream.Collectors;
import java.util.stream.Stream;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import net.minecraft.client.Minecraft;
import net.minecraft.network.chat.MutableComponent;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.packs.resources.MultiPackResourceManager;
import net.minecraft.server.packs.resources.Resource;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.DefaultAttributes;
import net.minecraft.world.item.CreativeModeTab;
import net.minecraft.world.item.CreativeModeTabs;
import net.minecraft.world.item.Item;
import net.minecraftforge.api.distmarker.Dist;
import net.minecraftforge.client.event.RegisterGuiOverlaysEvent;
import net.minecraftforge.client.event.RegisterKeyMappingsEvent;
import net.minecraftforge.client.gui.overlay.ForgeGui;
import net.minecraftforge.event.BuildCreativeModeTabContentsEvent;
import net.minecraftforge.event.entity.EntityAttributeModificationEvent;
import net.minecraftforge.eventbus.api.Event;
import net.minecraftforge.eventbus.api.IEventBus;
import net.minecraftforge.fml.ModList;
import net.minecraftforge.fml.ModLoadingContext;
import net.minecraftforge.fml.common.Mod;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.fml.event.lifecycle.FMLCommonSetupEvent;
import net.minecraftforge.fml.event.lifecycle.FMLClientSetupEvent;
import net.minecraftforge.fml.event.lifecycle.InterModEnqueueEvent;
import net.minecraftforge.fml.event.lifecycle.InterModProcessEvent;
import net.minecraftforge.fml.event.lifecycle.ParallelDispatchEvent;
import net.minecraftforge.fml.javafmlmod.AutomaticEventSubscriber;
import net.minecraftforge.fml.javafmlmod.FMLJavaModLoadingContext;
import net.minecraftforge.network.NetworkRegistry;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;
import net.minecraftforge.registries.RegisterEvent;

import mcp.mobius.waila.Waila;
import pathcraft.PathCraft;
import snownee.jade.Jade;
import xaero.map.WorldMap;

final class Boot {
    /** The vanilla constant classes: loading them registers their entries in ForgeRegistries. */
    private static final String[] VANILLA = {
        "net.minecraft.world.entity.EntityType", "net.minecraft.world.entity.ai.attributes.Attributes",
        "net.minecraft.world.item.Items", "net.minecraft.world.item.enchantment.Enchantments",
        "net.minecraft.world.effect.MobEffects", "net.minecraft.core.particles.ParticleTypes",
        "net.minecraft.world.level.block.Blocks", "net.minecraft.sounds.SoundEvents",
        "net.minecraft.world.damagesource.DamageTypes", "net.minecraft.tags.DamageTypeTags",
        "net.minecraft.world.entity.ai.attributes.DefaultAttributes"};
    private static final String MOD_DESC = "Lnet/minecraftforge/fml/common/Mod;";
    private static final String SUBSCRIBER_DESC = "Lnet/minecraftforge/fml/common/Mod$EventBusSubscriber;";

    /** Whether the client classes are on the class path (the client stand-ins come in their own round). */
    static final boolean CLIENT = exists("net.minecraft.client.Minecraft");
    /** The constructed mods' event buses, by mod id. */
    static final Map<String, IEventBus> MOD_BUSES = new LinkedHashMap<>();
    /** The mod each registered config belongs to. */
    static final Map<ModConfig, String> CONFIG_OWNERS = new LinkedHashMap<>();

    private Boot() {
    }

    /** PathCraft's stand-in, made when pathcraft is loaded (--pathcraft-contract n, --pathcraft-provider id, --pathcraft-level n). */
    static PathCraft pathCraft;
    /** The one client this process runs (single player), made at client setup; null without client classes. */
    static Minecraft minecraft;
    /** Jade's and WTHIT's stand-ins, which load their plugins at client setup when jade or wthit is loaded. */
    static Jade jade;
    static Waila waila;

    static void run(String[] args) {
        String modList = Host.option(args, "--mods", "");
        List<String> otherMods = modList.isBlank() ? List.of() : Arrays.asList(modList.split(","));
        ClassLoader loader = Host.class.getClassLoader();
        for (String name : VANILLA) {
            load(name, true);
        }
        MutableComponent.setLanguage(language(loader));
        // Forge builds the loaded set from the mod files it discovers; here it comes only from
        // --mods plus three fixed ids, and a scanned @Mod outside it is never constructed.
        Set<String> loaded = new LinkedHashSet<>(List.of("minecraft", "forge", "levelledworld"));
        loaded.addAll(otherMods);
        ModList.get().setLoaded(loaded);
        System.out.println("Mods loaded: " + String.join(", ", loaded) + (CLIENT ? " (with client)" : " (no client yet)"));

        // Scan: the @Mod classes and the @Mod.EventBusSubscriber classes of every mod file on the class path.
        Map<String, Class<?>> mods = new LinkedHashMap<>();
        List<Class<?>> subscribers = new ArrayList<>();
        for (String name : scan(loader)) {
            Class<?> type = load(name, false);
            if (type == null) {
                continue;
            }
            Mod mod = type.getAnnotation(Mod.class);
            if (mod != null) {
                mods.put(mod.value(), type);
            }
            if (type.isAnnotationPresent(Mod.EventBusSubscriber.class)) {
                subscribers.add(type);
            }
        }
        if (!mods.containsKey("levelledworld")) {
            throw new IllegalStateException("No @Mod(\"levelledworld\") class on the class path");
        }

        // Construction: each loaded mod with its own loading context, then its automatic subscribers.
        Dist side = CLIENT ? Dist.CLIENT : Dist.DEDICATED_SERVER;
        Map<String, Integer> injected = new LinkedHashMap<>();
        int skipped = 0;
        // Forge orders construction by declared dependencies; here mods are constructed in the
        // scan's sorted class-name order, since the names come from a TreeSet and this map keeps
        // insertion order.
        for (Map.Entry<String, Class<?>> mod : mods.entrySet()) {
            String id = mod.getKey();
            if (!loaded.contains(id)) {
                continue;
            }
            MOD_BUSES.put(id, FMLJavaModLoadingContext.activate(id).getModEventBus());
            int configsBefore = ModLoadingContext.get().getConfigs().size();
            try {
                mod.getValue().getDeclaredConstructor().newInstance();
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException("Could not construct mod " + id, e.getCause() != null ? e.getCause() : e);
            }
            List<ModConfig> configs = ModLoadingContext.get().getConfigs();
            configs.subList(configsBefore, configs.size()).forEach(config -> CONFIG_OWNERS.put(config, id));
            for (Class<?> type : subscribers) {
                Mod.EventBusSubscriber annotation = type.getAnnotation(Mod.EventBusSubscriber.class);
                // Forge gives a subscriber with no modid the id of the mod in its own mod file;
                // here it always goes to levelledworld.
                String owner = annotation.modid().isEmpty() ? "levelledworld" : annotation.modid();
                if (!owner.equals(id)) {
                    continue;
                }
                if (AutomaticEventSubscriber.inject(type, side)) {
                    injected.merge(annotation.bus().name(), 1, Integer::sum);
                } else {
                    skipped++;
                }
            }
        }
        if (loaded.contains(PathCraft.MOD_ID)) {
            IEventBus bus = FMLJavaModLoadingContext.activate(PathCraft.MOD_ID).getModEventBus();
            MOD_BUSES.put(PathCraft.MOD_ID, bus);
            pathCraft = new PathCraft(Integer.parseInt(Host.option(args, "--pathcraft-contract", "1")),
                    Host.option(args, "--pathcraft-provider", null),
                    Integer.parseInt(Host.option(args, "--pathcraft-level", "1")), bus);
        }
        FMLJavaModLoadingContext.activate("levelledworld");
        System.out.println("Subscribers registered: " + injected.entrySet().stream()
                .map(e -> e.getValue() + " on the " + e.getKey() + " bus").collect(Collectors.joining(", "))
                + (skipped > 0 ? "; " + skipped + " client-only skipped (no client)" : ""));

        postToMods(new RegisterEvent());
        DefaultAttributes.modify(map -> postToMods(new EntityAttributeModificationEvent(map)));
        // Server configs belong to a world: they load when a server starts (Host.loadServerConfigs).
        for (Map.Entry<ModConfig, String> config : CONFIG_OWNERS.entrySet()) {
            if (config.getKey().getType() != ModConfig.Type.SERVER) {
                MOD_BUSES.get(config.getValue()).post(new ModConfigEvent.Loading(config.getKey()));
            }
        }
        buildCreativeTabs();
        postToMods(new FMLCommonSetupEvent());
        clientSetup(args);
        postToMods(new InterModEnqueueEvent());
        if (pathCraft != null) {
            pathCraft.enqueue();
        }
        MOD_BUSES.forEach((id, bus) -> post(bus, new InterModProcessEvent(id)));
        if (pathCraft != null) {
            pathCraft.process();
        }
        report();
    }

    /**
     * Client round: FMLClientSetupEvent, RegisterGuiOverlaysEvent and RegisterKeyMappingsEvent are posted on the
     * mod buses here, when CLIENT; the client-only subscribers were injected above with Dist.CLIENT.
     */
    private static void clientSetup(String[] args) {
        if (!CLIENT) {
            return;
        }
        String world = Host.option(args, "--world", Host.DEFAULT_WORLD);
        Path gameDir = Path.of(Host.option(args, "--gamedir", Path.of(world).toAbsolutePath().getParent().toString()));
        minecraft = new Minecraft(gameDir.toFile());
        MOD_BUSES.forEach((id, bus) -> bus.post(new RegisterGuiOverlaysEvent((ForgeGui) minecraft.f_91065_, id)));
        postToMods(new RegisterKeyMappingsEvent(minecraft.f_91066_));
        postToMods(new FMLClientSetupEvent());
        try {
            jade = ModList.get().isLoaded("jade") ? new Jade() : null;
            waila = ModList.get().isLoaded("wthit") ? new Waila() : null;
            if (jade != null) jade.load(Host.class.getClassLoader());
            if (waila != null) waila.load(Host.class.getClassLoader());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
        if (ModList.get().isLoaded("xaeroworldmap")) WorldMap.start();
        System.out.println("Client: game directory " + gameDir + ", overlays " + ((ForgeGui) minecraft.f_91065_)
                .overlays().keySet() + ", keys " + minecraft.f_91066_.keyMappings().stream().map(k -> k.getName()).toList());
    }

    private static void buildCreativeTabs() {
        for (Field field : CreativeModeTabs.class.getFields()) {
            if (Modifier.isStatic(field.getModifiers()) && field.getType() == ResourceKey.class) {
                try {
                    @SuppressWarnings("unchecked")
                    ResourceKey<CreativeModeTab> key = (ResourceKey<CreativeModeTab>) field.get(null);
                    BuildCreativeModeTabContentsEvent event = new BuildCreativeModeTabContentsEvent(key);
                    postToMods(event);
                    System.out.println("Creative tab " + key.m_135782_() + ": " + event.getEntries().stream()
                            .map(Item::toString).collect(Collectors.joining(", ")));
                } catch (IllegalAccessException e) {
                    throw new IllegalStateException(e);
                }
            }
        }
    }

    /** Prints what the mods registered: configs, attributes on living types, registry entries, channels. */
    private static void report() {
        for (ModConfig config : CONFIG_OWNERS.keySet()) {
            System.out.println("Config " + CONFIG_OWNERS.get(config) + " " + config.getType() + ": "
                    + config.getSpec().getValues().size() + " values");
        }
        List<EntityType<?>> living = ForgeRegistries.ENTITY_TYPES.getValues().stream()
                .filter(DefaultAttributes::m_22301_).toList();
        for (Attribute attribute : ForgeRegistries.ATTRIBUTES.getValues()) {
            ResourceLocation id = ForgeRegistries.ATTRIBUTES.getKey(attribute);
            if (!id.m_135827_().equals("minecraft")) {
                @SuppressWarnings("unchecked")
                long with = living.stream().filter(type -> DefaultAttributes.m_22297_(
                        (EntityType<? extends net.minecraft.world.entity.LivingEntity>) type).m_22258_(attribute)).count();
                System.out.println("Attribute " + id + " on " + with + " of " + living.size() + " living types");
            }
        }
        printModEntries("Items", ForgeRegistries.ITEMS);
        printModEntries("Loot condition types", ForgeRegistries.LOOT_CONDITION_TYPES);
        printModEntries("Loot modifier codecs", ForgeRegistries.GLOBAL_LOOT_MODIFIER_SERIALIZERS);
        NetworkRegistry.channels().values().stream().sorted((a, b) -> a.getName().compareTo(b.getName()))
                .forEach(channel -> System.out.println("Channel " + channel.getName() + ": "
                        + channel.messageTypes().size() + " messages " + channel.messageTypes().entrySet().stream()
                        .map(e -> e.getKey() + "=" + e.getValue().getSimpleName()).collect(Collectors.joining(", "))));
    }

    private static <T> void printModEntries(String what, IForgeRegistry<T> registry) {
        String ids = registry.getValues().stream().map(registry::getKey).filter(id -> !id.m_135827_().equals("minecraft"))
                .map(ResourceLocation::toString).collect(Collectors.joining(", "));
        System.out.println(what + ": " + (ids.isEmpty() ? "none from mods" : ids));
    }

    /** Posts the event on every constructed mod's bus, then runs the work they enqueued. */
    static void postToMods(Event event) {
        // Forge dispatches ParallelDispatchEvent subclasses to the mods concurrently; here every
        // bus gets the event in turn on the calling thread, and the enqueued work runs once after
        // all of them.
        MOD_BUSES.values().forEach(bus -> bus.post(event));
        if (event instanceof ParallelDispatchEvent dispatch) {
            dispatch.runEnqueuedWork();
        }
    }

    private static void post(IEventBus bus, Event event) {
        bus.post(event);
        if (event instanceof ParallelDispatchEvent dispatch) {
            dispatch.runEnqueuedWork();
        }
    }

    /* ------------------------------------------------------------------ class path */

    /**
     * Class names in the mod files on the class path (roots holding META-INF/mods.toml, as Forge finds mods) and in
     * the class path's directories, whose bytes name @Mod or @Mod.EventBusSubscriber.
     */
    private static Set<String> scan(ClassLoader loader) {
        Set<Path> roots = new LinkedHashSet<>();
        try {
            for (URL url : Collections.list(loader.getResources("META-INF/mods.toml"))) {
                roots.add(root(url.toURI(), 2));
            }
            for (URL url : Collections.list(loader.getResources(""))) {
                if ("file".equals(url.getProtocol())) {
                    roots.add(Path.of(url.toURI()));
                }
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (java.net.URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        Set<String> names = new TreeSet<>();
        for (Path root : roots) {
            try (Stream<Path> walk = Files.walk(root)) {
                walk.filter(p -> p.toString().endsWith(".class")).forEach(file -> {
                    try (InputStream in = Files.newInputStream(file)) {
                        String bytes = new String(in.readAllBytes(), StandardCharsets.ISO_8859_1);
                        // Forge reads annotations from its class scan data; here a raw byte search
                        // decides, so any class whose bytes contain either descriptor is loaded,
                        // and only its real annotations, checked after loading, make it a mod or a
                        // subscriber.
                        if (bytes.contains(MOD_DESC) || bytes.contains(SUBSCRIBER_DESC)) {
                            String relative = root.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                            names.add(relative.substring(0, relative.length() - ".class".length()).replace('/', '.'));
                        }
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                });
            } catch (IOException e) {
                throw new UncheckedIOException(e);
            }
        }
        return names;
    }

    /** The root of a resource found up levels deep: a folder, or the root of a jar's file system. */
    private static Path root(URI uri, int up) throws IOException {
        if ("jar".equals(uri.getScheme())) {
            FileSystem fs;
            try {
                fs = FileSystems.getFileSystem(uri);
            } catch (java.nio.file.FileSystemNotFoundException e) {
                fs = FileSystems.newFileSystem(uri, Map.of());
            }
            return fs.getRootDirectories().iterator().next();
        }
        Path path = Path.of(uri);
        for (int i = 0; i < up; i++) {
            path = path.getParent();
        }
        return path;
    }

    /** The class, or null (with a note) when it cannot be loaded, e.g. it needs classes this round lacks. */
    private static Class<?> load(String name, boolean initialize) {
        try {
            return Class.forName(name, initialize, Host.class.getClassLoader());
        } catch (ClassNotFoundException | LinkageError e) {
            System.out.println("Skipping class " + name + ": " + e);
            return null;
        }
    }

    private static boolean exists(String name) {
        return Host.class.getClassLoader().getResource(name.replace('.', '/') + ".class") != null;
    }

    /** The en_us texts of every assets/<namespace>/lang/en_us.json on the class path, later roots on top. */
    private static Map<String, String> language(ClassLoader loader) {
        MultiPackResourceManager assets = new MultiPackResourceManager("assets",
                MultiPackResourceManager.classPathPacks(loader, "assets"));
        Map<String, String> texts = new HashMap<>();
        for (String namespace : assets.getNamespaces()) {
            for (Resource resource : assets.getResourceStack(new ResourceLocation(namespace, "lang/en_us.json"))) {
                try (Reader reader = resource.openAsReader()) {
                    new Gson().fromJson(reader, JsonObject.class).entrySet()
                            .forEach(e -> texts.put(e.getKey(), e.getValue().getAsString()));
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        return texts;
    }
}
