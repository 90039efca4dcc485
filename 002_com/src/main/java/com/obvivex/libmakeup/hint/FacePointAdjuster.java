/*
 * Rewrites two face points from a small triangle of neighbouring points after one point has moved.
 * adjustFacePoints stores the points object in a field, builds a fixed table of rules and hands
 * the moved index to applyRules. applyRules, applyRule and getTrianglePoints all read that field,
 * so it must be set first. The matching rule's three source points are read, converted with
 * PointArrayUtil, and two coordinate pairs from the result are written back to the rule's targets.
 */
package com.obvivex.libmakeup.hint;

import android.graphics.PointF;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.util.PointArrayUtil;

import java.util.ArrayList;
import java.util.List;

public class FacePointAdjuster {
    private FacePoints facePoints;

    public void adjustFacePoints(FacePoints facePoints, int pointIndex) {
        // Indices outside 52..77 return without touching the points. Inside that range only 52,
        // 55, 58, 61, 72, 73, 75 and 76 have rules; any other index falls through with no change.
        if (pointIndex < 52 || pointIndex > 77) {
            return;
        }
        List<AdjustRule> rules = new ArrayList<>();
        // Argument order is index, pointA, pointB, pointC, targetA, targetB. For example, moving
        // point 52 reads points 72, 52 and 73 and rewrites points 53 and 57.
        rules.add(new AdjustRule(52, 72, 52, 73, 53, 57));
        rules.add(new AdjustRule(55, 72, 55, 73, 54, 56));
        rules.add(new AdjustRule(58, 75, 58, 76, 59, 63));
        rules.add(new AdjustRule(61, 75, 61, 76, 60, 62));
        rules.add(new AdjustRule(72, 52, 72, 55, 53, 54));
        rules.add(new AdjustRule(73, 52, 73, 55, 57, 56));
        rules.add(new AdjustRule(75, 58, 75, 61, 59, 60));
        rules.add(new AdjustRule(76, 58, 76, 61, 63, 62));
        this.facePoints = facePoints;
        applyRules(rules, pointIndex);
    }

    private void applyRules(List<AdjustRule> rules, int pointIndex) {
        // Each index appears in exactly one rule, so at most one rule is applied per call.
        for (AdjustRule rule : rules) {
            if (pointIndex == rule.index) {
                applyRule(rule);
            }
        }
    }

    private void applyRule(AdjustRule rule) {
        PointF[] trianglePoints = getTrianglePoints(rule);
        // Elements 2-3 of the converted array go to targetA and elements 6-7 go to targetB.
        float[] pts = PointArrayUtil.toPointArray(trianglePoints, 1);
        float[] ptComb1 = {pts[2], pts[3]};
        float[] ptComb2 = {pts[6], pts[7]};
        facePoints.setPoint(rule.targetA, ptComb1);
        facePoints.setPoint(rule.targetB, ptComb2);
    }

    /**
     * Triangle order is pointA, pointB, pointC; each stored point gives its x at element 0 and its
     * y at element 1.
     */
    private PointF[] getTrianglePoints(AdjustRule rule) {
        PointF[] ptTriangle = new PointF[3];
        float[] pt0 = facePoints.getPoint(rule.pointA);
        float[] pt1 = facePoints.getPoint(rule.pointB);
        float[] pt2 = facePoints.getPoint(rule.pointC);
        ptTriangle[0] = new PointF(pt0[0], pt0[1]);
        ptTriangle[1] = new PointF(pt1[0], pt1[1]);
        ptTriangle[2] = new PointF(pt2[0], pt2[1]);
        return ptTriangle;
    }

    /**
     * One row of the table: the moved index that selects the rule, three source indices and two
     * destination indices.
     */
    private static class AdjustRule {
        private int index;
        private int pointA;
        private int pointB;
        private int pointC;
        private int targetA;
        private int targetB;

        private AdjustRule(int index, int pA, int pB, int pC, int targetA, int targetB) {
            this.index = index;
            this.pointA = pA;
            this.pointB = pB;
            this.pointC = pC;
            this.targetA = targetA;
            this.targetB = targetB;
        }
    }
}
