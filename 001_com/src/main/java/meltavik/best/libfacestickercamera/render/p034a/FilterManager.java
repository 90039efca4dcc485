/*
 * Builds the GL filter objects for the camera renderer from a GLFilterType: createFilter switches
 * on the type and constructs a new filter on each call, falling back to GLDisplayFilter for any
 * type without its own case. The face-reshaping case is the only one with extra setup. It pairs
 * the embedded FACE_STRETCH_SHADER with the landmark indices parsed from FACE_POINTS_JSON, reads
 * four strength levels from the static CameraMakeupStatus fields at creation time, and registers
 * the filter with SgFace. FILTER_INDEXES is filled once in the static initializer and groups the
 * filter types into GLFilterIndex categories.
 */
package meltavik.best.libfacestickercamera.render.p034a;

import meltavik.best.libfacestickercamera.data.CameraMakeupStatus;
import meltavik.best.libfacestickercamera.p021d.p022a.p023a.GLSketchFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLDisplayFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p024b.GLImageFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p025c.GLRealtimeBeautyFilterNew;
import meltavik.best.libfacestickercamera.p021d.p022a.p025c.GLRealtimeTrimFaceFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p025c.WhitenOrReddenFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLAmaroFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLAnitqueFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLBlackCatFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLBlackWhiteFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLBrooklynFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLCalmFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLCoolFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLEarlyBirdFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLEmeraldFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLEvergreenFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLFairyTaleFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLFreudFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLHealthyFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLHefeFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLHudsonFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLKevinFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLLatteFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLLomoFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLNostalgiaFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLRomanceFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLSakuraFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLSunsetFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p027e.GLWhiteCatFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLBrightnessFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLContrastFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLExposureFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLGuassFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLHueFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLMirrorFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLSaturationFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p028f.GLSharpnessFilter;
import meltavik.best.libfacestickercamera.p021d.p022a.p029g.GLStickerFilter;
import meltavik.best.libfacestickercamera.type.GLFilterIndex;
import meltavik.best.libfacestickercamera.type.GLFilterType;

import com.alibaba.fastjson.JSON;
import com.obvivex.libbeautycommon.data.FacePointsIndexParam;
import com.obvivex.libbeautycommon.p079c.SgFace;

import java.util.HashMap;

/**
 * 滤镜管理器
 */
public final class FilterManager {

