/*
 * Places a chosen eyebrow template on a detected face and feeds the result to a GPU brow filter.
 * onDestroy must run first: it loads the color and brow resources and takes the shared makeup
 * filter group. It then reuses a brow filter already in that group, or has FilterFactory build one
 * while the view is paused. applySelect builds two quads from face landmarks, writes derived
 * anchor points back into the shared FacePoints and passes everything to the filter; applyAdjust
 * sets blend and blur strength, and setBrowShape shifts the stored quads along the face's vertical
 * axis. On refresh, the view gets either the brow filter alone or the filter chain starting at it.
 */
package com.obvivex.libmakeup.p097c;

import android.content.Context;
import android.graphics.Bitmap;
import android.util.Log;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.d.GPUImageBeautyFilterGroup;
import com.obvivex.libbeautycommon.data.FacePoints;
import com.obvivex.libbeautycommon.data.RenderStatus;
import com.obvivex.libbeautycommon.mask.BitmapGenerator;
import com.obvivex.libbeautycommon.p087g.BeautyPresenter;
import com.obvivex.libbeautycommon.p090j.MathUtil;
import com.obvivex.libbeautycommon.view.BeautyView;
import com.obvivex.libmakeup.b.FilterFactory;
import com.obvivex.libmakeup.b.GPUImageChangeBrowFilter;
import com.obvivex.libmakeup.b.GPUImageMakeUpFilterGroup;
import com.obvivex.libmakeup.data.BrowOriData;
import com.obvivex.libmakeup.data.BrowParam;
import com.obvivex.libmakeup.data.MakeupStatus;
import com.obvivex.libmakeup.p098d.BrowColorsRes;
import com.obvivex.libmakeup.p098d.BrowRes;
import com.obvivex.libmakeup.p098d.ColorsRes;

import java.util.List;

import org.obvivex.lib.filter.gpu.father.GPUImageFilter;

import static com.obvivex.libbeautycommon.data.BmpData.sBmpHeight;
import static com.obvivex.libbeautycommon.data.BmpData.sBmpWidth;

public class ChangeBrowPresenter implements BeautyPresenter{

    private Context context;
    public BeautyView beautyView;
    /**
     * Null until onDestroy finds it in the group or the FilterFactory callback delivers it;
     * applySelect and applyBrowShape return early while it is null.
     */
    public GPUImageChangeBrowFilter browFilter;

    /**
     * Shared singleton group fetched in onDestroy; applySelect adds browFilter to it and takes it
     * out again.
     */
    private GPUImageMakeUpFilterGroup makeUpGroup;
    /**
     * Filters from browFilter onward, fetched on the first updateFilterGroup call and reused
     * afterwards.
     */
    private GPUImageBeautyFilterGroup beautyGroup;

    /**
     * Shared landmark store: read for the face geometry, and overwritten at 33, 42 and 301 to 304
     * with the computed brow anchors.
     */
    private FacePoints facePoints;
    private ColorsRes colorsRes;
    public BrowRes browRes;
    /**
     * Whether this presenter holds browFilter as part of makeUpGroup; selecting a shape or a color
     * adds the filter first when this is false.
     */
    private boolean browActive = false;

    /**
     * Corners of the two brow quads in loop order (1 to 4 first brow, 5 to 8 second), saved by
     * applySelect or seeded from the filter, then moved cumulatively by applyBrowShape.
     */
    private float[] browPoint1;
    private float[] browPoint2;
    private float[] browPoint3;
    private float[] browPoint4;
    private float[] browPoint5;
    private float[] browPoint6;
    private float[] browPoint7;
    private float[] browPoint8;

    public ChangeBrowPresenter(Context context, BeautyView beautyView, FacePoints facePoints){
        this.context = context;
        this.beautyView = beautyView;
        this.facePoints = facePoints;
    }

