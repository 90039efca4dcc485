/*
 * Read-only, index-based access to a list of WBRes resources.
 */
package org.obvivex.lib.resource.manager;

import org.obvivex.lib.resource.WBRes;

/**
 * 源素列表的数据管理接口
 */
public interface WBManager {
    WBRes getRes(int index);

    int getCount();
}
