/*
 * Stores only the enclosing view_fb_native_view passed to its constructor.
 */
package org.obvivex.view;

class view_fb_native_view$5 {
	final view_fb_native_view this$0;

	view_fb_native_view$5(view_fb_native_view view) {
		this.this$0 = view;
	}
}
