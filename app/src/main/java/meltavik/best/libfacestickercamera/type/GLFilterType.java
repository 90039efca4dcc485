package meltavik.best.libfacestickercamera.type;

/**
 * Every filter the camera renderer can build; FilterManager maps each to its slot (GLFilterIndex).
 */
public enum GLFilterType {
    NONE, SOURCE, WATERMASK, MAKEUP,
    // image edit
    BRIGHTNESS, CONTRAST, EXPOSURE, GUASS, HUE, MIRROR, SATURATION, SHARPNESS,
    // beauty, face and sticker
    REALTIMEBEAUTY, WHITENORREDDEN, FACESTRETCH, STICKER,
    // colour
    AMARO, ANTIQUE, BLACKCAT, BLACKWHITE, BROOKLYN, CALM, COOL, EARLYBIRD, EMERALD, EVERGREEN,
    FAIRYTALE, FREUD, HEALTHY, HEFE, HUDSON, KEVIN, LATTE, LOMO, NOSTALGIA, ROMANCE, SAKURA,
    SKETCH, SUNSET, WHITECAT
}