    /**
     * Fragment shader that warps the sampling coordinate around fourteen points passed in
     * location0 to location13. Every point and the fragment coordinate are multiplied by (0.72,
     * 1.28), so distances are measured in that stretched space, and the result is divided back
     * before the final lookup. If location3 has x or y at or below 0.03, only the unwarped pixel
     * is written. The warps run in a fixed order on one running coordinate: two eye circles, nose
     * narrowing, two cheek pulls, a chin pull, four jaw pulls, then two small chin shifts that no
     * ratio uniform scales.
     */
    public static String FACE_STRETCH_SHADER = "precision highp float;\nvarying highp vec2 textureCoordinate;\n\nuniform sampler2D inputImageTexture;\n\nuniform lowp vec2 location0;\nuniform lowp vec2 location1;\nuniform lowp vec2 location2;\nuniform lowp vec2 location3;\nuniform lowp vec2 location4;\nuniform lowp vec2 location5;\nuniform lowp vec2 location6;\nuniform lowp vec2 location7;\nuniform lowp vec2 location8;\nuniform lowp vec2 location9;\nuniform lowp vec2 location10;\nuniform lowp vec2 location11;\n\nuniform lowp vec2 location12;\nuniform lowp vec2 location13;\n\nuniform lowp float face_ratio;\nuniform lowp float eye_ratio;\nuniform lowp float shortface_ratio;\nuniform lowp float slimNose_ratio;\n\n#define p_faceleft location0\n#define p_chin location1\n#define p_faceright location2\n#define p_nose location3\n#define p_eyea location4\n#define p_eyeb location5\n#define p_left location6\n#define p_right location7\n#define p_chinleft location8\n#define p_chinright location9\n#define p_chinleft_u location10\n#define p_chinright_u location11\n\n#define p_noseleft location12\n#define p_noseright location13\n\nvec2 real_p_faceleft;\nvec2 real_p_chin;\nvec2 real_p_faceright;\nvec2 real_p_nose;\nvec2 real_p_eyea;\nvec2 real_p_eyeb;\nvec2 real_p_left;\nvec2 real_p_right;\nvec2 real_p_chinleft;\nvec2 real_p_chinright;\nvec2 real_p_chinleft_u;\nvec2 real_p_chinright_u;\nvec2 real_p_noseleft;\nvec2 real_p_noseright;\nvec2 real_cur_pos;\n\n\n#define x_a 0.72\n#define y_a 1.28\n\n#define face_parameter face_ratio\n#define eye_parameter eye_ratio\n#define glslname_nvshen 0.0\n\nvec4 blendNormal(vec4 c1, vec4 c2)\n{\n#ifdef USE_NATIVE_MIX\n    return mix(c2, c1, c1.a);\n#else\n    vec4 outputColor;\n    outputColor.r = c1.r + c2.r * c2.a * (1.0 - c1.a);\n    outputColor.g = c1.g + c2.g * c2.a * (1.0 - c1.a);\n    outputColor.b = c1.b + c2.b * c2.a * (1.0 - c1.a);\n    outputColor.a = c1.a + c2.a * (1.0 - c1.a);\n    return outputColor;\n#endif\n}\n\nvec2 faceStretch(vec2 textureCoord, vec2 originPosition, vec2 targetPosition, float radius)\n{\n    vec2 direction = targetPosition - originPosition;\n    float lengthA = length(direction);\n    float lengthB = min(lengthA, radius);\n    direction *= lengthB / lengthA;\n    float infect = distance(textureCoord, originPosition)/radius;\n    infect = clamp(1.0-infect,0.0,1.0);\n\n    return direction * infect;\n}\n\n\n//点到直线的距离，lineP1、lineP2是过直线的两点\nvec2 getPosPointToLine(vec2 pt1,vec2 pt2,vec2 pt3){\n    float A = (pt1.y-pt2.y)/(pt1.x- pt2.x);\n    float B = (pt1.y-A*pt1.x);\n    /// > 0 = ax +b -y;  对应垂线方程为 -x -ay + m = 0;(mm为系数)\n    /// > A = a; B = b;\n    float m = pt3.x + A*pt3.y;\n    \n    /// 求两直线交点坐标\n    float x = (m-A*B)/(A*A + 1.0);\n    float y = A*x+B;\n    return vec2(x,y);\n}\n\nvec2 narrowNose(vec2 curCoord,vec2 circleCenter,float radius,float intensity)\n{\n   float disToCenter =distance(curCoord,circleCenter);\n   float ratioH = disToCenter/(radius*0.8);   //越往左右ratio越大\n\n    ratioH = step(1.0,ratioH)*clamp(2.0 - ratioH,0.0,1.0) + (1.0 - step(1.0,ratioH))*ratioH;\n//   if(ratioH < 1.0){\n//       ratioH = ratioH;\n//   }else{\n//       ratioH = clamp(2.0 - ratioH,0.0,1.0);\n//   }\n\n    vec2 posInHLine = getPosPointToLine(real_p_noseleft,real_p_noseright,curCoord);\n    float disToHLine = distance(curCoord,posInHLine);\n    float ratioV = disToHLine/(radius*0.5);  //越往上下ratio越大\n    ratioV = 1.0 - clamp(ratioV,0.0,1.0);\n\n    curCoord = curCoord+(curCoord - circleCenter) *ratioH *ratioV*intensity;     //weight需在0~1之间   weight越大  curCoord变化越小\n\n    return curCoord;\n}\n\n//vec2 narrowNose(vec2 curCoord,vec2 circleCenter,float radius,float intensity)\n//{\n//    float currentDistance = distance(curCoord,circleCenter);\n//    //if (currentDistance<=radius)\n//    {\n//        float weight = currentDistance/radius;\n//        weight = 1.0-intensity*(1.0-weight*weight);\n//        weight = clamp(weight,0.0001,1.0);\n//        curCoord = circleCenter+(curCoord-circleCenter)/weight;\n//    }\n//    return curCoord;\n//}\n\nvoid main()\n{\n    \n    gl_FragColor = texture2D(inputImageTexture,textureCoordinate);\n    \n    vec2 x_y_proportion=vec2(x_a,y_a);\n\n    vec2 newCoord  = textureCoordinate*x_y_proportion;\n\n\n\n\n    if(location3.x>0.03 && location3.y>0.03)\n    {\n\n        real_p_faceleft = location0* x_y_proportion;\n        real_p_chin = location1* x_y_proportion;\n        real_p_faceright = location2* x_y_proportion;\n        real_p_nose = location3* x_y_proportion;\n        real_p_eyea = location4* x_y_proportion;\n        real_p_eyeb = location5* x_y_proportion;\n        real_p_left = location6* x_y_proportion;         //左嘴角\n        real_p_right = location7* x_y_proportion;        //右嘴角\n        real_p_chinleft = location8* x_y_proportion;\n        real_p_chinright = location9* x_y_proportion;\n        real_p_chinleft_u = location10* x_y_proportion;\n        real_p_chinright_u = location11* x_y_proportion;\n        real_p_noseleft = location12* x_y_proportion;\n        real_p_noseright = location13* x_y_proportion;\n        real_cur_pos = textureCoordinate*x_y_proportion;\n\n        \n        float weight = 0.0;\n        float face_width = distance(real_p_eyea,real_p_eyeb);\n\n        float eyeRatio = 0.0;\n        float faceRatio = 0.0;\n        float shortFaceRatio = 0.0;\n        faceRatio = face_parameter;\n        shortFaceRatio = shortface_ratio;\n        // eye1\n        float eyeRadius = distance(real_p_left, real_p_right)*0.3;\n        float dis_eye1 = distance(newCoord, real_p_eyea);\n        if(dis_eye1 <= eyeRadius)\n        {\n            weight = dis_eye1 / eyeRadius;\n            weight = 1.0-0.2*(1.0-weight*weight);\n            newCoord = real_p_eyea +(newCoord - real_p_eyea) * weight;\n            eyeRatio = eye_parameter;\n            faceRatio = 0.0;\n            shortFaceRatio = 0.0;\n            newCoord = real_cur_pos+(newCoord-real_cur_pos)*eyeRatio;\n        }\n        \n        // eye2\n        \n        float dis_eye2 = distance(newCoord, real_p_eyeb);\n        if(dis_eye2 <= eyeRadius)\n        {\n            weight = dis_eye2 / eyeRadius;\n            weight = 1.0-0.2*(1.0-weight*weight);\n            newCoord = real_p_eyeb +(newCoord - real_p_eyeb) * weight;\n            eyeRatio = eye_parameter;\n            faceRatio = 0.0;\n            shortFaceRatio = 0.0;\n            newCoord = real_cur_pos+(newCoord-real_cur_pos)*eyeRatio;\n        }\n\n        vec2 nose = real_p_nose;\n        vec2 chin = real_p_chin;\n\n\n        float radius = face_width;\n\n        float nose_radius =  length(real_p_noseleft - real_p_noseright)*0.5;\n        vec2 nose_bottom = real_p_noseleft*0.5 + real_p_noseright*0.5;\n        newCoord = narrowNose(newCoord,nose_bottom,nose_radius,slimNose_ratio);\n\n        vec2 leftF = vec2(real_p_faceleft.x, real_p_faceleft.y);\n        vec2 targetleftF = real_p_nose + (leftF - real_p_nose) * 0.95;\n        vec2 leftFplus = vec2(0.0);\n        leftFplus = faceStretch(newCoord, leftF, targetleftF, radius)*faceRatio;\n        newCoord = newCoord - leftFplus;\n        \n        vec2 rightF = vec2(real_p_faceright.x, real_p_faceright.y);\n        vec2 targetrightF = real_p_nose + (rightF - real_p_nose) * 0.95;\n        vec2 rightFplus = vec2(0.0);\n        rightFplus = faceStretch(newCoord, rightF, targetrightF, radius)*faceRatio;\n        newCoord = newCoord - rightFplus;\n        \n        \n        radius = face_width*1.5;\n        vec2 targetchin = nose + (chin - nose) * 0.92;\n        vec2 chinplus = vec2(0.0);\n        chinplus = faceStretch(newCoord, chin, targetchin, radius)*(faceRatio+shortFaceRatio);\n        newCoord = newCoord - chinplus;\n\n        \n        vec2 chinCenter = real_p_nose + (real_p_chin - real_p_nose) * 0.7;\n        \n        radius = face_width*1.2;\n        vec2 leftC = vec2(real_p_chinleft.x, real_p_chinleft.y);\n        vec2 targetleftC = chinCenter + (leftC - chinCenter) * 0.95;\n        vec2 leftCplus = vec2(0.0);\n        leftCplus = faceStretch(newCoord, leftC, targetleftC, radius)*faceRatio;\n        newCoord = newCoord - leftCplus;\n        \n        vec2 rightC = vec2(real_p_chinright.x, real_p_chinright.y);\n        vec2 targetrightC = chinCenter + (rightC - chinCenter) * 0.95;\n        vec2 rightCplus = vec2(0.0);\n        rightCplus = faceStretch(newCoord, rightC, targetrightC, radius)*faceRatio;\n        newCoord = newCoord - rightCplus;\n        \n        \n        leftC = vec2(real_p_chinleft_u.x, real_p_chinleft_u.y);\n        targetleftC = chinCenter + (leftC - chinCenter) * 0.88;\n        leftCplus = faceStretch(newCoord, leftC, targetleftC, radius)*faceRatio;\n        newCoord = newCoord - leftCplus;\n        \n        rightC = vec2(real_p_chinright_u.x, real_p_chinright_u.y);\n        targetrightC = chinCenter + (rightC - chinCenter) * 0.88;\n        rightCplus = faceStretch(newCoord, rightC, targetrightC, radius)*faceRatio;\n        newCoord = newCoord - rightCplus;\n\n        radius=face_width*0.5;\n        vec2 srcPoint=real_p_chin;\n        vec2 dstPoint=srcPoint+(real_p_chin- real_p_nose)*0.03;//0.02\n        vec2 chin_plusBottom = faceStretch(newCoord,srcPoint,dstPoint,radius);\n        newCoord = newCoord - chin_plusBottom;\n\n        srcPoint=real_p_chin+(real_p_nose- real_p_chin)*0.5;\n        dstPoint=srcPoint+(real_p_chin- real_p_nose)*0.02;\n        vec2 chin_plusTop = faceStretch(newCoord,srcPoint,dstPoint,radius);\n        newCoord = newCoord - chin_plusTop;\n        \n        newCoord = newCoord/x_y_proportion;\n        \n        gl_FragColor = texture2D(inputImageTexture, newCoord);\n\n    }\n    \n}";
    /**
     * 人脸关键点索引json
     */
    public static String FACE_POINTS_JSON = "{\n" +
            "    \"pointindexarray\": [\n" +
            "      5,\n" +
            "      16,\n" +
            "      27,\n" +
            "      46,\n" +
            "      74,\n" +
            "      77,\n" +
            "      84,\n" +
            "      90,\n" +
            "      10,\n" +
            "      22,\n" +
            "      13,\n" +
            "      19,\n" +
            "      82,\n" +
            "      83\n" +
            "    ]\n" +
            "}\n";
    /**
     * 滤镜类型/滤镜索引表
     */
    private static HashMap<GLFilterType, GLFilterIndex> FILTER_INDEXES = new HashMap<GLFilterType, GLFilterIndex>();
    
