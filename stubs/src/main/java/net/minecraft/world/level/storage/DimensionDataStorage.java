// Stand-in for Minecraft's DimensionDataStorage: SavedData by name, cached, read from and written to <folder>/<name>.dat.
package net.minecraft.world.level.storage;

import com.mojang.logging.LogUtils;

import java.io.IOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.function.Function;
import java.util.function.Supplier;

import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.NbtIo;
import net.minecraft.world.level.saveddata.SavedData;
import org.slf4j.Logger;

public class DimensionDataStorage {
    private static final Logger LOGGER = LogUtils.getLogger();

    private final Path folder;
    private final Map<String, SavedData> cache = new LinkedHashMap<>();

    public DimensionDataStorage(Path folder) {
        this.folder = folder;
    }

    public Path file(String name) {
        return folder.resolve(name + ".dat");
    }

    /** The cached data of that name, else the one read from its file, else a new one from create. */
    @SuppressWarnings("unchecked")
    public <T extends SavedData> T m_164861_(Function<CompoundTag, T> load, Supplier<T> create, String name) {
        SavedData cached = cache.get(name);
        if (cached != null) {
            return (T) cached;
        }
        T data = read(load, name);
        if (data == null) {
            data = create.get();
        }
        cache.put(name, data);
        return data;
    }

    private <T extends SavedData> T read(Function<CompoundTag, T> load, String name) {
        Path file = file(name);
        if (!Files.exists(file)) {
            return null;
        }
        try {
            // Minecraft first upgrades the read tag with its data fixers, using the file's
            // DataVersion; this stub hands the data tag to load as read.
            return load.apply(NbtIo.read(file).m_128469_("data"));
        } catch (IOException | RuntimeException e) {
            LOGGER.error("Error loading saved data: {}", name, e);
            return null;
        }
    }

    /** Writes every cached data that changed. */
    public void save() {
        cache.forEach((name, data) -> {
            if (data.isDirty()) {
                try {
                    data.save(file(name));
                } catch (IOException e) {
                    LOGGER.error("Could not save data {}", name, e);
                }
            }
        });
    }
}
