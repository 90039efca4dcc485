package org.obvivex.lib.resource.view;

import org.obvivex.lib.resource.WBRes;

/**
 * 源素状态回调
 */
public interface WBOnResourceChangedListener {
	/**
	 * @param res 要修改的源素
	 * @param params 附加参数
	 * @param count 源素总数
	 * @param position 位置
	 */
	void onResourceChanged(WBRes res, String params, int count, int position);
}
