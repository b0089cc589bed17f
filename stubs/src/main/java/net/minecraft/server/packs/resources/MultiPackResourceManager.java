// Stand-in for Minecraft's MultiPackResourceManager: packs are root folders holding data/<namespace>/<path> (or assets/).
package net.minecraft.server.packs.resources;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.net.URI;
import java.net.URISyntaxException;
import java.net.URL;
import java.nio.file.FileSystemNotFoundException;
import java.nio.file.FileSystems;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Enumeration;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.TreeMap;
import java.util.TreeSet;
import java.util.function.Predicate;
import java.util.stream.Stream;

import com.mojang.logging.LogUtils;
import net.minecraft.resources.ResourceLocation;
import org.slf4j.Logger;

public class MultiPackResourceManager implements ResourceManager {
    private static final Logger LOGGER = LogUtils.getLogger();

    public record Pack(String id, Path root) {}

    private final String type;
    private final List<Pack> packs;

    /** @param type "data" or "assets"; @param packs bottom pack first, later packs override earlier ones */
    public MultiPackResourceManager(String type, List<Pack> packs) {
        this.type = type;
        this.packs = List.copyOf(packs);
    }

    /** Every class-path root (folder or jar) that holds a top-level {@code type} folder. */
    public static List<Pack> classPathPacks(ClassLoader loader, String type) {
        List<Pack> found = new ArrayList<>();
        try {
            Enumeration<URL> urls = loader.getResources(type);
            while (urls.hasMoreElements()) {
                URI uri = urls.nextElement().toURI();
                Path folder;
                if ("jar".equals(uri.getScheme())) {
                    try {
                        folder = FileSystems.getFileSystem(uri).provider().getPath(uri);
                    } catch (FileSystemNotFoundException e) {
                        folder = FileSystems.newFileSystem(uri, Map.of()).provider().getPath(uri);
                    }
                } else {
                    folder = Path.of(uri);
                }
                Path root = folder.getParent() != null ? folder.getParent() : folder.getRoot();
                found.add(new Pack(uri.toString(), root));
            }
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        } catch (URISyntaxException e) {
            throw new IllegalStateException(e);
        }
        return found;
    }

    /** The world's data packs: each folder in {@code <world>/datapacks}, by name. */
    public static List<Pack> folderPacks(Path datapacks) {
        if (!Files.isDirectory(datapacks)) return List.of();
        try (Stream<Path> list = Files.list(datapacks)) {
            // Only folders count as packs in this stub; Minecraft's world pack source also takes
            // zip files.
            return list.filter(Files::isDirectory).sorted()
                    .map(p -> new Pack("file/" + p.getFileName(), p)).toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    private Path file(Pack pack, ResourceLocation id) {
        return pack.root().resolve(type).resolve(id.m_135827_()).resolve(id.m_135815_());
    }

    @Override
    public Set<String> getNamespaces() {
        Set<String> names = new TreeSet<>();
        for (Pack pack : packs) names.addAll(namespaces(pack));
        return names;
    }

    private List<String> namespaces(Pack pack) {
        Path dir = pack.root().resolve(type);
        if (!Files.isDirectory(dir)) return List.of();
        try (Stream<Path> list = Files.list(dir)) {
            return list.filter(Files::isDirectory).map(p -> p.getFileName().toString().replace("/", ""))
                    .filter(n -> ResourceLocation.m_135820_(n + ":x") != null).sorted().toList();
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    @Override
    public List<Resource> getResourceStack(ResourceLocation id) {
        List<Resource> stack = new ArrayList<>();
        for (Pack pack : packs) {
            Path file = file(pack, id);
            if (Files.isRegularFile(file)) stack.add(new Resource(pack.id(), file));
        }
        return stack;
    }

    @Override
    public Map<ResourceLocation, Resource> listResources(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, Resource> top = new TreeMap<>();
        listResourceStacks(folder, filter).forEach((id, stack) -> top.put(id, stack.get(stack.size() - 1)));
        return top;
    }

    @Override
    public Map<ResourceLocation, List<Resource>> listResourceStacks(String folder, Predicate<ResourceLocation> filter) {
        Map<ResourceLocation, List<Resource>> found = new TreeMap<>();
        for (Pack pack : packs) {
            for (String namespace : namespaces(pack)) {
                Path base = pack.root().resolve(type).resolve(namespace);
                Path dir = base.resolve(folder);
                if (!Files.isDirectory(dir)) continue;
                try (Stream<Path> walk = Files.walk(dir)) {
                    for (Path file : (Iterable<Path>) walk.filter(Files::isRegularFile).sorted()::iterator) {
                        String path = base.relativize(file).toString().replace(file.getFileSystem().getSeparator(), "/");
                        ResourceLocation id = ResourceLocation.m_135820_(namespace + ":" + path);
                        if (id == null) {
                            LOGGER.warn("Invalid path in pack: {}:{}, ignoring", namespace, path);
                        } else if (filter.test(id)) {
                            // Files ending in .mcmeta are listed as resources in this stub;
                            // Minecraft treats them as metadata of the resource they sit beside
                            // and leaves them out of the listing.
                            found.computeIfAbsent(id, k -> new ArrayList<>()).add(new Resource(pack.id(), file));
                        }
                    }
                } catch (IOException e) {
                    throw new UncheckedIOException(e);
                }
            }
        }
        found.replaceAll((id, stack) -> Collections.unmodifiableList(stack));
        return found;
    }
}
