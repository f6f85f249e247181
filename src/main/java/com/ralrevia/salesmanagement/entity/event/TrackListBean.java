/*
 * Represents one visit route as a list of check-in points. Each point carries a plan id, nullable
 * coordinates, the company and customer visited, the person in charge and the visit time as text.
 */
package com.ralrevia.salesmanagement.entity.event;

import java.util.List;

/**
 * 一条拜访路线（一位负责人）及其打卡点。
 */
public class TrackListBean {
    private List<PlanTrackDtosDTO> planTrackDtos;

    public List<PlanTrackDtosDTO> getPlanTrackDtos() { return planTrackDtos; }

    /** 一个打卡点；id 为计划 id，经纬度为 null 时不画标记。 */
    public static class PlanTrackDtosDTO {
        private int id;
        /**
         * Boxed Double, so a missing coordinate is null. Unboxing it to double before a null check
         * throws NullPointerException, so test both latitude and longitude first.
         */
        private Double latitude;
        private Double longitude;
        private String visitCompany;
        private String charger;
        private String visitCustName;
        private String visitTime;

        public int getId() { return id; }
        public Double getLatitude() { return latitude; }
        public Double getLongitude() { return longitude; }
        public String getVisitCompany() { return visitCompany; }
        public String getCharger() { return charger; }
        public String getVisitCustName() { return visitCustName; }
        public String getVisitTime() { return visitTime; }
    }
}
