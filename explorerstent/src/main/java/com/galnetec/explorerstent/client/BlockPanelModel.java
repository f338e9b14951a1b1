/*
 * Replaces the panel's baked model with one that reads the source block from model data at each
 * position. A full panel hands all parts to the source's own model. Any other panel is built from
 * the boxes its NORTH, SOUTH, WEST, EAST and POST_* properties select. Each face takes its
 * material from the quad ClientSprites.firstQuad returns for the source on that side, and the
 * result is cached per panel state and source. The geometry key, the particle material and the
 * material flags use the same source lookup. The overloads without a position fall back to the
 * wrapped base model.
 */
package com.galnetec.explorerstent.client;

import com.galnetec.explorerstent.block.PanelBlock;
import com.galnetec.explorerstent.blockentity.BlockPanelBlockEntity;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import net.minecraft.client.model.geom.builders.UVPair;
import net.minecraft.client.renderer.block.BlockAndTintGetter;
import net.minecraft.client.renderer.block.dispatch.BlockStateModel;
import net.minecraft.client.renderer.block.dispatch.BlockStateModelPart;
import net.minecraft.client.renderer.texture.TextureAtlasSprite;
import net.minecraft.client.resources.model.SimpleModelWrapper;
import net.minecraft.client.resources.model.geometry.BakedQuad;
import net.minecraft.client.resources.model.geometry.QuadCollection;
import net.minecraft.client.resources.model.sprite.Material;
import net.minecraft.core.BlockPos;
import net.minecraft.core.Direction;
import net.minecraft.util.RandomSource;
import net.minecraft.world.level.block.Blocks;
import net.minecraft.world.level.block.state.BlockState;
import net.neoforged.neoforge.client.model.DynamicBlockStateModel;

import org.joml.Vector3f;
import org.jspecify.annotations.Nullable;

/**
 * Block panel model built from the faces of a source block.
 *
 * The source arrives as model data. A full panel shows the source block's own
 * model; a cut one is built from the source's faces, cached per panel state
 * and source.
 */
public class BlockPanelModel implements DynamicBlockStateModel {
	/**
	 * Record equality makes panels with the same state and source share one cached part. The same
	 * record also serves as the geometry key.
	 */
	private record Key(BlockState panel, BlockState source) {}

	private final BlockStateModel base;
	/**
	 * Entries are never removed, so the cache grows with each distinct pair of panel state and
	 * source.
	 */
	private final Map<Key, BlockStateModelPart> cache = new ConcurrentHashMap<>();

	public BlockPanelModel(BlockStateModel base) {
		this.base = base;
	}

	private static BlockState source(BlockAndTintGetter level, BlockPos pos) {
		BlockState source = level.getModelData(pos).get(BlockPanelBlockEntity.SOURCE);

		// Stone is used when the model data has no SOURCE entry, matching the block entity's
		// default.
		return source == null ? Blocks.STONE.defaultBlockState() : source;
	}

	@Override
	public void collectParts(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random, List<BlockStateModelPart> parts) {
		BlockState source = source(level, pos);

		// a full panel renders as its source block's own model
		if (state.getValue(PanelBlock.FULL)) {
			// The source state, not the panel state, is passed on, so the source model picks its
			// own variant.
			ClientSprites.model(source).collectParts(level, pos, source, random, parts);

			return;
		}

		parts.add(cache.computeIfAbsent(new Key(state, source), key -> part(boxes(key.panel()), key.source())));
	}

	@Override
	public @Nullable Object createGeometryKey(BlockAndTintGetter level, BlockPos pos, BlockState state, RandomSource random) {
		// Built the same way as the cache key, so positions with equal panel state and source give
		// equal keys.
		return new Key(state, source(level, pos));
	}

	@Override
	public Material.Baked particleMaterial(BlockAndTintGetter level, BlockPos pos, BlockState state) {
		return ClientSprites.model(source(level, pos)).particleMaterial();
	}

	@Override
	public int materialFlags(BlockAndTintGetter level, BlockPos pos, BlockState state) {
		// The flags come from the source's model, so the panel's render type follows the source.
		return ClientSprites.model(source(level, pos)).materialFlags();
	}

	@Deprecated
	@Override
	public Material.Baked particleMaterial() {
		// Without a position there is no source to look up, so the wrapped base model answers.
		return base.particleMaterial();
	}

	@Deprecated
	@Override
	public int materialFlags() {
		return base.materialFlags();
	}

	/**
	 * Each box is {fromX, fromY, fromZ, toX, toY, toZ} in pixels. Every box gets one face per
	 * direction for which the source has a quad. The item renderer also calls this with its single
	 * slice.
	 */
	public static BlockStateModelPart part(List<int[]> boxes, BlockState source) {
		QuadCollection.Builder builder = new QuadCollection.Builder();

		for (int[] box : boxes) {
			Vector3f from = new Vector3f(box[0], box[1], box[2]);
			Vector3f to = new Vector3f(box[3], box[4], box[5]);

			for (Direction face : Direction.values()) {
				BakedQuad sourceQuad = ClientSprites.firstQuad(source, face);

				// A direction with no source quad leaves that side of every box open.
				if (sourceQuad == null) {
					continue;
				}

				// Only the source quad's material is reused. The vertices and UVs are rebuilt for
				// the box.
				BakedQuad quad = quad(face, from, to, sourceQuad.materialInfo());

				// faces on the block boundary may be culled by neighbours
				if (onBlockEdge(face, from, to)) {
					builder.addCulledFace(face, quad);
				} else {
					builder.addUnculledFace(quad);
				}
			}
		}

		return new SimpleModelWrapper(builder.build(), true, ClientSprites.model(source).particleMaterial());
	}

