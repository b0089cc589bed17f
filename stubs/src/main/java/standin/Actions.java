// Stand-in host's actions: each input line that is not a command triggers what the game would do, and prints the result.
package standin;

import java.io.IOException;
import java.io.UncheckedIOException;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.stream.Collectors;

import net.minecraft.client.KeyMapping;
import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.FogRenderer;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.client.renderer.item.ClampedItemPropertyFunction;
import net.minecraft.client.renderer.item.ItemProperties;
import net.minecraft.core.BlockPos;
import net.minecraft.core.registries.Registries;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.resources.ResourceLocation;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.server.level.ServerPlayer;
import net.minecraft.server.level.WorldGenRegion;
import net.minecraft.world.damagesource.DamageSource;
import net.minecraft.world.entity.Entity;
import net.minecraft.world.entity.EntityType;
import net.minecraft.world.entity.EquipmentSlot;
import net.minecraft.world.entity.LivingEntity;
import net.minecraft.world.entity.Mob;
import net.minecraft.world.entity.MobSpawnType;
import net.minecraft.world.entity.ai.attributes.Attribute;
import net.minecraft.world.entity.ai.attributes.AttributeInstance;
import net.minecraft.world.entity.ai.attributes.AttributeModifier;
import net.minecraft.world.entity.ai.attributes.Attributes;
import net.minecraft.world.entity.monster.Slime;
import net.minecraft.world.entity.monster.Vex;
import net.minecraft.world.entity.raid.Raider;
import net.minecraft.world.item.Item;
import net.minecraft.world.item.ItemStack;
import net.minecraft.world.item.TooltipFlag;
import net.minecraft.world.item.enchantment.Enchantment;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.entity.BeaconBlockEntity;
import net.minecraft.world.level.block.state.BlockState;
import net.minecraft.world.level.levelgen.structure.BoundingBox;
import net.minecraft.world.level.storage.loot.LootContext;
import net.minecraft.world.level.storage.loot.parameters.LootContextParams;
import net.minecraft.world.phys.Vec3;
import net.minecraftforge.common.ForgeConfigSpec;
import net.minecraftforge.common.MinecraftForge;
import net.minecraftforge.event.entity.living.MobSpawnEvent;
import net.minecraftforge.event.entity.player.PlayerEvent;
import net.minecraftforge.event.level.BlockEvent;
import net.minecraftforge.fml.config.ModConfig;
import net.minecraftforge.fml.event.config.ModConfigEvent;
import net.minecraftforge.registries.ForgeRegistries;
import net.minecraftforge.registries.IForgeRegistry;

import xaero.common.XaeroMinimapSession;
import xaero.map.WorldMapSession;

final class Actions {
    static final String HELP = """
            /<command>                        run a command as the client player (Dev, permission 4)
            as <player> /<command>            run a command as another player (permission 0)
            summon <type> [x y z] [spawnType] [option...]
                spawnType: natural, spawner, structure, chunk_generation, command, ... (MobSpawnType, posts
                FinalizeSpawn) or summoned (default: added without FinalizeSpawn, as a loaded or mod-made mob)
                options: attr.<attribute>=<base> nbt.<key>=<value> name=<text> size=<n> owner=<entity>
                         riding=<entity> raid
            tick [n]                          advance the server n ticks (default 1)
            tp <x> <y> <z> [dimension]        move the client player (dimension: overworld, the_nether, the_end)
            move <entity> <x> <y> <z> [dimension]
            data <entity>                     attributes with modifiers, health, persistent data, effects, gear
            entities [dimension]              list the entities
            equip [<entity>] <slot> <item>|none [<enchantment> <level>]...   slot: mainhand offhand head chest legs feet
            attack <entity> [amount]          the client player hits the entity (its weapon, or the amount)
            hit <mob> [melee|arrow|projectile|explosion] [amount] [target]   the mob hits the target (default: Dev)
            hurt <entity> fire|lava|freeze [amount]   the entity takes damage from its surroundings (default 1)
            chest <table> [x y z]             roll a chest loot table there, opened by Dev
            beacon <x> <y> <z> [layers]       place a beacon on an iron pyramid (default 1 layer)
            break <x> <y> <z>                 break the block (BlockEvent.BreakEvent)
            chunk load|unload <x> <z>         load or unload the chunk holding that block column (ChunkEvent; its mobs leave and rejoin)
            structure <id> <x1 y1 z1 x2 y2 z2> [dimension]
            biome <id> <x1 z1 x2 z2> [dimension]
            convert <mob> <type>              the mob turns into another type (LivingConversionEvent.Post)
            config <server|client> [key [value]]   list, show or set a config value (then ModConfigEvent.Reloading)
            reload                            like /reload: data packs re-read, reload listeners run
            player <name> [x y z]             another player joins
            pathcraft [x y z]                 what PathCraft's stand-in reads through LevelledWorld's IMC functions
            stop | start                      stop the server (saved) | start it again on the same world
                                              (the client logs out with stop and back in with start)
            client views (Dev's client, ticked with the server; packets it handles print as [packet]):
            hud                               draw the HUD: titles, action bar, the registered overlays
            nameplates                        name tags of the entities near Dev (RenderNameTagEvent)
            titles                            titles, subtitles and action-bar messages shown since the last look
            fog                               fog colour and terrain fog distance where Dev stands
            particles                         particles the client spawned since the last look, and those the server sent
            tooltip <item>                    an item's hover text
            compass                           the danger compass needle (levelledworld:angle) for Dev's held stack
            key <name>                        press a key mapping (e.g. key.levelledworld.map_regions); handled next tick
            suggest /<partial command>        what pressing Tab offers after the typed text
            look <entity>                     what Jade and WTHIT show for the entity under the crosshair
            worldmap [radius] [scale]         Xaero's World Map screen on Dev's block: tinted chunks, hover, labels
            minimap [radius]                  Xaero's Minimap frame around Dev: tinted chunks, info lines
            entity refs (in actions; commands take selectors or UUIDs): a numeric id, a UUID, a player name,
            @p (Dev) or @last (the last summoned or converted)
            coordinates: numbers, or ~ / ~n relative to Dev""";

