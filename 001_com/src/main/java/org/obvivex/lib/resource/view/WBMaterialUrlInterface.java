/*
 * Supplies a base request URL string to which callers append query parameters.
 */
package org.obvivex.lib.resource.view;

/**
 * 获取素材请求的url
 */
public interface WBMaterialUrlInterface {
	String getMaterialUrl();
}
