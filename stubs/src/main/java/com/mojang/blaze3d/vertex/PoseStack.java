// Stand-in for Blaze3D's PoseStack: a stack of translate and scale transforms, only what LevelledWorld and the stand-in host call.
package com.mojang.blaze3d.vertex;

import java.util.ArrayDeque;
import java.util.Deque;

public class PoseStack {
    /** Translation x, y, z then scale x, y, z. */
    private final Deque<double[]> poses = new ArrayDeque<>();

    public PoseStack() {
        poses.push(new double[] {0, 0, 0, 1, 1, 1});
    }

    public void m_85836_() {
        poses.push(poses.peek().clone());
    }

    public void m_85849_() {
        if (poses.size() == 1) {
            throw new IllegalStateException("popPose without pushPose");
        }
        poses.pop();
    }

    public void m_85837_(double x, double y, double z) {
        double[] p = poses.peek();
        p[0] += p[3] * x;
        p[1] += p[4] * y;
        p[2] += p[5] * z;
    }

    public void m_85841_(float x, float y, float z) {
        double[] p = poses.peek();
        p[3] *= x;
        p[4] *= y;
        p[5] *= z;
    }

    /** Where a GUI x lands on screen under the current pose. */
    public double screenX(double x) {
        return poses.peek()[0] + poses.peek()[3] * x;
    }

    public double screenY(double y) {
        return poses.peek()[1] + poses.peek()[4] * y;
    }

    /** The current horizontal scale (the size text is drawn at). */
    public double scale() {
        return poses.peek()[3];
    }
}