    private final Host host;

    Actions(Host host) {
        this.host = host;
    }

    void run(String line) {
        List<String> a = Host.words(line);
        String verb = a.remove(0).toLowerCase(Locale.ROOT);
        if (!verb.equals("help") && !verb.equals("start")) {
            host.requireServer();
        }
        switch (verb) {
            case "help" -> System.out.println(HELP);
            case "as" -> as(a, line);
            case "suggest" -> {
                String typed = line.substring(line.indexOf('/') + 1);
                var dispatcher = host.commands.getDispatcher();
                System.out.println("Suggestions: " + dispatcher.getCompletionSuggestions(
                        dispatcher.parse(typed, host.source(host.player))).join());
            }
            case "summon" -> summon(a);
            case "tick" -> {
                int n = a.isEmpty() ? 1 : Integer.parseInt(a.get(0));
                host.tick(n);
                System.out.println("Ticked " + n + "; game time " + host.server.m_129783_().m_46467_());
            }
            case "tp" -> teleport(host.player, a);
            case "move" -> teleport(entity(a.remove(0)), a);
            case "data" -> data(entity(arg(a, 0, "entity")));
            case "entities" -> entities(a);
            case "equip" -> equip(a);
            case "attack" -> attack(a);
            case "hit" -> hit(a);
            case "hurt" -> hurt(a);
            case "chest" -> chest(a);
            case "beacon" -> beacon(a);
            case "break" -> breakBlock(a);
            case "chunk" -> {
                ServerLevel level = host.player.m_284548_();
                int cx = (int) Math.floor(coordinate(arg(a, 1, "x"), 0)) >> 4;
                int cz = (int) Math.floor(coordinate(arg(a, 2, "z"), 2)) >> 4;
                boolean changed = a.get(0).equals("unload") ? level.unloadChunk(cx, cz) : level.loadChunk(cx, cz) != null;
                System.out.println("Chunk " + cx + " " + cz + (level.m_7232_(cx, cz) ? " is loaded" : " is unloaded")
                        + (changed ? "" : " (no change)"));
            }
            case "structure" -> structure(a);
            case "biome" -> biome(a);
            case "convert" -> convert(a);
            case "config" -> config(a);
            case "reload" -> {
                host.reload();
                System.out.println("Reloaded the data packs");
            }
            case "pathcraft" -> pathcraft(a);
            case "hud", "nameplates" -> {
                GuiGraphics g = new GuiGraphics();
                if (verb.equals("hud")) {
                    client().renderGui(g, 0.0F);
                } else {
                    client().renderNameTags(g);
                }
                System.out.println(g.drawn().isEmpty() ? "Nothing drawn" : String.join("\n", g.drawn()));
            }
            case "titles" -> {
                List<String> shown = client().f_91065_.shown();
                client().f_91065_.clearShown();
                System.out.println(shown.isEmpty() ? "No titles since the last look" : String.join("\n", shown));
            }
            case "fog" -> fog();
            case "particles" -> {
                Map<String, Integer> counts = client().f_91073_.particleCounts();
                client().f_91073_.clearParticleCounts();
                System.out.println(counts.isEmpty() ? "No particles since the last look" : "Particles " + counts);
                // What the server sent (elite auras and the like), as Dev's client would show them.
                System.out.println("Sent by the server so far in " + host.player.m_284548_().m_46472_().m_135782_() + ": "
                        + host.player.m_284548_().particleCounts());
            }
            case "tooltip" -> {
                ItemStack stack = new ItemStack(registryValue(ForgeRegistries.ITEMS, arg(a, 0, "item"), "item"));
                List<Component> lines = new ArrayList<>(List.of(stack.m_41786_()));
                stack.m_41720_().m_7373_(stack, client().f_91073_, lines, TooltipFlag.NORMAL);
                lines.forEach(text -> System.out.println(Font.describe(text, 0xFFFFFF)));
            }
            case "compass" -> {
                ResourceLocation id = new ResourceLocation("levelledworld:angle");
                ItemStack held = ItemProperties.get(host.player.m_21205_().m_41720_(), id) != null
                        ? host.player.m_21205_() : host.player.m_21206_();
                ClampedItemPropertyFunction angle = ItemProperties.get(held.m_41720_(), id);
                System.out.println(angle == null ? "Dev holds no item with a levelledworld:angle property (" + stack(held) + ")"
                        : "Compass needle levelledworld:angle = " + angle.call(held, client().f_91073_, client().f_91074_, 0));
            }
            case "key" -> {
                KeyMapping key = client().f_91066_.keyMapping(arg(a, 0, "key name"));
                if (key == null) {
                    throw new IllegalArgumentException("no key mapping " + a.get(0) + "; keys: "
                            + client().f_91066_.keyMappings().stream().map(KeyMapping::getName).toList());
                }
                key.click();
                System.out.println("Pressed " + key.getName() + " (handled on the next client tick)");
            }
            case "look" -> {
                Entity target = entity(arg(a, 0, "entity"));
                client().f_91076_ = target;
                if (Boot.jade == null && Boot.waila == null) {
                    throw new IllegalStateException("neither jade nor wthit is loaded (start with --mods jade,wthit)");
                }
                if (Boot.jade != null) System.out.println("Jade on " + label(target) + ": " + Boot.jade.look(target));
                if (Boot.waila != null) System.out.println("WTHIT on " + label(target) + ": " + Boot.waila.look(target));
            }
            case "worldmap", "minimap" -> {
                client();
                BlockPos at = host.player.m_20183_();
                ResourceKey<net.minecraft.world.level.Level> dimension = host.player.m_9236_().m_46472_();
                int radius = a.isEmpty() ? 2 : Integer.parseInt(a.get(0));
                List<String> out;
                if (verb.equals("minimap")) {
                    if (XaeroMinimapSession.getCurrentSession() == null) {
                        throw new IllegalStateException("xaerominimap is not loaded (start with --mods xaerominimap)");
                    }
                    out = XaeroMinimapSession.getCurrentSession().render(dimension, at.m_123341_(), at.m_123342_(),
                            at.m_123343_(), radius);
                } else {
                    if (WorldMapSession.getCurrentSession() == null) {
                        throw new IllegalStateException("xaeroworldmap is not loaded (start with --mods xaeroworldmap)");
                    }
                    GuiGraphics g = new GuiGraphics();
                    out = new ArrayList<>(WorldMapSession.getCurrentSession().render(dimension, at.m_123341_(),
                            at.m_123343_(), radius, a.size() > 1 ? Double.parseDouble(a.get(1)) : 1.0, g,
                            new MultiBufferSource.BufferSource()));
                    out.addAll(g.drawn());
                }
                System.out.println(out.isEmpty() ? "Nothing drawn" : String.join("\n", out));
            }
            case "player" -> host.login(arg(a, 0, "name"), a.size() >= 4 ? vec(a, 1) : null);
            case "stop" -> host.stopServer();
            case "start" -> {
                if (host.running()) {
                    throw new IllegalStateException("the server is already running");
                }
                host.startServer();
            }
            default -> throw new IllegalArgumentException("unknown action '" + verb + "' (try help)");
        }
    }

