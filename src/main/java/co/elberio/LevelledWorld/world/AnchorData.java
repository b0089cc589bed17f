/*
 * Keeps a persisted set of horizontal origins: one anchor point plus any number of added points,
 * each stored as x and z doubles. get loads the record from the overworld's saved data or, on
 * first use, seeds the anchor from the overworld spawn. load and the save method use the same
 * keys. origins() lists the anchor at position 0 and the added points after it in insertion order,
 * and removeOrigin's 1-based index counts in that same order.
 */
package co.elberio.LevelledWorld.world;

import co.elberio.LevelledWorld.field.Origin;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.core.BlockPos;
import net.minecraft.nbt.CompoundTag;
import net.minecraft.nbt.ListTag;
import net.minecraft.server.MinecraftServer;
import net.minecraft.server.level.ServerLevel;
import net.minecraft.world.level.saveddata.SavedData;

/**
 * Persistent storage for the anchor and the added origins. The anchor is
 * seeded from the overworld's spawn when first created and can then be
 * re-pinned; origins accumulate after it.
 */
public final class AnchorData extends SavedData {
    public static final String NAME = "levelledworld_anchor";
    private static final int FORMAT = 1;

    private double anchorX;
    private double anchorZ;
    /**
     * Each entry is a two-element array with x at index 0 and z at index 1; the anchor is held in
     * its own fields and is never in this list.
     */
    private final List<double[]> extra = new ArrayList<>();
    private long created;

    private AnchorData(double x, double z, long created) {
        this.anchorX = x;
        this.anchorZ = z;
        this.created = created;
    }

    public static AnchorData get(MinecraftServer server) {
        ServerLevel overworld = server.m_129783_();
        return overworld.m_8895_().m_164861_(AnchorData::load, () -> {
            BlockPos spawn = overworld.m_220360_();
            AnchorData d = new AnchorData(spawn.m_123341_(), spawn.m_123343_(), overworld.m_46467_());
            // A freshly seeded record is flagged at once so it is written out even if nothing
            // edits it.
            d.m_77762_();
            return d;
        }, NAME);
    }

    public static AnchorData load(CompoundTag tag) {
        AnchorData d = new AnchorData(tag.m_128459_("anchor_x"), tag.m_128459_("anchor_z"), tag.m_128454_("created"));
        // 10 is the compound tag type
        ListTag origins = tag.m_128437_("origins", 10);
        for (int i = 0; i < origins.size(); i++) {
            CompoundTag o = origins.m_128728_(i);
            d.extra.add(new double[]{o.m_128459_("x"), o.m_128459_("z")});
        }
        return d;
    }

    @Override
    public CompoundTag m_7176_(CompoundTag tag) {
        tag.m_128405_("format", FORMAT);
        tag.m_128347_("anchor_x", anchorX);
        tag.m_128347_("anchor_z", anchorZ);
        tag.m_128356_("created", created);
        ListTag origins = new ListTag();
        // Each added point becomes its own compound with x and z keys, matching what load reads
        // back in order.
        for (double[] o : extra) {
            CompoundTag c = new CompoundTag();
            c.m_128347_("x", o[0]);
            c.m_128347_("z", o[1]);
            origins.add(c);
        }
        tag.m_128365_("origins", origins);
        return tag;
    }

    /** Anchor first, then the added origins. */
    public List<Origin> origins() {
        List<Origin> list = new ArrayList<>();
        list.add(new Origin(anchorX, anchorZ));
        // New Origin objects are built on every call, so editing the returned list does not change
        // the stored points.
        for (double[] o : extra) list.add(new Origin(o[0], o[1]));
        return list;
    }

    public void setAnchor(double x, double z) {
        this.anchorX = x;
        this.anchorZ = z;
        m_77762_();
    }

    public void addOrigin(double x, double z) {
        extra.add(new double[]{x, z});
        m_77762_();
    }

    /** 1-based removal of an added origin; returns false if out of range. */
    public boolean removeOrigin(int index) {
        if (index < 1 || index > extra.size()) return false;
        // Example: index 1 removes extra[0], which origins() shows at position 1 right after the
        // anchor; the anchor itself can never be removed here.
        extra.remove(index - 1);
        m_77762_();
        return true;
    }
}
