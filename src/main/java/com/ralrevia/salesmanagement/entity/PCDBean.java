/*
 * Holds one month's figures: a finished sum, a record sum, an integer target and a finish
 * percentage kept as a preformatted string.
 */
package com.ralrevia.salesmanagement.entity;

public class PCDBean{

        /**
         * finishPercent is not computed from finishedSum and targetSum. It stays null until set
         * and can disagree with those numbers.
         */
        private String finishPercent;
        private double finishedSum;
        private String month;
        private double recordSum;
        /**
         * targetSum is an int while finishedSum and recordSum are doubles, so a fractional target
         * cannot be stored here.
         */
        private int targetSum;

        public double getRecordSum() {
            return recordSum;
        }

        public void setRecordSum(double recordSum) {
            this.recordSum = recordSum;
        }

        public String getFinishPercent() {
            return finishPercent;
        }

        public void setFinishPercent(String finishPercent) {
            this.finishPercent = finishPercent;
        }

        public String getMonth() {
            return month;
        }

        public void setMonth(String month) {
            this.month = month;
        }

        public double getFinishedSum() {
            return finishedSum;
        }

        public void setFinishedSum(double finishedSum) {
            this.finishedSum = finishedSum;
        }

        public int getTargetSum() {
            return targetSum;
        }

        public void setTargetSum(int targetSum) {
            this.targetSum = targetSum;
        }

        /**
         * Prints month, finishedSum, targetSum and finishPercent, but leaves out recordSum.
         */
        @Override
        public String toString() {
            return "PCDBean{" +
                    "month='" + month + '\'' +
                    ", finishedSum=" + finishedSum +
                    ", targetSum=" + targetSum +
                    ", finishPercent='" + finishPercent + '\'' +
                    '}';
        }
    }