    private void as(List<String> a, String line) {
        ServerPlayer p = host.players.get(arg(a, 0, "player"));
        if (p == null) {
            throw new IllegalArgumentException("no player " + a.get(0));
        }
        String command = line.substring(line.indexOf('/'));
        host.commands.performPrefixedCommand(host.source(p), command);
    }

    /* ------------------------------------------------------------------ entities */

    private void summon(List<String> a) {
        EntityType<?> type = registryValue(ForgeRegistries.ENTITY_TYPES, arg(a, 0, "type"), "entity type");
        ServerLevel level = host.player.m_284548_();
        Vec3 pos = a.size() >= 4 && isCoordinate(a.get(1)) ? vec(a, 1) : host.player.m_20182_();
        List<String> rest = a.subList(a.size() >= 4 && isCoordinate(a.get(1)) ? 4 : 1, a.size());
        MobSpawnType spawnType = null;
        if (!rest.isEmpty() && !rest.get(0).contains("=") && !rest.get(0).equals("raid")) {
            String name = rest.remove(0);
            spawnType = name.equalsIgnoreCase("summoned") ? null : MobSpawnType.valueOf(name.toUpperCase(Locale.ROOT));
        }
        Entity entity = type.m_20615_(level);
        if (entity == null) {
            throw new IllegalArgumentException(a.get(0) + " cannot be summoned here");
        }
        entity.m_7678_(pos.f_82479_, pos.f_82480_, pos.f_82481_, 0.0F, 0.0F);
        options(entity, rest);
        if (spawnType != null && entity instanceof Mob mob) {
            // World generation spawns its mobs through a WorldGenRegion, not the level itself.
            MobSpawnEvent.FinalizeSpawn event = new MobSpawnEvent.FinalizeSpawn(mob,
                    spawnType == MobSpawnType.CHUNK_GENERATION ? new WorldGenRegion(level) : level,
                    pos.f_82479_, pos.f_82480_, pos.f_82481_, spawnType);
            if (!MinecraftForge.EVENT_BUS.post(event)) {
                mob.m_6518_(level, level.m_6436_(mob.m_20183_()), spawnType, null, null);
            }
            // Any size= option is reapplied after finalizeSpawn, because vanilla slime spawning
            // picks a random size there and would overwrite the size that was given.
            rest.stream().filter(o -> o.startsWith("size=")).forEach(o -> options(entity, List.of(o)));
            if (event.isSpawnCancelled()) {
                System.out.println("The spawn of " + label(entity) + " was cancelled (" + spawnType + ")");
                return;
            }
        }
        if (!level.m_7967_(entity)) {
            System.out.println(label(entity) + " did not join the level");
            return;
        }
        host.last = entity;
        System.out.printf("Summoned %s %s at %s in %s (%s)%n", label(entity), entity.m_20148_(), pos(entity),
                level.m_46472_().m_135782_(), spawnType == null ? "summoned, no FinalizeSpawn" : spawnType);
    }

