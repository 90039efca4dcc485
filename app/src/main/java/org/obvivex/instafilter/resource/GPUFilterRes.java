package org.obvivex.instafilter.resource;

import org.obvivex.instafilter.filter.FilterRes;

/** The name under which most parts handle a filter bar item (FilterRes). */
public class GPUFilterRes extends FilterRes {
}
