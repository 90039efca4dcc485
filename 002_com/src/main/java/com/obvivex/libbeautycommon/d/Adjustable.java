/*
 * Contract for objects that accept a float intensity value.
 */
package com.obvivex.libbeautycommon.d;

public interface Adjustable {
    void setIntensity(float intensity);
}
