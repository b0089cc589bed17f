/*
 * Supplies Xaero's World Map with one map element per placed region label, drawn as a dark plate
 * holding the region name and, when the style asks for levels, the level beneath it. The renderer,
 * its Provider and its Reader share one Context: preRender stores the map's dimension id in it,
 * and Provider.begin uses that id to fetch the labels from the RegionLabelIndex, then hands them
 * out one at a time. The Reader places each label at its block X and Z with a fixed render box and
 * no interaction box. Style flags are read from RegionHighlights on each call rather than kept.
 */
package co.elberio.LevelledWorld.compat.xaero;

import co.elberio.LevelledWorld.client.map.RegionLabels;
import co.elberio.LevelledWorld.map.RegionHighlights;
import co.elberio.LevelledWorld.map.RegionLabelIndex;

import com.mojang.blaze3d.vertex.PoseStack;

import java.util.List;

import net.minecraft.client.Minecraft;
import net.minecraft.client.gui.Font;
import net.minecraft.client.gui.GuiGraphics;
import net.minecraft.client.renderer.MultiBufferSource;
import net.minecraft.network.chat.Component;
import net.minecraft.network.chat.MutableComponent;

import xaero.map.element.render.ElementReader;
import xaero.map.element.render.ElementRenderInfo;
import xaero.map.element.render.ElementRenderLocation;
import xaero.map.element.render.ElementRenderProvider;
import xaero.map.element.render.ElementRenderer;
import xaero.map.graphics.renderer.multitexture.MultiTextureRenderTypeRendererProvider;

/**
 * Draws the region names, and optionally their levels, on Xaero's World Map as map elements,
 * so the labels are placed at block positions and scaled with the map.
 */
