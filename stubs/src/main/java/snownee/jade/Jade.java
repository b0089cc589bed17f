// Stand-in for Jade's plugin loader and entity tooltip: only what LevelledWorld and the stand-in host call.
package snownee.jade;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.stream.Stream;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;

import snownee.jade.api.EntityAccessor;
import snownee.jade.api.IEntityComponentProvider;
import snownee.jade.api.ITooltip;
import snownee.jade.api.IWailaClientRegistration;
import snownee.jade.api.IWailaPlugin;
import snownee.jade.api.WailaPlugin;
import snownee.jade.api.config.IPluginConfig;

/** Host: {@code new Jade()}, then {@link #load(ClassLoader)}, then {@link #look(Entity)}. */
public final class Jade implements IWailaClientRegistration {
    private static final Logger LOGGER = LogUtils.getLogger();
    private static final byte[] DESCRIPTOR = ("L" + WailaPlugin.class.getName().replace('.', '/') + ";")
            .getBytes(StandardCharsets.UTF_8);
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private record Registration(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {
    }

    private final List<Registration> entityProviders = new ArrayList<>();

    /** Finds every @WailaPlugin class in the loader's class folders and loads them; returns their names. */
    public List<String> load(ClassLoader loader) throws IOException {
        List<String> names = new ArrayList<>();
        // Plugins are found by scanning the class files under folder roots for the annotation's
        // descriptor bytes, whereas Jade on Forge reads the loader's annotation scan data. Classes
        // packed in jars are skipped.
        for (URL root : Collections.list(loader.getResources(""))) {
            if (!"file".equals(root.getProtocol())) continue;
            Path dir;
            try {
                dir = Path.of(root.toURI());
            } catch (URISyntaxException e) {
                continue;
            }
            try (Stream<Path> files = Files.walk(dir)) {
                for (Path file : (Iterable<Path>) files.filter(p -> p.toString().endsWith(".class"))::iterator) {
                    if (contains(Files.readAllBytes(file), DESCRIPTOR)) {
                        String relative = dir.relativize(file).toString();
                        names.add(relative.substring(0, relative.length() - 6).replace('\\', '/').replace('/', '.'));
                    }
                }
            }
        }
        return load(names, loader);
    }

    /** Loads the named classes that carry @WailaPlugin: constructs each and lets it register. */
    private List<String> load(Collection<String> classNames, ClassLoader loader) {
        List<String> loaded = new ArrayList<>();
        for (String name : classNames) {
            try {
                Class<?> type = Class.forName(name, false, loader);
                if (!type.isAnnotationPresent(WailaPlugin.class) || !IWailaPlugin.class.isAssignableFrom(type)) continue;
                IWailaPlugin plugin = (IWailaPlugin) type.getDeclaredConstructor().newInstance();
                // Only registerClient is called here, while Jade also calls each plugin's common
                // register method.
                plugin.registerClient(this);
                loaded.add(name);
                LOGGER.info("Jade: loaded plugin {}", name);
            } catch (ReflectiveOperationException | LinkageError e) {
                LOGGER.error("Jade: could not load plugin {}", name, e);
            }
        }
        return loaded;
    }

    @Override
    public void registerEntityComponent(IEntityComponentProvider provider, Class<? extends Entity> entityClass) {
        entityProviders.add(new Registration(provider, entityClass));
        LOGGER.info("Jade: {} registered for {}", provider.getUid(), entityClass.getSimpleName());
    }

    /** The tooltip lines Jade shows for a looked-at entity: every provider registered for its class or a superclass. */
    public List<String> look(Entity entity) {
        List<Component> lines = new ArrayList<>();
        ITooltip tooltip = lines::add;
        EntityAccessor accessor = () -> entity;
        // Providers run in registration order on every look, without Jade's priority ordering or
        // its per-provider config toggles.
        for (Registration registration : entityProviders) {
            if (registration.entityClass().isInstance(entity)) {
                registration.provider().appendTooltip(tooltip, accessor, CONFIG);
            }
        }
        return lines.stream().map(Component::getString).toList();
    }

    private static boolean contains(byte[] data, byte[] needle) {
        outer:
        for (int i = 0; i <= data.length - needle.length; i++) {
            for (int j = 0; j < needle.length; j++) {
                if (data[i + j] != needle[j]) continue outer;
            }
            return true;
        }
        return false;
    }
}