    private void options(Entity entity, List<String> options) {
        for (String option : options) {
            String key = option.contains("=") ? option.substring(0, option.indexOf('=')) : option;
            String value = option.contains("=") ? option.substring(option.indexOf('=') + 1) : "";
            if (key.startsWith("attr.")) {
                Attribute attribute = registryValue(ForgeRegistries.ATTRIBUTES, key.substring(5), "attribute");
                AttributeInstance instance = ((LivingEntity) entity).m_21051_(attribute);
                if (instance == null) {
                    throw new IllegalArgumentException(label(entity) + " has no attribute " + key.substring(5));
                }
                instance.m_22100_(Double.parseDouble(value));
            } else if (key.startsWith("nbt.")) {
                put(entity.getPersistentData(), key.substring(4), value);
            } else {
                switch (key) {
                    case "name" -> entity.setCustomName(Component.m_237113_(value));
                    case "size" -> ((Slime) entity).setSize(Integer.parseInt(value), true);
                    case "owner" -> ((Vex) entity).setOwner((Mob) entity(value));
                    case "riding" -> entity.startRiding(entity(value));
                    case "raid" -> ((Raider) entity).setActiveRaid(true);
                    default -> throw new IllegalArgumentException("unknown summon option " + option);
                }
            }
        }
    }

    private static void put(CompoundTag tag, String key, String value) {
        if (value.matches("-?\\d+")) {
            tag.m_128405_(key, Integer.parseInt(value));
        } else if (value.matches("-?\\d*\\.\\d+")) {
            tag.m_128347_(key, Double.parseDouble(value));
        } else if (value.equals("true") || value.equals("false")) {
            tag.m_128379_(key, Boolean.parseBoolean(value));
        } else {
            tag.m_128359_(key, value);
        }
    }

    private void teleport(Entity entity, List<String> a) {
        Vec3 to = vec(a, 0);
        ServerLevel target = a.size() > 3 ? level(a.get(3)) : (ServerLevel) entity.m_9236_();
        entity.stopRiding();
        if (target != entity.m_9236_()) {
            entity.m_9236_().removeEntity(entity);
            entity.setLevel(target);
            entity.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
            target.m_7967_(entity);
            // Only PlayerChangedDimensionEvent is posted, after the move. The game's own dimension
            // change also posts EntityTravelToDimensionEvent beforehand, and that event can cancel
            // the move.
            if (entity instanceof ServerPlayer p) {
                MinecraftForge.EVENT_BUS.post(new PlayerEvent.PlayerChangedDimensionEvent(p));
            }
        } else {
            entity.m_6021_(to.f_82479_, to.f_82480_, to.f_82481_);
        }
        System.out.println(label(entity) + " is at " + pos(entity) + " in " + target.m_46472_().m_135782_());
    }