    /**
     * Pushes the stored brow status into the filter, using the same interpolate bounds as
     * applyAdjust: 0 to 0.3 for blur, 0 to 1 for color strength. It needs colorsRes, which
     * onDestroy creates just before calling it.
     */
    public void applyParams(){
        browFilter.setMixCoefBlur(MathUtil.interpolate(MakeupStatus.BrowStatus.sCurBrowBlurProgress, 0, 0.3f));
        browFilter.setBrowColor(colorsRes.getNormalizedColor(MakeupStatus.BrowStatus.sCurSelectBrowColorPos));
        browFilter.setMixCoef(MathUtil.interpolate(MakeupStatus.BrowStatus.sCurBrowColorProgress, 0.0f, 1.0f));
    }

    /**
     * Sets the presenter up and has to run before the other calls, since it creates colorsRes and
     * browRes and fetches makeUpGroup.
     */
    @Override
    public void onDestroy() {
        colorsRes = new BrowColorsRes();
        browRes = new BrowRes(context);

        makeUpGroup = GPUImageMakeUpFilterGroup.InstanceHolder.getInstance();
        // A brow filter already in the shared group is reused with its current settings, and it
        // counts as active because it is already in the chain.
        GPUImageFilter filter = makeUpGroup.peekFilter(GPUImageChangeBrowFilter.class);
        if (filter != null && filter instanceof GPUImageChangeBrowFilter) {
            browFilter = (GPUImageChangeBrowFilter) filter;
            browActive = true;
            beautyView.setInteractive(true);
            applyParams();
        } else {
            // No filter yet, so rendering pauses until FilterFactory delivers one; browActive
            // stays false, so the first selection adds the new filter to the group.
            beautyView.pauseView();
            FilterFactory.applyChangeBrowFilter(context, new FilterFactory.FilterCallback<GPUImageChangeBrowFilter>() {
                @Override
                public void onFilterReady(GPUImageChangeBrowFilter browFilter) {
                    // Qualified with ChangeBrowPresenter.this because the callback parameter
                    // shadows the field.
                    ChangeBrowPresenter.this.browFilter = browFilter;
                    applyParams();
                    beautyView.resumeView();
                }
            });
        }
    }

    /**
     * Left empty; all setup happens in onDestroy.
     */
    @Override
    public void onStart() {

    }

