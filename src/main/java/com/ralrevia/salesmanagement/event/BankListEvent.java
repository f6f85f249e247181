/*
 * Carries a list of bank accounts as an event payload. The constructor keeps the given list
 * reference, so later changes to that list are visible to the receiver.
 */
package com.ralrevia.salesmanagement.event;

import com.ralrevia.salesmanagement.entity.BankInfo;
import java.util.List;

/**
 * 打开银行列表前发出的当前银行账户（粘性事件）。
 */
public class BankListEvent {
    private List<BankInfo> list;

    public BankListEvent(List<BankInfo> list) { this.list = list; }

    public List<BankInfo> getList() { return list; }
}