    private void data(Entity entity) {
        System.out.printf("%s (%s) %s at %s in %s%s%n", label(entity), ForgeRegistries.ENTITY_TYPES.getKey(entity.m_6095_()),
                entity.m_20148_(), pos(entity), entity.m_9236_().m_46472_().m_135782_(),
                entity.m_213877_() ? ", removed (" + entity.m_146911_() + ")" : "");
        if (entity instanceof LivingEntity living) {
            System.out.printf("health %s / %s, absorption %s%s%n", num(living.m_21223_()), num(living.m_21233_()),
                    num(living.m_6103_()), living.m_21224_() ? ", dead" : living.m_20094_() > 0 ? ", on fire " + living.m_20094_() + " ticks" : "");
            for (AttributeInstance instance : living.m_21204_().all()) {
                System.out.printf("  %s = %s (base %s)%n", instance.m_22099_(), num(instance.m_22135_()),
                        num(instance.m_22115_()));
                for (AttributeModifier modifier : instance.m_22122_()) {
                    System.out.printf("    %s %s %s [%s]%n", modifier.m_22214_(), modifier.m_22217_(),
                            num(modifier.m_22218_()), modifier.m_22209_());
                }
            }
            if (!living.m_21220_().isEmpty()) {
                System.out.println("effects " + living.m_21220_());
            }
            String gear = java.util.Arrays.stream(EquipmentSlot.values()).filter(s -> !living.m_6844_(s).m_41619_())
                    .map(s -> s.name().toLowerCase(Locale.ROOT) + " " + stack(living.m_6844_(s)))
                    .collect(Collectors.joining(", "));
            if (!gear.isEmpty()) {
                System.out.println("equipment " + gear);
            }
        }
        if (entity instanceof Mob mob && mob.m_5448_() != null) {
            System.out.println("target " + label(mob.m_5448_()));
        }
        if (entity.m_20202_() != null) {
            System.out.println("riding " + label(entity.m_20202_()));
        }
        System.out.println("persistent data " + entity.getPersistentData());
    }

    private void entities(List<String> a) {
        Iterable<ServerLevel> levels = a.isEmpty() ? host.server.m_129785_() : List.of(level(a.get(0)));
        for (ServerLevel level : levels) {
            for (Entity entity : level.m_8583_()) {
                String health = entity instanceof LivingEntity living
                        ? " health " + num(living.m_21223_()) + "/" + num(living.m_21233_()) : "";
                System.out.println(label(entity) + " at " + pos(entity) + " in " + level.m_46472_().m_135782_() + health);
            }
        }
    }

    private void convert(List<String> a) {
        Mob mob = (Mob) entity(arg(a, 0, "mob"));
        @SuppressWarnings("unchecked")
        EntityType<? extends Mob> type = (EntityType<? extends Mob>) registryValue(ForgeRegistries.ENTITY_TYPES,
                arg(a, 1, "type"), "entity type");
        Mob outcome = mob.convertTo(type);
        if (outcome == null) {
            System.out.println(label(mob) + " could not turn into " + a.get(1));
            return;
        }
        host.last = outcome;
        System.out.println(label(mob) + " turned into " + label(outcome) + " " + outcome.m_20148_());
    }

    /* ------------------------------------------------------------------ combat and gear */

    private void equip(List<String> a) {
        LivingEntity wearer = host.player;
        if (!a.isEmpty() && slot(a.get(0)) == null) {
            wearer = (LivingEntity) entity(a.remove(0));
        }
        EquipmentSlot slot = slot(arg(a, 0, "slot"));
        if (slot == null) {
            throw new IllegalArgumentException("no slot " + a.get(0));
        }
        ItemStack stack = ItemStack.f_41583_;
        if (!arg(a, 1, "item").equals("none")) {
            stack = new ItemStack(registryValue(ForgeRegistries.ITEMS, a.get(1), "item"));
            for (int i = 2; i + 1 < a.size(); i += 2) {
                Enchantment enchantment = registryValue(ForgeRegistries.ENCHANTMENTS, a.get(i), "enchantment");
                stack.m_41663_(enchantment, Integer.parseInt(a.get(i + 1)));
            }
        }
        wearer.m_8061_(slot, stack);
        System.out.printf("%s %s: %s (attack damage %s, armor %s)%n", label(wearer), slot.name().toLowerCase(Locale.ROOT),
                stack.m_41619_() ? "empty" : stack(stack), num(wearer.m_21133_(Attributes.f_22281_)),
                num(wearer.m_21133_(Attributes.f_22284_)));
    }

    private void attack(List<String> a) {
        Entity target = entity(arg(a, 0, "entity"));
        ServerPlayer p = host.player;
        String before = health(target);
        int xp = p.totalExperience();
        // With an amount, the hit deals exactly that damage as a player attack and skips the
        // weapon and enchantment bonuses that a normal attack applies.
        boolean hit = a.size() > 1 ? target.m_6469_(p.m_269291_().playerAttack(p), Float.parseFloat(a.get(1)))
                : p.attack(target);
        report(label(p) + " attacks " + label(target), hit, before, target);
        if (p.totalExperience() > xp) {
            System.out.println(label(p) + " gains " + (p.totalExperience() - xp) + " experience (total "
                    + p.totalExperience() + ")");
        }
    }

