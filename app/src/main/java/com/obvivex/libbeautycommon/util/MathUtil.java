package com.obvivex.libbeautycommon.util;

/** The library's MathUtil under the name the face group calls it by. */
public class MathUtil extends com.obvivex.libbeautycommon.p090j.MathUtil {
}
