/*
 * Pairs a list of image URLs with the index of the image to show first. Nothing checks that
 * current lies between 0 and urls.size() - 1.
 */
package com.ralrevia.salesmanagement.event;

import java.util.List;

/**
 * 网络图片预览：图片地址与当前位置（粘性事件）。
 */
public class ImageUrlEvent {
    private List<String> urls;
    private int current;

    public ImageUrlEvent(List<String> urls, int current) {
        this.urls = urls;
        this.current = current;
    }

    public List<String> getUrls() { return urls; }
    public int getCurrent() { return current; }
}