    private void hurt(List<String> a) {
        Entity target = entity(arg(a, 0, "entity"));
        DamageSource source = switch (arg(a, 1, "cause")) {
            case "fire" -> target.m_269291_().inFire();
            case "lava" -> target.m_269291_().lava();
            case "freeze" -> target.m_269291_().freeze();
            default -> throw new IllegalArgumentException("no cause " + a.get(1));
        };
        String before = health(target);
        boolean hit = target.m_6469_(source, a.size() > 2 ? Float.parseFloat(a.get(2)) : 1.0F);
        report(label(target) + " takes " + a.get(1) + " damage", hit, before, target);
    }

    private void hit(List<String> a) {
        LivingEntity attacker = (LivingEntity) entity(arg(a, 0, "mob"));
        String kind = a.size() > 1 && !isNumber(a.get(1)) ? a.get(1) : "melee";
        int next = kind.equals("melee") && (a.size() < 2 || isNumber(a.get(1))) ? 1 : 2;
        Float amount = a.size() > next && isNumber(a.get(next)) ? Float.parseFloat(a.get(next)) : null;
        if (amount != null) {
            next++;
        }
        Entity target = a.size() > next ? entity(a.get(next)) : host.player;
        DamageSource source = switch (kind) {
            case "melee" -> attacker.m_269291_().mobAttack(attacker);
            case "arrow" -> attacker.m_269291_().arrow(null, attacker);
            case "projectile" -> attacker.m_269291_().mobProjectile(null, attacker);
            case "explosion" -> attacker.m_269291_().m_269093_(attacker);
            default -> throw new IllegalArgumentException("no hit kind " + kind);
        };
        String before = health(target);
        // Only a melee hit with no amount goes through doHurtTarget, so only then do the mob's
        // weapon, knockback and enchantment effects apply. Every other case is a bare hurt call
        // with the given or attack-damage amount.
        boolean hit = amount == null && kind.equals("melee") && attacker instanceof Mob mob ? mob.doHurtTarget(target)
                : target.m_6469_(source, amount != null ? amount : (float) attacker.m_21133_(Attributes.f_22281_));
        report(label(attacker) + " hits " + label(target) + " (" + kind + ")", hit, before, target);
    }

    private static void report(String what, boolean hit, String before, Entity target) {
        System.out.println(what + (hit ? ": health " + before + " -> " + health(target) : ": no effect"));
        if (target instanceof LivingEntity living && living.m_21224_()) {
            System.out.println(label(target) + " is dead");
        }
    }

    /* ------------------------------------------------------------------ world */

    private void chest(List<String> a) {
        ResourceLocation table = new ResourceLocation(arg(a, 0, "table"));
        ServerLevel level = host.player.m_284548_();
        BlockPos pos = a.size() >= 4 ? BlockPos.m_274446_(vec(a, 1)) : host.player.m_20183_();
        // The context sets only the origin and the opening player. A vanilla chest unpack also
        // feeds the player's luck into the roll.
        LootContext context = new LootContext(level)
                .with(LootContextParams.f_81460_, new Vec3(pos.m_123341_() + 0.5, pos.m_123342_() + 0.5, pos.m_123343_() + 0.5))
                .with(LootContextParams.f_81455_, host.player);
        List<ItemStack> items = host.server.getLootData().m_278676_(table).getRandomItems(context);
        System.out.println("Chest " + table + " at " + pos + ": " + items.size() + " stack(s)"
                + (items.isEmpty() ? "" : ": " + items.stream().map(Actions::stack).collect(Collectors.joining(", "))));
    }

    private void beacon(List<String> a) {
        ServerLevel level = host.player.m_284548_();
        BlockPos pos = BlockPos.m_274446_(vec(a, 0));
        int layers = a.size() > 3 ? Integer.parseInt(a.get(3)) : 1;
        for (int layer = 1; layer <= layers; layer++) {
            for (int dx = -layer; dx <= layer; dx++) {
                for (int dz = -layer; dz <= layer; dz++) {
                    // The pyramid blocks go in without placement events; only the beacon's own
                    // placement is posted below.
                    level.setBlock(pos.m_7918_(dx, -layer, dz), Blocks.IRON_BLOCK.defaultBlockState());
                }
            }
        }
        BlockState beacon = Blocks.f_50273_.defaultBlockState();
        BlockState replaced = level.setBlock(pos, beacon);
        if (MinecraftForge.EVENT_BUS.post(new BlockEvent.EntityPlaceEvent(level, pos, replaced, beacon))) {
            level.setBlock(pos, replaced);
            System.out.println("Placing the beacon at " + pos + " was cancelled");
            return;
        }
        System.out.println("Beacon at " + pos + " with " + ((BeaconBlockEntity) level.m_7702_(pos)).levels()
                + " pyramid level(s)");
    }

