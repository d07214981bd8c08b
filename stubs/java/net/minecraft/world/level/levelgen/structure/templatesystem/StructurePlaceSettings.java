/* Stand-in for Minecraft's StructurePlaceSettings (Minecraft cannot be had here). */
package net.minecraft.world.level.levelgen.structure.templatesystem;

import java.util.ArrayList;
import java.util.List;

import net.minecraft.world.level.block.Rotation;
import net.minecraft.world.level.levelgen.structure.BoundingBox;

public class StructurePlaceSettings {
	private Rotation rotation = Rotation.NONE;
	/** Only blocks inside this box are written; null writes all. */
	private BoundingBox boundingBox;
	private final List<StructureProcessor> processors = new ArrayList<>();

	public StructurePlaceSettings setRotation(Rotation rotation) {
		this.rotation = rotation;
		return this;
	}

	public StructurePlaceSettings setBoundingBox(BoundingBox boundingBox) {
		this.boundingBox = boundingBox;
		return this;
	}

	/** Placement flags already say whether shapes are updated; nothing to keep here. */
	public StructurePlaceSettings setKnownShape(boolean knownShape) {
		return this;
	}

	/** Stand-in templates hold no entities; nothing to keep here. */
	public StructurePlaceSettings setIgnoreEntities(boolean ignoreEntities) {
		return this;
	}

	public StructurePlaceSettings addProcessor(StructureProcessor processor) {
		processors.add(processor);
		return this;
	}

	public Rotation getRotation() {
		return rotation;
	}

	public BoundingBox getBoundingBox() {
		return boundingBox;
	}

	public List<StructureProcessor> getProcessors() {
		return processors;
	}
}