    static {
        // NONE gets its own index, while SOURCE is grouped with the colour filters further down.
        FILTER_INDEXES.put(GLFilterType.NONE, GLFilterIndex.NoneIndex);

        // The eight adjustment filters share one category. A caller looking up any of them gets
        // ImageEditIndex, so the index alone cannot tell which adjustment is active.
        FILTER_INDEXES.put(GLFilterType.BRIGHTNESS, GLFilterIndex.ImageEditIndex);
        FILTER_INDEXES.put(GLFilterType.CONTRAST, GLFilterIndex.ImageEditIndex);
        FILTER_INDEXES.put(GLFilterType.EXPOSURE, GLFilterIndex.ImageEditIndex);
        FILTER_INDEXES.put(GLFilterType.GUASS, GLFilterIndex.ImageEditIndex);
        FILTER_INDEXES.put(GLFilterType.HUE, GLFilterIndex.ImageEditIndex);
        FILTER_INDEXES.put(GLFilterType.MIRROR, GLFilterIndex.ImageEditIndex);
        FILTER_INDEXES.put(GLFilterType.SATURATION, GLFilterIndex.ImageEditIndex);
        FILTER_INDEXES.put(GLFilterType.SHARPNESS, GLFilterIndex.ImageEditIndex);

        // WATERMASK has an index here but no case in createFilter, so creating it yields the
        // default GLDisplayFilter.
        FILTER_INDEXES.put(GLFilterType.WATERMASK, GLFilterIndex.WaterMaskIndex);

        // Each face-related type gets a distinct index, unlike the adjustment and colour groups.
        // MAKEUP, like WATERMASK, falls to the default branch of createFilter.
        FILTER_INDEXES.put(GLFilterType.REALTIMEBEAUTY, GLFilterIndex.BeautyIndex);
        FILTER_INDEXES.put(GLFilterType.FACESTRETCH, GLFilterIndex.FaceStretchIndex);
        FILTER_INDEXES.put(GLFilterType.STICKER, GLFilterIndex.StickerIndex);
        FILTER_INDEXES.put(GLFilterType.MAKEUP, GLFilterIndex.MakeUpIndex);

        // All colour looks share ColorIndex, including SKETCH, SOURCE and WHITENORREDDEN, even
        // though createFilter builds WHITENORREDDEN with the beauty filters.
        FILTER_INDEXES.put(GLFilterType.AMARO, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.ANTIQUE, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.BLACKCAT, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.BLACKWHITE, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.BROOKLYN, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.CALM, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.COOL, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.EARLYBIRD, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.EMERALD, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.EVERGREEN, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.FAIRYTALE, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.FREUD, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.HEALTHY, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.HEFE, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.HUDSON, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.KEVIN, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.LATTE, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.LOMO, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.NOSTALGIA, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.ROMANCE, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.SAKURA, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.SKETCH, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.SOURCE, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.SUNSET, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.WHITECAT, GLFilterIndex.ColorIndex);
        FILTER_INDEXES.put(GLFilterType.WHITENORREDDEN, GLFilterIndex.ColorIndex);
    }
    