    private void breakBlock(List<String> a) {
        ServerLevel level = host.player.m_284548_();
        BlockPos pos = BlockPos.m_274446_(vec(a, 0));
        BlockState state = level.m_8055_(pos);
        if (state.isAir()) {
            System.out.println("There is no block at " + pos);
        } else if (MinecraftForge.EVENT_BUS.post(new BlockEvent.BreakEvent(level, pos, state))) {
            System.out.println("Breaking " + state + " at " + pos + " was cancelled");
        } else {
            // Only the block turns to air; none of the drops, experience or tool wear that follow
            // a player's break in the game happen here.
            level.setBlock(pos, Blocks.AIR.defaultBlockState());
            System.out.println("Broke " + state + " at " + pos);
        }
    }

    private void structure(List<String> a) {
        ResourceLocation id = new ResourceLocation(arg(a, 0, "structure"));
        ServerLevel level = a.size() > 7 ? level(a.get(7)) : host.player.m_284548_();
        BlockPos from = BlockPos.m_274446_(vec(a, 1));
        BlockPos to = BlockPos.m_274446_(vec(a, 4));
        BoundingBox box = new BoundingBox(Math.min(from.m_123341_(), to.m_123341_()), Math.min(from.m_123342_(), to.m_123342_()),
                Math.min(from.m_123343_(), to.m_123343_()), Math.max(from.m_123341_(), to.m_123341_()),
                Math.max(from.m_123342_(), to.m_123342_()), Math.max(from.m_123343_(), to.m_123343_()));
        level.m_215010_().place(ResourceKey.m_135785_(Registries.f_256944_, id), List.of(box));
        System.out.println("Structure " + id + " placed at " + box + " in " + level.m_46472_().m_135782_());
    }

    private void biome(List<String> a) {
        ResourceLocation id = new ResourceLocation(arg(a, 0, "biome"));
        ServerLevel level = a.size() > 5 ? level(a.get(5)) : host.player.m_284548_();
        int[] c = new int[4];
        for (int i = 0; i < 4; i++) {
            c[i] = (int) Math.floor(coordinate(arg(a, i + 1, "x1 z1 x2 z2"), i % 2 == 0 ? 0 : 2));
        }
        level.m_7726_().m_8481_().m_62218_().setBiome(id, c[0], c[1], c[2], c[3]);
        System.out.printf("Biome %s from %d %d to %d %d in %s%n", id, c[0], c[1], c[2], c[3], level.m_46472_().m_135782_());
    }

    private void config(List<String> a) {
        ModConfig.Type type = ModConfig.Type.valueOf(arg(a, 0, "server|client").toUpperCase(Locale.ROOT));
        for (Map.Entry<ModConfig, String> entry : Boot.CONFIG_OWNERS.entrySet()) {
            ModConfig config = entry.getKey();
            if (config.getType() != type) {
                continue;
            }
            ForgeConfigSpec spec = config.getSpec();
            if (a.size() == 1) {
                spec.getValues().forEach((key, value) -> System.out.println(entry.getValue() + " " + key + " = " + value.get()));
                continue;
            }
            if (spec.get(a.get(1)) == null) {
                continue;
            }
            if (a.size() > 2) {
                spec.set(a.get(1), String.join(" ", a.subList(2, a.size())));
                if (type == ModConfig.Type.SERVER) {
                    Path file = host.serverConfig(entry.getValue());
                    try {
                        Files.createDirectories(file.getParent());
                        // The file is written as flat key = value lines, not as the TOML file that
                        // Forge writes for its configs.
                        Files.write(file, spec.getValues().entrySet().stream()
                                .map(e -> e.getKey() + " = " + e.getValue().get()).toList());
                    } catch (IOException e) {
                        throw new UncheckedIOException(e);
                    }
                }
                Boot.MOD_BUSES.get(entry.getValue()).post(new ModConfigEvent.Reloading(config));
            }
            System.out.println(entry.getValue() + " " + type.name().toLowerCase(Locale.ROOT) + " " + a.get(1) + " = "
                    + spec.get(a.get(1)).get());
            return;
        }
        if (a.size() > 1) {
            throw new IllegalArgumentException("no " + a.get(0) + " config key " + a.get(1));
        }
    }

    /** The client, logged in (the server runs, so Dev is). */
    private static Minecraft client() {
        if (Boot.minecraft == null || Boot.minecraft.f_91074_ == null) {
            throw new IllegalStateException("no client is logged in");
        }
        return Boot.minecraft;
    }

