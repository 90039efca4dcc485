package com.obvivex.libmakeup.data;

/**
 * One makeup theme, read with fastjson from the theme's params JSON. Each part is optional (null
 * when the theme leaves it out). res_name names the part's image in the theme folder, color is a
 * hex colour string, progress its default strength (0-100).
 */
public class ThemeParam {
    public EyebrowsBean eyebrows;
    public EyebagBean eyebag;
    public LipcolorBean lipcolor;
    public EyelineBean eyeline;
    public EyeshadowBean eyeshadow;
    public EyelashBean eyelash;
    public FoundationBean foundation;
    public EyecolorBean eyecolor;
    public BlushBean blush;
    public HaircolorBean haircolor;
    public ContourBean contour;
    public NoseshadowBean noseshadow;
    public TeethBean teeth;
    public OilfreeBean oilfree;
    public EyelidBean eyelid;

    public EyebrowsBean getEyebrows() { return eyebrows; }
    public EyebagBean getEyebag() { return eyebag; }
    public LipcolorBean getLipcolor() { return lipcolor; }
    public EyelineBean getEyeline() { return eyeline; }
    public EyeshadowBean getEyeshadow() { return eyeshadow; }
    public EyelashBean getEyelash() { return eyelash; }
    public FoundationBean getFoundation() { return foundation; }
    public EyecolorBean getEyecolor() { return eyecolor; }
    public BlushBean getBlush() { return blush; }
    public HaircolorBean getHaircolor() { return haircolor; }
    public ContourBean getContour() { return contour; }
    public NoseshadowBean getNoseshadow() { return noseshadow; }
    public TeethBean getTeeth() { return teeth; }
    public OilfreeBean getOilfree() { return oilfree; }
    public EyelidBean getEyelid() { return eyelid; }

    /** Fields shared by every part; each part uses the ones it needs. */
    public static class Bean {
        public String res_name;
        public String params_name;
        public String color;
        public int progress;

        public String getRes_name() { return res_name; }
        public String getParams_name() { return params_name; }
        public String getColor() { return color; }
        public int getProgress() { return progress; }
    }

    public static class EyebrowsBean extends Bean { }
    public static class EyebagBean extends Bean { }
    public static class LipcolorBean extends Bean { }
    public static class EyelineBean extends Bean { }
    public static class EyeshadowBean extends Bean { }
    public static class EyelashBean extends Bean { }
    public static class FoundationBean extends Bean { }
    public static class EyecolorBean extends Bean { }
    public static class BlushBean extends Bean { }
    public static class HaircolorBean extends Bean { }
    public static class NoseshadowBean extends Bean { }
    public static class TeethBean extends Bean { }
    public static class OilfreeBean extends Bean { }
    public static class EyelidBean extends Bean { }

    /** The contour image and its highlight image. */
    public static class ContourBean extends Bean {
        public String contour_name;
        public String highlight_name;

        public String getContour_name() { return contour_name; }
        public String getHighlight_name() { return highlight_name; }
    }
}
