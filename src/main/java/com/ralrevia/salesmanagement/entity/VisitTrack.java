package com.ralrevia.salesmanagement.entity;

/**
 * 拜访轨迹中的一项（TrackListResult.data）。调用方不读取其字段。
 */
public class VisitTrack {
}
