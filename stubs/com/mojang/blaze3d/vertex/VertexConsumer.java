// Stand-in for the host's VertexConsumer: records each vertex, transformed by its matrix, with its uv.
package com.mojang.blaze3d.vertex;

import java.util.ArrayList;
import java.util.List;

import org.joml.Matrix4f;
import org.joml.Vector3f;

public class VertexConsumer {
    public final List<String> vertices = new ArrayList<>();

    public VertexConsumer addVertex(Matrix4f pose, float x, float y, float z) {
        Vector3f v = pose.transformPosition(new Vector3f(x, y, z));
        vertices.add(String.format("(%.3f, %.3f, %.3f)", v.x, v.y, v.z));
        return this;
    }

    public VertexConsumer setUv(float u, float v) {
        vertices.set(vertices.size() - 1, vertices.getLast() + String.format(" uv %.0f,%.0f", u, v));
        return this;
    }

    /**
     * Colour, overlay, light and normal are dropped here, whereas the game's consumer writes them
     * into the vertex.
     */
    public VertexConsumer setColor(int color) { return this; }
    public VertexConsumer setOverlay(int overlay) { return this; }
    public VertexConsumer setLight(int light) { return this; }
    public VertexConsumer setNormal(PoseStack.Pose pose, float x, float y, float z) { return this; }
}