final class RegionLabelRenderer
        extends ElementRenderer<RegionLabelIndex.Placed, RegionLabelRenderer.Context, RegionLabelRenderer> {

    /**
     * Read for the style in renderElement and shouldRender. The Provider holds the same instance
     * for its own check in begin.
     */
    private final RegionHighlights regions;

    /** What the element needs to know about the frame it is drawing into. */
    static final class Context {
        /**
         * Id string of the map's dimension, written by preRender. It stays empty until then, and
         * is empty whenever the frame has no dimension.
         */
        String dimension = "";
    }

    /**
     * Makes a fresh Context for this renderer. The private constructor passes it to the superclass
     * along with the Provider and Reader.
     */
    RegionLabelRenderer(RegionLabelIndex labels, RegionHighlights regions) {
        this(new Context(), labels, regions);
    }

    private RegionLabelRenderer(Context context, RegionLabelIndex labels, RegionHighlights regions) {
        super(context, new Provider(labels, regions), new Reader());
        this.regions = regions;
    }

    /**
     * Walks one pass over the labels with a plain index cursor. begin must run before hasNext and
     * getNext, because only begin fills the list and resets the cursor.
     */
    private static final class Provider extends ElementRenderProvider<RegionLabelIndex.Placed, Context> {
        private final RegionLabelIndex index;
        private final RegionHighlights regions;
        /**
         * Empty outside a pass, so hasNext is false if it is called before begin or after end.
         */
        private List<RegionLabelIndex.Placed> list = List.of();
        private int next;

        Provider(RegionLabelIndex index, RegionHighlights regions) {
            this.index = index;
            this.regions = regions;
        }

        @Override
        public void begin(ElementRenderLocation location, Context context) {
            // When highlights are off or labels are hidden, the pass gets an empty list, so no
            // label elements are produced at all.
            RegionHighlights.Style style = regions.style();
            this.list = !style.enabled() || !style.labels()
                    ? List.of() : index.labels(context.dimension);
            this.next = 0;
        }

        @Override
        public boolean hasNext(ElementRenderLocation location, Context context) {
            return next < list.size();
        }

        @Override
        public RegionLabelIndex.Placed getNext(ElementRenderLocation location, Context context) {
            // The post-increment returns the current label and then advances. Calling this after
            // hasNext is false throws from List.get.
            return list.get(next++);
        }

        @Override
        public void end(ElementRenderLocation location, Context context) {
            // Drops the reference to the index's list between passes. The cursor is left as it is,
            // since begin resets it.
            list = List.of();
        }
    }

    /**
     * Positions come straight from the placed label's block coordinates, with no use of the ticks
     * argument.
     */
    private static final class Reader
            extends ElementReader<RegionLabelIndex.Placed, Context, RegionLabelRenderer> {
        /** Half the width of the box a label is drawn in. */
        private static final int HALF_WIDTH = 140;
        /** Half the height of the box a label is drawn in, enough for two lines. */
        private static final int HALF_HEIGHT = 16;

        @Override
        public boolean isHidden(RegionLabelIndex.Placed element, Context context) {
            // No label is hidden here, because filtering already happens in begin and
            // shouldRender.
            return false;
        }

        @Override
        public double getRenderX(RegionLabelIndex.Placed element, Context context, float ticks) {
            return element.blockX();
        }

        @Override
        public double getRenderZ(RegionLabelIndex.Placed element, Context context, float ticks) {
            return element.blockZ();
        }

        /* Labels cannot be hovered or clicked, so the interaction box is empty. */
        @Override
        public int getInteractionBoxLeft(RegionLabelIndex.Placed element, Context context, float ticks) {
            return 0;
        }

        @Override
        public int getInteractionBoxRight(RegionLabelIndex.Placed element, Context context, float ticks) {
            return 0;
        }

        @Override
        public int getInteractionBoxTop(RegionLabelIndex.Placed element, Context context, float ticks) {
            return 0;
        }

        @Override
        public int getInteractionBoxBottom(RegionLabelIndex.Placed element, Context context, float ticks) {
            return 0;
        }

        @Override
        public int getRenderBoxLeft(RegionLabelIndex.Placed element, Context context, float ticks) {
            // The render box spans 280 by 32 units around the label's position. This is a fixed
            // size and does not follow the text width measured in renderElement.
            return -HALF_WIDTH;
        }

        @Override
        public int getRenderBoxRight(RegionLabelIndex.Placed element, Context context, float ticks) {
            return HALF_WIDTH;
        }

        @Override
        public int getRenderBoxTop(RegionLabelIndex.Placed element, Context context, float ticks) {
            return -HALF_HEIGHT;
        }

        @Override
        public int getRenderBoxBottom(RegionLabelIndex.Placed element, Context context, float ticks) {
            return HALF_HEIGHT;
        }

        /* Menu and right-click details, which a label has no use for. */
        @Override
        public int getLeftSideLength(RegionLabelIndex.Placed element, Minecraft minecraft) {
            return 0;
        }

        @Override
        public String getMenuName(RegionLabelIndex.Placed element) {
            return "";
        }

        @Override
        public String getFilterName(RegionLabelIndex.Placed element) {
            return "";
        }

        @Override
        public int getMenuTextFillLeftPadding(RegionLabelIndex.Placed element) {
            return 0;
        }

        @Override
        public int getRightClickTitleBackgroundColor(RegionLabelIndex.Placed element) {
            return 0;
        }

        public boolean shouldScaleBoxWithOptionalScale() {
            return true;
        }
    }

    public boolean shouldBeDimScaled() {
        return false;
    }

    public void preRender(ElementRenderInfo info, MultiBufferSource.BufferSource buffers,
                          MultiTextureRenderTypeRendererProvider textures, boolean shadow) {
        // Sets the dimension that Provider.begin reads. A null map dimension becomes the empty
        // string.
        context.dimension = info.mapDimension == null
                ? "" : info.mapDimension.m_135782_().toString();
    }

    /**
     * Nothing needs undoing after the frame, since preRender only sets a field.
     */
    public void postRender(ElementRenderInfo info, MultiBufferSource.BufferSource buffers,
                           MultiTextureRenderTypeRendererProvider textures, boolean shadow) {
    }

    /**
     * Labels draw no separate shadow; the plate in renderElement is their only backdrop.
     */
    @Override
    public void renderElementShadow(RegionLabelIndex.Placed element, boolean hovered, float scale,
                                    double partialX, double partialY, ElementRenderInfo info,
                                    GuiGraphics graphics, MultiBufferSource.BufferSource buffers,
                                    MultiTextureRenderTypeRendererProvider textures) {
    }

    @Override
    public boolean renderElement(RegionLabelIndex.Placed element, boolean hovered, double depth,
                                 float scale, double partialX, double partialY, ElementRenderInfo info,
                                 GuiGraphics graphics, MultiBufferSource.BufferSource buffers,
                                 MultiTextureRenderTypeRendererProvider textures) {
        // The style is fetched per element, so the name colours, the level line and the size all
        // follow the current settings.
        RegionHighlights.Style style = regions.style();
        Font font = Minecraft.m_91087_().f_91062_;
        MutableComponent name = RegionLabels.name(element.region(), style.colorblind());
        // level stays null when levels are off, and every sizing and drawing step below branches
        // on that null.
        Component level = style.levels()
                ? RegionLabels.level(element.level(), style.colorblind()) : null;
        // The plate is sized to the lines actually drawn: one line, or two with the level.
        int nameWidth = font.m_92852_(name);
        int levelWidth = level == null ? 0 : font.m_92852_(level);
        int width = Math.max(nameWidth, levelWidth);
        // A height of 9 is one line. A height of 19 adds 10 for the second line, which is drawn 10
        // below the name.
        int height = level == null ? 9 : 19;

        PoseStack pose = graphics.m_280168_();
        pose.m_85836_();
        pose.m_85837_(partialX, partialY, depth);
        // Scale by the GUI scale and the configured label size.
        float size = (float) (Minecraft.m_91087_().m_91268_().m_85449_() * style.labelSize());
        // For example, a factor of 2 with a label size of 1.5 gives a size of 3.0 on X and Y,
        // while Z stays at 1.
        pose.m_85841_(size, size, 1.0F);
        // The plate corners come from integer halves, padded by 3 on the left, 4 on the right and
        // 2 above and below. A one-line label 40 wide gives x from -23 to 24 and y from -6 to 6,
        // because -9/2 truncates to -4.
        graphics.m_280509_(-width / 2 - 3, -height / 2 - 2, width / 2 + 4, height / 2 + 2, 0x8C000000);
        // Each line is centred on its own width. The name's top sits at -height/2, so with two
        // lines (height 19) the name starts at -9 and the level at 1.
        graphics.m_280614_(font, name, -nameWidth / 2, -height / 2, 0xFFFFFFFF, false);
        if (level != null) {
            graphics.m_280614_(font, level, -levelWidth / 2, -height / 2 + 10, 0xFFFFFFFF, false);
        }
        pose.m_85849_();
        return true;
    }

    /**
     * Matches the check in Provider.begin, so labels appear only at the WORLD_MAP location and
     * only while highlights and labels are both enabled.
     */
    public boolean shouldRender(ElementRenderLocation location, boolean shadow) {
        RegionHighlights.Style style = regions.style();
        return location == ElementRenderLocation.WORLD_MAP && style.enabled() && style.labels();
    }
}
