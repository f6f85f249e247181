package com.ralrevia.salesmanagement.event;

/**
 * 通知首页切到消息页（粘性事件），不带数据。
 */
public class ToMessageFragmentEvent {
}