    /**
     * indices[0] picks the brow template: -1 removes the filter, -2 keeps the current shape, and
     * other values are template positions. The optional indices[1] picks a color and is ignored
     * when it is -1 or -2.
     */
    @Override
    public void applySelect(boolean refresh, final int... indices) {
        if (browFilter == null) return;

        // Removal waits for RenderStatus.isFinishGPURender; otherwise -1 falls into the else
        // branch, where browRes.isAvailable(-1) decides whether to return.
        if (indices[0] == -1 && RenderStatus.isFinishGPURender) {
            makeUpGroup.takeFilter(GPUImageChangeBrowFilter.class);
            browActive = false;
            beautyView.setInteractive(false);

            if (refresh) {
                // After removal the view shows only the filters that followed the brow filter in
                // the group, or no filter when none follow.
                GPUImageBeautyFilterGroup filterGroup = makeUpGroup.getFiltersAfter(browFilter);
                if (filterGroup.isEmpty()) {
                    beautyView.setFilter((GPUImageFilter)null);
                } else {
                    beautyView.setFilter(filterGroup);
                }
            }
        } else {
            if (indices[0] != -2) {
                if (browFilter == null || !browRes.isAvailable(indices[0])) return;
                // The filter is added back only when it is not already in the group, so repeated
                // selections don't stack it.
                if (!browActive) {//如果没有被激活
                    makeUpGroup.addFilter(browFilter);
                    browActive = true;
                    beautyView.setInteractive(true);
                }

                MakeupStatus.BrowStatus.sCurSelectBrowPos = indices[0];
                // The bitmap is handed over as a generator, so the filter decides when to load it;
                // indices is final so the anonymous class can capture it.
                browFilter.setBrowTexture(new BitmapGenerator() {
                    @Override
                    public Bitmap generate() {
                        return browRes.getBitmap(indices[0]);
                    }
                });

                // vs1, from landmark 78 to 79, is the horizontal axis and vs2 (43 minus 49) the
                // vertical one, both in landmark units that the code turns into pixels with
                // sBmpWidth and sBmpHeight.
                float[] vs1 = {facePoints.getPoint(79)[0] - facePoints.getPoint(78)[0], facePoints.getPoint(79)[1] - facePoints.getPoint(78)[1]};
                //vs1当作X轴，
                float[] vs2 = {facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0],facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]};

                float[] origin_pos302 = BrowOriData.origin_pos302;
                float[] origin_pos303 = BrowOriData.origin_pos303;
                // Inner ends of the quads: pos1 is origin_pos302 moved a quarter of vs1 one way,
                // pos2 is origin_pos303 moved a quarter of vs1 the other way.
                float[] pos1 = {origin_pos302[0] + vs1[0] * 0.25f, origin_pos302[1] + vs1[1] * 0.25f};
                float[] pos2 = {origin_pos303[0] - vs1[0] * 0.25f, origin_pos303[1] - vs1[1] * 0.25f};

                // Each side's brow length comes from computeTriangleHeight on pixel-scaled
                // landmarks 37 and 67 with origin_pos33 (38, 68 and origin_pos42 for the other
                // side), enlarged by 20%. The larger side wins, so both brows get the same length.
                float brow_length = MathUtil.computeTriangleHeight(facePoints.getPoint(37)[0] * sBmpWidth, facePoints.getPoint(37)[1] * sBmpHeight, facePoints.getPoint(67)[0] * sBmpWidth, facePoints.getPoint(67)[1] * sBmpHeight, BrowOriData.origin_pos33[0] * sBmpWidth, BrowOriData.origin_pos33[1] * sBmpHeight);
                brow_length *= 1.2f;
                float brow_length2 = MathUtil.computeTriangleHeight(facePoints.getPoint(38)[0] * sBmpWidth, facePoints.getPoint(38)[1] * sBmpHeight, facePoints.getPoint(68)[0] * sBmpWidth, facePoints.getPoint(68)[1] * sBmpHeight, BrowOriData.origin_pos42[0] * sBmpWidth, BrowOriData.origin_pos42[1] * sBmpHeight);
                brow_length2 *= 1.2f;
                Log.i("makeup_brow", "brow_length :" + brow_length);
                if(brow_length2 > brow_length) brow_length = brow_length2;

                // scale expresses brow_length in units of vs1: a 120 px brow over a 60 px distance
                // from 78 to 79 gives 2, so each outer end lies two vs1 lengths, 120 px, beyond
                // its inner end.
                float dis_before = MathUtil.getScaledDistance(facePoints.getPoint(78), facePoints.getPoint(79), sBmpWidth, sBmpHeight);
                float scale = brow_length / dis_before;
                float[] pos1Outer = {pos1[0] - vs1[0] * scale, pos1[1] - vs1[1] * scale};
                float[] pos2Outer = {pos2[0] + vs1[0] * scale, pos2[1] + vs1[1] * scale};

                // Every branch assigns brow_length, so dis_before leaves this block as the larger
                // brow length.
                if (brow_length > brow_length) {
                    dis_before = brow_length;
                } else if (brow_length > brow_length) {
                    dis_before = brow_length;
                } else {
                    dis_before = brow_length;
                }
                // Same idea on the vertical axis: vs2 times scale spans 0.75 times the brow length
                // in pixels, and the corners sit half of that on either side of each end, so a 100
                // px brow gives a 75 px tall quad.
                scale = 0.75f * dis_before / MathUtil.getScaledDistance(facePoints.getPoint(43), facePoints.getPoint(49), sBmpWidth, sBmpHeight);

                // First quad: A and B at the outer end, C and D at the inner end pos1, offset plus
                // and minus along vs2.
                float[] pointA = new float[] {pos1Outer[0] + vs2[0] * scale * 0.5f, pos1Outer[1] + vs2[1] * scale * 0.5f};
                float[] pointB = new float[] {pos1Outer[0] - vs2[0] * scale * 0.5f, pos1Outer[1] - vs2[1] * scale * 0.5f};
                float[] pointC = new float[]{pos1[0] + vs2[0] * scale * 0.5f, pos1[1] + vs2[1] * scale * 0.5f};
                float[] pointD = new float[]{pos1[0] - vs2[0] * scale * 0.5f, pos1[1] - vs2[1] * scale * 0.5f};
                //右眉点
                float[] pointE = new float[] {pos2[0] + vs2[0] * scale * 0.5f, pos2[1] + vs2[1] * scale * 0.5f};
                // E and F sit at the inner end pos2, G and H at the outer end.
                float[] pointF = new float[] {pos2[0] - vs2[0] * scale * 0.5f, pos2[1] - vs2[1] * scale * 0.5f};
                float[] pointG = new float[] {pos2Outer[0] + vs2[0] * scale * 0.5f, pos2Outer[1] + vs2[1] * scale * 0.5f};
                float[] pointH = new float[] {pos2Outer[0] - vs2[0] * scale * 0.5f, pos2Outer[1] - vs2[1] * scale * 0.5f};

                // Whatever getParamPath returns is parsed as JSON text. A failure or a null result
                // stops here, after the filter was added and its texture set but before any
                // landmark changes.
                BrowParam browParam = null;
                try {
                    browParam = JSON.parseObject(browRes.getParamPath(indices[0]), BrowParam.class);
                } catch (Throwable e) {
                    e.printStackTrace();
                }
                if (browParam == null) {
                    return;
                }
                float[] browAvg = new float[2];
                float[] browLeft = new float[2];
                float[] browRight = new float[2];

                // Template points are divided by 200 in x and 150 in y, so a point at (100, 75)
                // becomes (0.5, 0.5).
                browAvg[0] = browParam.getPos33()[0] / 200f;
                browAvg[1] = browParam.getPos33()[1] / 150f;
                browLeft[0] = browParam.getPos301()[0] / 200f;
                browLeft[1] = browParam.getPos301()[1] / 150f;
                browRight[0] = browParam.getPos302()[0] / 200f;
                browRight[1] = browParam.getPos302()[1] / 150f;

                // Corners are kept in the loop order A, C, D, B and E, G, H, F, the same order
                // passed below, so applyBrowShape can move them later.
                browPoint1 = pointA;
                browPoint2 = pointC;
                browPoint3 = pointD;
                browPoint4 = pointB;
                browPoint5 = pointE;
                browPoint6 = pointG;
                browPoint7 = pointH;
                browPoint8 = pointF;

                // The first six returned points go to landmarks 33, 301, 302, 42, 304 and 303 in
                // that order, with 304 before 303; setBrowPoints below reads them back from
                // facePoints.
                List<float[]> anchors = MathUtil.computeLandmarkPoints(pointA, pointC,
                        pointD, pointB, pointE, pointG, pointH, pointF, browAvg, browLeft, browRight, sBmpWidth, sBmpHeight);
                facePoints.setPoint(33, anchors.get(0));
                facePoints.setPoint(301, anchors.get(1));
                facePoints.setPoint(302, anchors.get(2));
                facePoints.setPoint(42, anchors.get(3));
                facePoints.setPoint(304, anchors.get(4));
                facePoints.setPoint(303, anchors.get(5));

                // Four arrays: each quad's corners plus its three landmarks (14 floats each), the
                // six anchors (12 floats), and the template points followed by a mirrored copy
                // with x replaced by 1 − x, so browAvg (0.3, 0.4) becomes (0.7, 0.4) for the
                // second brow.
                browFilter.setBrowPoints(new float[] {
                                pointA[0], pointA[1], pointC[0], pointC[1], pointD[0], pointD[1], pointB[0], pointB[1], facePoints.getPoint(33)[0], facePoints.getPoint(33)[1],
                                facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]},
                        new float[] {
                                pointE[0], pointE[1], pointG[0], pointG[1], pointH[0], pointH[1], pointF[0], pointF[1], facePoints.getPoint(42)[0], facePoints.getPoint(42)[1],
                                facePoints.getPoint(304)[0], facePoints.getPoint(304)[1],facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]},
                        new float[] {
                                anchors.get(0)[0], anchors.get(0)[1], anchors.get(1)[0], anchors.get(1)[1], anchors.get(2)[0], anchors.get(2)[1],
                                anchors.get(3)[0], anchors.get(3)[1], anchors.get(4)[0], anchors.get(4)[1],anchors.get(5)[0], anchors.get(5)[1]},
                        new float[] {
                                browAvg[0], browAvg[1], browLeft[0], browLeft[1], browRight[0], browRight[1],
                                1 - browAvg[0], browAvg[1], 1 - browLeft[0], browLeft[1], 1 - browRight[0], browRight[1]}
                );
            }

            // A color selection on its own also puts the filter back into the group when it was
            // out.
            if (indices.length > 1 && indices[1] != -2 && indices[1] != -1) {
                browFilter.setBrowColor(colorsRes.getNormalizedColor(indices[1]));

                if (!browActive) {
                    browActive = true;
                    makeUpGroup.addFilter(browFilter);
                }
            }

            if (refresh) {
                updateFilterGroup();
            }
        }
    }

    /**
     * indices[0] is the color strength progress and the optional indices[1] the blur progress; -2
     * leaves either one unchanged. There is no browFilter null check here, so the filter must
     * already exist.
     */
    @Override
    public void applyAdjust(boolean refresh, int... indices) {
        if (indices[0] != -2) {
            browFilter.setMixCoef(MathUtil.interpolate(indices[0], 0.0f, 1.0f));
        }
        if (indices.length > 1 && indices[1] != -2) {
            browFilter.setMixCoefBlur(MathUtil.interpolate(indices[1], 0, 0.3f));
        }

        if (refresh) {
            updateFilterGroup();
        }
    }

    /**
     * An empty chain from browFilter means the brow filter is shown alone. The chain is fetched
     * once and cached, so later calls don't ask makeUpGroup again even after filters are added or
     * removed.
     */
    private void updateFilterGroup() {
        if(beautyGroup == null)
            beautyGroup = makeUpGroup.getFiltersFrom(browFilter);
        if (beautyGroup.isEmpty()) {
            beautyView.setFilter(browFilter);
        } else {
            beautyView.setFilter(beautyGroup);
        }
    }


    /**
     * Only 0, 1 and 2 reach applyBrowShape; any other value does nothing.
     */
    public void setBrowShape(int type){
        switch (type){
            case 0:
                applyBrowShape(0);
                break;
            case 1:
                applyBrowShape(1);
                break;
            case 2:
                applyBrowShape(2);
                break;
            default:
                break;
        }
    }
    /**
     * Moves both quads along vs2 and rebuilds the anchors: types 1 and 2 move by minLength times
     * vs2, type 0 by twice that the other way. The moves add up because the fields keep the moved
     * corners.
     */
    private void applyBrowShape(int type) {
        if (browFilter == null) return;

        float[] vs2 = {facePoints.getPoint(43)[0] - facePoints.getPoint(49)[0],facePoints.getPoint(43)[1] - facePoints.getPoint(49)[1]};
        //vs2为Y轴

        float brow_length = MathUtil.computeTriangleHeight(facePoints.getPoint(37)[0] * sBmpWidth, facePoints.getPoint(37)[1] * sBmpHeight, facePoints.getPoint(67)[0] * sBmpWidth, facePoints.getPoint(67)[1] * sBmpHeight, BrowOriData.origin_pos33[0] * sBmpWidth, BrowOriData.origin_pos33[1] * sBmpHeight);
        brow_length *= 1.2f;
        float brow_length2 = MathUtil.computeTriangleHeight(facePoints.getPoint(38)[0] * sBmpWidth, facePoints.getPoint(38)[1] * sBmpHeight, facePoints.getPoint(68)[0] * sBmpWidth, facePoints.getPoint(68)[1] * sBmpHeight, BrowOriData.origin_pos42[0] * sBmpWidth, BrowOriData.origin_pos42[1] * sBmpHeight);
        brow_length2 *= 1.2f;
        // dis_before becomes a ratio here: 0.75 times the larger brow length over the distance
        // from 43 to 49, the same scale applySelect uses for the quad height.
        float dis_before = brow_length <= brow_length2 ? brow_length2 : brow_length;
        dis_before = 0.75f * dis_before / MathUtil.getScaledDistance(facePoints.getPoint(43), facePoints.getPoint(49), sBmpWidth, sBmpHeight);

        // minLength times vs2 spans 5% of the quad height: with a 100 px brow the quad is 75 px
        // tall, so types 1 and 2 move 3.75 px and type 0 moves 7.5 px the other way.
        float minLength = 0.05f * dis_before;

        // Without an earlier applySelect, the corners the filter already holds are the starting
        // point; if any is still null, nothing moves.
        if(browPoint1 == null) {
            browPoint1 = browFilter.getAnchorA();
            browPoint2 = browFilter.getAnchorB();
            browPoint3 = browFilter.getAnchorC();
            browPoint4 = browFilter.getAnchorD();
            browPoint5 = browFilter.getTailA();
            browPoint6 = browFilter.getTailB();
            browPoint7 = browFilter.getTailC();
            browPoint8 = browFilter.getTailD();
        }

        if(browPoint1 == null || browPoint2 == null || browPoint3 == null || browPoint4 == null || browPoint5 == null
                || browPoint6 == null || browPoint7 == null || browPoint8 == null)return;

        if (type == 2) {
            browPoint1 = new float[]{browPoint1[0] + vs2[0]*minLength, browPoint1[1] + vs2[1]*minLength};
            browPoint2 = new float[]{browPoint2[0] + vs2[0]*minLength, browPoint2[1] + vs2[1]*minLength};
            browPoint3 = new float[]{browPoint3[0] + vs2[0]*minLength, browPoint3[1] + vs2[1]*minLength};
            browPoint4 = new float[]{browPoint4[0] + vs2[0]*minLength, browPoint4[1] + vs2[1]*minLength};
            browPoint5 = new float[]{browPoint5[0] + vs2[0]*minLength, browPoint5[1] + vs2[1] * minLength};
            browPoint6 = new float[]{browPoint6[0] + vs2[0]*minLength, browPoint6[1] + vs2[1] * minLength};
            browPoint7 = new float[]{browPoint7[0] + vs2[0]*minLength, browPoint7[1] + vs2[1]* minLength};
            browPoint8 = new float[]{browPoint8[0] + vs2[0]*minLength, browPoint8[1] + vs2[1]* minLength};

        }else if(type == 0){
            browPoint1 = new float[]{browPoint1[0] - vs2[0]*minLength*2, browPoint1[1]  - vs2[1]*minLength*2};
            browPoint2 = new float[]{browPoint2[0] - vs2[0]*minLength*2, browPoint2[1] - vs2[1]*minLength*2};
            browPoint3 = new float[]{browPoint3[0] - vs2[0]*minLength*2, browPoint3[1] - vs2[1]*minLength*2};
            browPoint4 = new float[]{browPoint4[0] - vs2[0]*minLength*2, browPoint4[1] - vs2[1]*minLength*2};
            browPoint5 = new float[]{browPoint5[0] - vs2[0]*minLength*2, browPoint5[1] - vs2[1]*minLength*2};
            browPoint6 = new float[]{browPoint6[0] - vs2[0]*minLength*2, browPoint6[1] - vs2[1]*minLength*2};
            browPoint7 = new float[]{browPoint7[0] - vs2[0]*minLength*2, browPoint7[1] - vs2[1]*minLength*2};
            browPoint8 = new float[]{browPoint8[0] - vs2[0]*minLength*2, browPoint8[1] - vs2[1]*minLength*2};
        }else{
            browPoint1 = new float[]{browPoint1[0] + vs2[0]*minLength, browPoint1[1] + vs2[1]*minLength};
            browPoint2 = new float[]{browPoint2[0] + vs2[0]*minLength, browPoint2[1] + vs2[1]*minLength};
            browPoint3 = new float[]{browPoint3[0] + vs2[0]*minLength, browPoint3[1] + vs2[1]*minLength};
            browPoint4 = new float[]{browPoint4[0] + vs2[0]*minLength, browPoint4[1] + vs2[1]*minLength};
            browPoint5 = new float[]{browPoint5[0] + vs2[0]*minLength, browPoint5[1] + vs2[1]*minLength};
            browPoint6 = new float[]{browPoint6[0] + vs2[0]*minLength, browPoint6[1] + vs2[1]*minLength};
            browPoint7 = new float[]{browPoint7[0] + vs2[0]*minLength, browPoint7[1] + vs2[1]*minLength};
            browPoint8 = new float[]{browPoint8[0] + vs2[0]*minLength, browPoint8[1] + vs2[1]*minLength};
        }

        BrowParam browParam = null;
        try {
            // Template points come from the brow last selected, stored in
            // MakeupStatus.BrowStatus.sCurSelectBrowPos.
            browParam = JSON.parseObject(browRes.getParamPath(MakeupStatus.BrowStatus.sCurSelectBrowPos), BrowParam.class);
        } catch (Throwable e) {
            e.printStackTrace();
        }
        float[] browAvg = new float[2];
        float[] browLeft = new float[2];
        float[] browRight = new float[2];

        if (browParam == null) {
            return;
        }
        browAvg[0] = browParam.getPos33()[0] / 200f;
        browAvg[1] = browParam.getPos33()[1] / 150f;
        browLeft[0] = browParam.getPos301()[0] / 200f;
        browLeft[1] = browParam.getPos301()[1] / 150f;
        browRight[0] = browParam.getPos302()[0] / 200f;
        browRight[1] = browParam.getPos302()[1] / 150f;

        // Same anchor and filter update as in applySelect, using the moved corners.
        List<float[]> anchors = MathUtil.computeLandmarkPoints(
                browPoint1, browPoint2, browPoint3, browPoint4, browPoint5, browPoint6, browPoint7, browPoint8,
                browAvg, browLeft, browRight,
                sBmpWidth, sBmpHeight);
        facePoints.setPoint(33, anchors.get(0));
        facePoints.setPoint(301, anchors.get(1));
        facePoints.setPoint(302, anchors.get(2));
        facePoints.setPoint(42, anchors.get(3));
        facePoints.setPoint(304, anchors.get(4));
        facePoints.setPoint(303, anchors.get(5));

        browFilter.setBrowPoints(new float[] {
                        browPoint1[0], browPoint1[1], browPoint2[0], browPoint2[1], browPoint3[0], browPoint3[1], browPoint4[0], browPoint4[1],
                        facePoints.getPoint(33)[0], facePoints.getPoint(33)[1], facePoints.getPoint(301)[0], facePoints.getPoint(301)[1], facePoints.getPoint(302)[0], facePoints.getPoint(302)[1]},
                new float[] {
                        browPoint5[0], browPoint5[1], browPoint6[0], browPoint6[1], browPoint7[0], browPoint7[1], browPoint8[0], browPoint8[1], facePoints.getPoint(42)[0], facePoints.getPoint(42)[1],
                        facePoints.getPoint(304)[0], facePoints.getPoint(304)[1], facePoints.getPoint(303)[0], facePoints.getPoint(303)[1]},
                new float[] {
                        anchors.get(0)[0], anchors.get(0)[1], anchors.get(1)[0], anchors.get(1)[1], anchors.get(2)[0], anchors.get(2)[1],
                        anchors.get(3)[0], anchors.get(3)[1], anchors.get(4)[0], anchors.get(4)[1],anchors.get(5)[0], anchors.get(5)[1]},
                new float[] {
                        browAvg[0], browAvg[1], browLeft[0], browLeft[1], browRight[0], browRight[1],
                        1 - browAvg[0], browAvg[1], 1 - browLeft[0], browLeft[1], 1 - browRight[0], browRight[1]}
        );
        // Refreshes the view every time, where applySelect and applyAdjust do so only when refresh
        // is true.
        updateFilterGroup();
    }
}