	// POST_NE is the +x/-z corner
	private static List<int[]> boxes(BlockState panel) {
		List<int[]> boxes = new ArrayList<>();

		if (panel.getValue(PanelBlock.NORTH)) {
			boxes.add(new int[] {
					0, 0, 0, 16, 16, 2
			});
		}

		if (panel.getValue(PanelBlock.SOUTH)) {
			boxes.add(new int[] {
					0, 0, 14, 16, 16, 16
			});
		}

		if (panel.getValue(PanelBlock.WEST)) {
			boxes.add(new int[] {
					0, 0, 0, 2, 16, 16
			});
		}

		if (panel.getValue(PanelBlock.EAST)) {
			boxes.add(new int[] {
					14, 0, 0, 16, 16, 16
			});
		}

		if (panel.getValue(PanelBlock.POST_NE)) {
			boxes.add(new int[] {
					14, 0, 0, 16, 16, 2
			});
		}

		if (panel.getValue(PanelBlock.POST_SE)) {
			boxes.add(new int[] {
					14, 0, 14, 16, 16, 16
			});
		}

		if (panel.getValue(PanelBlock.POST_SW)) {
			boxes.add(new int[] {
					0, 0, 14, 2, 16, 16
			});
		}

		if (panel.getValue(PanelBlock.POST_NW)) {
			boxes.add(new int[] {
					0, 0, 0, 2, 16, 2
			});
		}

		return boxes;
	}

	private static BakedQuad quad(Direction face, Vector3f from, Vector3f to, BakedQuad.MaterialInfo material) {
		// Pixel coordinates become block units; for example, a to.z of 2 becomes 0.125.
		float x0 = from.x / 16f, y0 = from.y / 16f, z0 = from.z / 16f;
		float x1 = to.x / 16f, y1 = to.y / 16f, z1 = to.z / 16f;

		Vector3f[] vertices = switch (face) {
			case DOWN -> new Vector3f[] {
					new Vector3f(x0, y0, z1), new Vector3f(x0, y0, z0), new Vector3f(x1, y0, z0), new Vector3f(x1, y0, z1)
			};
			case UP -> new Vector3f[] {
					new Vector3f(x0, y1, z0), new Vector3f(x0, y1, z1), new Vector3f(x1, y1, z1), new Vector3f(x1, y1, z0)
			};
			case NORTH -> new Vector3f[] {
					new Vector3f(x1, y1, z0), new Vector3f(x1, y0, z0), new Vector3f(x0, y0, z0), new Vector3f(x0, y1, z0)
			};
			case SOUTH -> new Vector3f[] {
					new Vector3f(x0, y1, z1), new Vector3f(x0, y0, z1), new Vector3f(x1, y0, z1), new Vector3f(x1, y1, z1)
			};
			case WEST -> new Vector3f[] {
					new Vector3f(x0, y1, z0), new Vector3f(x0, y0, z0), new Vector3f(x0, y0, z1), new Vector3f(x0, y1, z1)
			};
			case EAST -> new Vector3f[] {
					new Vector3f(x1, y1, z1), new Vector3f(x1, y0, z1), new Vector3f(x1, y0, z0), new Vector3f(x1, y1, z0)
			};
		};

		// order top-left, bottom-left, bottom-right, top-right, in face-local u/v
		TextureAtlasSprite sprite = material.sprite();
		long[] uvs = new long[4];

		// Each vertex is projected onto the face's plane, so the sprite is cropped to the area the
		// box covers. Example: the east face of a NORTH wall spans z 0 to 0.125, so u = 1 - z runs
		// from 1 to 0.875, a two-pixel strip at the sprite's right edge.
		for (int i = 0; i < 4; i++) {
			Vector3f c = vertices[i];

			float u, v;

			switch (face) {
				case DOWN -> {
					u = c.x;
					v = 1 - c.z;
				}
				case UP -> {
					u = c.x;
					v = c.z;
				}
				case NORTH -> {
					u = 1 - c.x;
					v = 1 - c.y;
				}
				case SOUTH -> {
					u = c.x;
					v = 1 - c.y;
				}
				case WEST -> {
					u = c.z;
					v = 1 - c.y;
				}
				default -> {
					u = 1 - c.z;
					v = 1 - c.y;
				}
			}

			// u and v are fractions from 0 to 1, which getU and getV map into the sprite's region
			// of the atlas.
			uvs[i] = UVPair.pack(sprite.getU(u), sprite.getV(v));
		}

		return new BakedQuad(vertices[0], vertices[1], vertices[2], vertices[3], uvs[0], uvs[1], uvs[2], uvs[3], face, material);
	}

	private static boolean onBlockEdge(Direction face, Vector3f from, Vector3f to) {
		return switch (face) {
			// Compared in pixels, so only faces lying exactly at 0 or 16 count. For example, the
			// south face of the NORTH wall at z = 2 is never culled.
			case DOWN -> from.y == 0;
			case UP -> to.y == 16;
			case NORTH -> from.z == 0;
			case SOUTH -> to.z == 16;
			case WEST -> from.x == 0;
			case EAST -> to.x == 16;
		};
	}
}
