/*
 * Re-fits neighbouring face landmarks after the landmark with index i has moved. adjustPoints
 * picks the rules whose trigger equals i. Each rule feeds three current points to
 * BeizerCurveHelper.computeCurvePoints and writes two coordinate pairs from the result back into
 * the same FacePoints object. The facePoints field is set before the rules run because the helpers
 * read it rather than taking it as a parameter.
 */
package com.obvivex.libmakeup.p100f;

import android.graphics.PointF;

import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.p090j.BeizerCurveHelper;

import java.util.ArrayList;
import java.util.List;

public class PointsUpdateUtil {
    private FacePoints facePoints;

    public void adjustPoints(FacePoints facePoints, int i) {
        // Indices outside 52 to 77 return at once; inside that range only 52, 55, 58, 61, 72, 73,
        // 75 and 76 match a rule, and the rest leave the points unchanged.
        if (i < 52 || i > 77) {
            return;
        }
        List<PointRule> arrayList = new ArrayList<>();
        arrayList.add(new PointRule(52, 72, 52, 73, 53, 57));
        arrayList.add(new PointRule(55, 72, 55, 73, 54, 56));
        arrayList.add(new PointRule(58, 75, 58, 76, 59, 63));
        arrayList.add(new PointRule(61, 75, 61, 76, 60, 62));
        // Example: for trigger 72 the curve runs through points 52, 72 and 55 and overwrites
        // points 53 and 54.
        arrayList.add(new PointRule(72, 52, 72, 55, 53, 54));
        arrayList.add(new PointRule(73, 52, 73, 55, 57, 56));
        arrayList.add(new PointRule(75, 58, 75, 61, 59, 60));
        arrayList.add(new PointRule(76, 58, 76, 61, 63, 62));
        this.facePoints = facePoints;
        applyMatchingRules(arrayList, i);
    }

    private void applyMatchingRules(List<PointRule> list, int i) {
        for (PointRule pointRule : list) {
            if (i == pointRule.triggerIndex) {
                applyRule(pointRule);
            }
        }
    }

    // Moves the two target points onto the curve through the rule's three points
    private void applyRule(PointRule pointRule) {
        float[] fs = BeizerCurveHelper.computeCurvePoints(getRulePoints(pointRule), 1);
        // Entries 2-3 and 6-7 of the result are read as x,y pairs for the two targets.
        this.facePoints.setPoint(pointRule.targetA, new float[]{fs[2], fs[3]});
        this.facePoints.setPoint(pointRule.targetB, new float[]{fs[6], fs[7]});
    }

    private PointF[] getRulePoints(PointRule rule) {
        float[] f1 = this.facePoints.getPoint(rule.pointA);
        float[] f2 = this.facePoints.getPoint(rule.pointB);
        float[] f3 = this.facePoints.getPoint(rule.pointC);
        return new PointF[]{new PointF(f1[0], f1[1]), new PointF(f2[0], f2[1]), new PointF(f3[0], f3[1])};
    }

    private static class PointRule {
        public int pointA;
        public int pointB;
        public int pointC;
        public int targetA;
        public int targetB;
        public int triggerIndex;

        /**
         * Argument order is the trigger, then the three curve points in the order they are passed
         * to the curve helper, then the two targets.
         */
        private PointRule(int triggerIndex, int pointA, int pointB, int pointC, int targetA, int targetB) {
            this.triggerIndex = triggerIndex;
            this.pointA = pointA;
            this.pointB = pointB;
            this.pointC = pointC;
            this.targetA = targetA;
            this.targetB = targetB;
        }
    }
}
