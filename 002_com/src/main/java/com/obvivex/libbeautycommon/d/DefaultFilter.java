/*
 * A filter with no members of its own, taking everything from SimpleFilter.
 */
package com.obvivex.libbeautycommon.d;

public class DefaultFilter extends SimpleFilter {
}
