// Stand-in for WTHIT's plugin loader and entity tooltip: only what LevelledWorld and the stand-in host call.
package mcp.mobius.waila;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.io.InputStreamReader;
import java.io.Reader;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;

import mcp.mobius.waila.api.IClientRegistrar;
import mcp.mobius.waila.api.IEntityAccessor;
import mcp.mobius.waila.api.IEntityComponentProvider;
import mcp.mobius.waila.api.IPluginConfig;
import mcp.mobius.waila.api.ITooltip;
import mcp.mobius.waila.api.IWailaClientPlugin;

import net.minecraft.network.chat.Component;
import net.minecraft.world.entity.Entity;

import org.slf4j.Logger;

/** Host: {@code new Waila()}, then {@link #load(ClassLoader)}, then {@link #look(Entity)}. */
public final class Waila implements IClientRegistrar {
    private static final Logger LOGGER = LogUtils.getLogger();
    /** The plugin declaration file every mod ships at its class path root. */
    public static final String DECLARATION = "waila_plugins.json";
    private static final IPluginConfig CONFIG = new IPluginConfig() {
    };

    private record Registration(IEntityComponentProvider provider, Class<?> clazz) {
    }

    private final List<Registration> bodyProviders = new ArrayList<>();

    /**
     * Reads every waila_plugins.json on the class path ({"id": {"entrypoints": {"client": "class"}}}), constructs
     * each client entrypoint and lets it register; returns the plugin ids loaded.
     */
    public List<String> load(ClassLoader loader) throws IOException {
        List<String> loaded = new ArrayList<>();
        for (URL file : Collections.list(loader.getResources(DECLARATION))) {
            JsonObject plugins;
            try (Reader reader = new InputStreamReader(file.openStream(), StandardCharsets.UTF_8)) {
                plugins = JsonParser.parseReader(reader).getAsJsonObject();
            } catch (RuntimeException e) {
                LOGGER.error("WTHIT: unreadable {}", file, e);
                continue;
            }
            for (Map.Entry<String, JsonElement> plugin : plugins.entrySet()) {
                JsonObject entrypoints = plugin.getValue().getAsJsonObject().getAsJsonObject("entrypoints");
                JsonElement client = entrypoints == null ? null : entrypoints.get("client");
                if (client == null) continue;
                try {
                    Object instance = Class.forName(client.getAsString(), true, loader).getDeclaredConstructor().newInstance();
                    ((IWailaClientPlugin) instance).register(this);
                    loaded.add(plugin.getKey());
                    LOGGER.info("WTHIT: loaded plugin {} ({})", plugin.getKey(), client.getAsString());
                } catch (ReflectiveOperationException | ClassCastException | LinkageError e) {
                    LOGGER.error("WTHIT: could not load plugin {}", plugin.getKey(), e);
                }
            }
        }
        return loaded;
    }

    @Override
    public void body(IEntityComponentProvider provider, Class<?> clazz) {
        bodyProviders.add(new Registration(provider, clazz));
    }

    /** The body lines WTHIT shows for a looked-at entity, from every provider registered for its class or a superclass. */
    public List<String> look(Entity entity) {
        List<Component> lines = new ArrayList<>();
        ITooltip tooltip = lines::add;
        IEntityAccessor accessor = () -> entity;
        // Providers run only in registration order; WTHIT also orders body providers by a
        // registration priority, which this stub lacks.
        for (Registration registration : bodyProviders) {
            if (registration.clazz().isInstance(entity)) {
                registration.provider().appendBody(tooltip, accessor, CONFIG);
            }
        }
        return lines.stream().map(Component::getString).toList();
    }
}
