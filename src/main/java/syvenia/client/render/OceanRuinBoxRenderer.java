/*
 * Draws each ocean ruin from the archaeology tracker's visible list as an outlined, filled box,
 * skipping ruins in other dimensions. It runs every frame at the end of level extraction. The
 * colour comes from the warm ocean ruin structure group and the line width from the shared
 * configuration. When labels are enabled, a bubble carrying the group's translated name floats
 * above each box.
 */
package syvenia.client.render;

import syvenia.GhostConfig;
import syvenia.OceanRuinArchaeology;
import syvenia.StructureGroup;

import java.util.List;

import net.fabricmc.fabric.api.client.rendering.v1.level.LevelExtractionContext;
import net.minecraft.gizmos.Gizmos;
import net.minecraft.network.chat.Component;
import net.minecraft.resources.ResourceKey;
import net.minecraft.world.level.Level;
import net.minecraft.world.phys.AABB;
import net.minecraft.world.phys.Vec3;

/**
 * 海底遗迹包围盒常驻渲染：把 {@link OceanRuinArchaeology#visibleRuins()} 给出的遗迹画成包围盒
 * 描边 + 填充；开启 {@code show_labels} 时在盒顶上方加名称气泡。颜色与结构组
 * {@code minecraft:ocean_ruin_warm} 共用（见 {@link StructureGroup}）。
 */
public final class OceanRuinBoxRenderer {
    /** 气泡在包围盒顶面上方抬高的距离。 */
    private static final double LABEL_LIFT = 0.5;

    private OceanRuinBoxRenderer() {
    }

    /** 逐个绘制当前维度的遗迹包围盒。 */
    public static void onEndExtraction(LevelExtractionContext ctx) {
        // With no ruins, the config and colour lookups are skipped entirely.
        List<OceanRuinArchaeology.RuinBox> ruins = OceanRuinArchaeology.visibleRuins();
        if (ruins.isEmpty()) {
            return;
        }
        ResourceKey<Level> dim = ctx.level().dimension();
        GhostConfig config = GhostConfig.get();
        // The colour is looked up once per frame and shared by every box and label.
        int color = StructureGroup.colorFor("minecraft:ocean_ruin_warm");
        float lineWidth = config.line_width;
        for (OceanRuinArchaeology.RuinBox ruin : ruins) {
            // The tracker can return ruins from several dimensions, so only those in the rendered
            // level are drawn.
            if (!ruin.dimension().equals(dim)) {
                continue;
            }
            AABB box = ruin.box();
            Gizmos.cuboid(box, StructureBoxRenderer.strokeAndFill(color, lineWidth));
            if (config.show_labels) {
                // 气泡位于包围盒水平中心、顶面之上 LABEL_LIFT 处
                Vec3 anchor = new Vec3((box.minX + box.maxX) / 2.0, box.maxY + LABEL_LIFT, (box.minZ + box.maxZ) / 2.0);
                // The label text is resolved again for each box, every frame.
                BoxLabels.draw(ctx.camera(), label(), anchor, color);
            }
        }
    }

    /** 气泡文字：结构组的译名；找不到结构组时用 {@code ocean_ruin_warm}。 */
    private static String label() {
        StructureGroup group = StructureGroup.byStructureId("minecraft:ocean_ruin_warm");
        // A missing group falls back to the raw id path rather than a translation key.
        return group == null ? "ocean_ruin_warm" : Component.translatable(group.translationKey()).getString();
    }
}