     /**
     * 创建滤镜
     */
    public static GLImageFilter createFilter(GLFilterType type){
        // A null type throws NullPointerException here because the switch is on an enum. NONE,
        // WATERMASK, MAKEUP and SOURCE have no case and reach the default branch.
        switch (type) {
        case SATURATION:
            return new GLSaturationFilter();
            //图片编辑滤镜
        case MIRROR:
            return new GLMirrorFilter();
        case GUASS:
            return new GLGuassFilter();
        case BRIGHTNESS:
            return new GLBrightnessFilter();
        case CONTRAST:
            return new GLContrastFilter();
        case EXPOSURE:
            return new GLExposureFilter();
        case HUE:
            return new GLHueFilter();
        case SHARPNESS:
            return new GLSharpnessFilter();
            //贴纸滤镜
        case STICKER:
            // The sticker filter is returned without any face-listener registration. Only the
            // FACESTRETCH branch does that step.
            return new GLStickerFilter();
            //美白红润
        case WHITENORREDDEN:
            // WhitenOrReddenFilter is created with no parameters. Its strength is not read from
            // CameraMakeupStatus here, unlike the reshaping ratios below.
            return new WhitenOrReddenFilter();
            //实时美颜
        case REALTIMEBEAUTY:
            // Returns a fresh beauty filter each time, so any state set on an earlier instance is
            // not carried over.
            return new GLRealtimeBeautyFilterNew();
            //大眼瘦脸
        case FACESTRETCH: {
            // Every reshaping filter created here shares this same shader source. Each warp inside
            // the shader is applied through faceStretch, which caps the shift at the radius and
            // fades it linearly to zero at that distance. For example, with a shift of 0.02 and a
            // radius of 0.1, a point 0.05 from the source moves by 0.01 times the ratio.
            String faceStretchShader =  FACE_STRETCH_SHADER;

            // FACE_POINTS_JSON is parsed with fastjson on every call. Its array has fourteen
            // entries, matching the location0 to location13 uniforms the shader declares, so the
            // JSON and the shader must be edited together.
            int[] pointindexarray =JSON.parseObject(FACE_POINTS_JSON, FacePointsIndexParam.class).getPointindexarray();
            // The shader source and the point count go to the constructor together. The count
            // comes from the parsed array, not from the shader text.
            GLRealtimeTrimFaceFilter filter = new GLRealtimeTrimFaceFilter(faceStretchShader, pointindexarray.length);
            // The parsed landmark indices are handed to the filter. The shader refers to points
            // only as locationN, so it reads whichever points these indices select.
            filter.setLocationIndices(pointindexarray);
            // The level of NoseStatus becomes face_ratio, scaled from a percentage to a fraction.
            // For example, a level of 30 gives 0.3.
            float faceRatio = (CameraMakeupStatus.NoseStatus.level) / 100.0f;
            // In the shader this ratio scales the two cheek pulls, which move location0 and
            // location2 content 5% toward location3 within a radius equal to the p_eyea to p_eyeb
            // distance. It also scales the four jaw pulls toward a point 70% of the way from
            // location3 to location1. Inside either eye circle the shader zeroes it.
            filter.setFaceRatio(faceRatio);
            // GlassesStatus.level becomes the eye ratio. With 0 the eye warp is
            // blended away entirely.
            float mysize =(CameraMakeupStatus.GlassesStatus.level) / 100.0f;
            // Inside each eye circle, whose radius is 0.3 times the location6 to location7
            // distance, the sample point moves toward the eye point by weight 1 - 0.2*(1 - d²/r²).
            // That gives 0.8 at the centre, 0.85 at half radius and 1 at the edge, which magnifies
            // the area. This ratio then blends that result against the unwarped position.
            filter.setEyeRatio(mysize);
            // The level of LipStatus is scaled the same way, from a percentage to a fraction, and
            // becomes shortface_ratio.
            float mysize2 = (CameraMakeupStatus.LipStatus.level) / 100.0f;
            // The short-face ratio only enters the chin pull, where it is added to the face ratio.
            // That pull moves location1 content 8% toward location3 within 1.5 times the eye
            // distance. For example, face 0.3 plus short 0.2 gives the chin a weight of 0.5. Like
            // the face ratio, it is zeroed inside the eye circles.
            filter.setShortFaceRatio(mysize2);
            // The level of ChinStatus is scaled from a percentage to a fraction and becomes
            // slimNose_ratio.
            float mysize3 = (CameraMakeupStatus.ChinStatus.level) / 100.0f;
            // The slim-nose ratio is the intensity of narrowNose. That step works around the
            // midpoint of location12 and location13, with a radius of half their distance. It
            // shifts the sample outward by (coord - centre)*ratioH*ratioV*intensity, so a value of
            // 0 leaves the nose untouched. ratioH rises to 1 at 0.8 of the radius and falls to 0
            // at 1.6 of it. ratioV falls from 1 on the line through the two nose points to 0 at
            // half the radius.
            filter.setSlimNoseRatio(mysize3);

            // Registration only happens when the filter implements the listener interface. Each
            // call registers its own new instance with the SgFace singleton, so every reshaping
            // filter made here ends up on that list.
            if (filter instanceof SgFace.OnFaceChangeListener) {
                SgFace.getInstance().addListener(filter);
            }
            // The four ratios are fixed at this point from the CameraMakeupStatus levels read
            // above. Later changes to those levels are not applied by this method to filters
            // already returned.
            return filter;
        }
            //颜色、滤镜
        case AMARO:
            // The colour filters take no arguments, and each call builds a new instance. SOURCE is
            // absent from this list and is drawn by the default filter.
            return new GLAmaroFilter();
        case ANTIQUE:
            return new GLAnitqueFilter();
        case BLACKCAT:
            return new GLBlackCatFilter();
        case BLACKWHITE:
            return new GLBlackWhiteFilter();
        case BROOKLYN:
            return new GLBrooklynFilter();
        case CALM:
            return new GLCalmFilter();
        case COOL:
            return new GLCoolFilter();
        case EARLYBIRD:
            return new GLEarlyBirdFilter();
        case EMERALD:
            return new GLEmeraldFilter();
        case EVERGREEN:
            return new GLEvergreenFilter();
        case FAIRYTALE:
            return new GLFairyTaleFilter();
        case FREUD:
            return new GLFreudFilter();
        case HEALTHY:
            return new GLHealthyFilter();
        case HEFE:
            return new GLHefeFilter();
        case HUDSON:
            return new GLHudsonFilter();
        case KEVIN:
            return new GLKevinFilter();
        case LATTE:
            return new GLLatteFilter();
        case LOMO:
            return new GLLomoFilter();
        case NOSTALGIA:
            return new GLNostalgiaFilter();
        case ROMANCE:
            return new GLRomanceFilter();
        case SAKURA:
            return new GLSakuraFilter();
        case SKETCH:
            // GLSketchFilter comes from a different package than the other colour filters, but it
            // is created the same way.
            return new GLSketchFilter();
        case SUNSET:
            return new GLSunsetFilter();
        case WHITECAT:
            return new GLWhiteCatFilter();
            //默认
        default:
            // Any type without its own case, such as NONE, WATERMASK, MAKEUP or SOURCE, gets a
            // plain GLDisplayFilter rather than an error.
            return new GLDisplayFilter();
        }
    }

}