    /** The overworld's clear-day fog colour and a 12-chunk render distance, after the viewport events. */
    private static void fog() {
        float[] colour = FogRenderer.computeFogColor(client().camera(), 0.0F, 0.75F, 0.85F, 1.0F);
        float[] planes = FogRenderer.setupFog(client().camera(), FogRenderer.FogMode.FOG_TERRAIN, 192.0F, 0.0F);
        System.out.printf(Locale.ROOT, "Fog colour %.3f %.3f %.3f (world 0.750 0.850 1.000), terrain fog %s to %s blocks"
                + " (world 144 to 192)%n", colour[0], colour[1], colour[2], num(planes[0]), num(planes[1]));
    }

    /** What PathCraft gets from the functions LevelledWorld offered it over IMC, at a position. */
    private void pathcraft(List<String> a) {
        if (Boot.pathCraft == null) {
            throw new IllegalStateException("pathcraft is not loaded (start with --mods pathcraft)");
        }
        ServerLevel level = host.player.m_284548_();
        BlockPos pos = a.size() >= 3 ? BlockPos.m_274446_(vec(a, 0)) : host.player.m_20183_();
        System.out.println("PathCraft at " + pos + ": area_level " + Boot.pathCraft.areaLevel(level, pos)
                + ", area_breakdown " + Boot.pathCraft.areaBreakdown(level, pos));
    }

    /* ------------------------------------------------------------------ parsing and printing */

    Entity entity(String ref) {
        if (ref.equals("@last")) {
            if (host.last == null) {
                throw new IllegalArgumentException("nothing was summoned yet");
            }
            return host.last;
        }
        if (ref.equals("@p") || host.players.containsKey(ref)) {
            return ref.equals("@p") ? host.player : host.players.get(ref);
        }
        for (ServerLevel level : host.server.m_129785_()) {
            Entity found = ref.matches("\\d+") ? level.getEntity(Integer.parseInt(ref))
                    : ref.length() == 36 ? level.getEntity(UUID.fromString(ref)) : null;
            if (found != null) {
                return found;
            }
        }
        throw new IllegalArgumentException("no entity " + ref);
    }

    private ServerLevel level(String name) {
        ResourceLocation id = new ResourceLocation(name.equals("nether") ? "the_nether" : name.equals("end") ? "the_end" : name);
        for (ServerLevel level : host.server.m_129785_()) {
            if (level.m_46472_().m_135782_().equals(id)) {
                return level;
            }
        }
        throw new IllegalArgumentException("no dimension " + name);
    }

    private static <T> T registryValue(IForgeRegistry<T> registry, String id, String what) {
        T value = registry.getValue(new ResourceLocation(id));
        if (value == null) {
            throw new IllegalArgumentException("no " + what + " " + id);
        }
        return value;
    }

    private static EquipmentSlot slot(String name) {
        for (EquipmentSlot slot : EquipmentSlot.values()) {
            if (slot.name().equalsIgnoreCase(name)) {
                return slot;
            }
        }
        return null;
    }

    /** Three coordinates from index i; "~" and "~n" are relative to the client player. */
    private Vec3 vec(List<String> a, int i) {
        return new Vec3(coordinate(arg(a, i, "x"), 0), coordinate(arg(a, i + 1, "y"), 1), coordinate(arg(a, i + 2, "z"), 2));
    }

    private double coordinate(String text, int axis) {
        if (!text.startsWith("~")) {
            return Double.parseDouble(text);
        }
        Vec3 at = host.player.m_20182_();
        double base = axis == 0 ? at.f_82479_ : axis == 1 ? at.f_82480_ : at.f_82481_;
        return base + (text.length() > 1 ? Double.parseDouble(text.substring(1)) : 0.0);
    }

    private static boolean isCoordinate(String text) {
        return text.startsWith("~") || isNumber(text);
    }

    private static boolean isNumber(String text) {
        return text.matches("-?\\d+(\\.\\d+)?");
    }

    private static String arg(List<String> a, int i, String what) {
        if (a.size() <= i) {
            throw new IllegalArgumentException("missing " + what + " (try help)");
        }
        return a.get(i);
    }

    static String label(Entity entity) {
        return entity.m_5446_().getString() + " #" + entity.m_19879_();
    }

    static String pos(Entity entity) {
        return num(entity.m_20185_()) + " " + num(entity.m_20186_()) + " " + num(entity.m_20189_());
    }

    private static String health(Entity entity) {
        return entity instanceof LivingEntity living ? num(living.m_21223_()) + "/" + num(living.m_21233_()) : "-";
    }

    private static String stack(ItemStack stack) {
        String enchantments = stack.enchantments().entrySet().stream()
                .map(e -> e.getKey() + " " + e.getValue()).collect(Collectors.joining(", "));
        Item item = stack.m_41720_();
        return stack.m_41613_() + " " + item + (enchantments.isEmpty() ? "" : " (" + enchantments + ")");
    }

    static String num(double value) {
        return value == Math.rint(value) && Math.abs(value) < 1e15 ? Long.toString((long) value)
                : String.format(Locale.ROOT, "%.2f", value);
    }
}
