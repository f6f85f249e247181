/*
 * Callbacks for a tree list node opening or closing, with its list position.
 */
package com.ralrevia.salesmanagement.utils.listener;

import com.ralrevia.salesmanagement.entity.TreeItem;

/**
 * 树形列表节点展开 / 收起
 */
public interface TreeStateChangeListener {
    void onOpen(TreeItem item, int position);

    void onClose(TreeItem item, int position);
}
