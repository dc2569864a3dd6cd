/*
 * Gson-mapped model of a CDN-served configuration in two parts: a block of numeric switches for
 * timeouts, login retries and upload thresholds, and lists of pay server entries grouped by cloud.
 * Field names mirror the JSON keys, so renaming a field changes which key is read unless a
 * SerializedName annotation keeps the old key. The getters and setters keep the snake-case names
 * as well.
 */
package com.dradatro.gameplus.core.bean;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;
import java.util.List;

public class GPCdnConfig implements Serializable {

    /**
     * switch is a Java keyword, so the field is named switchX and SerializedName maps it back to
     * the JSON key "switch".
     */
    @SerializedName("switch")
    private SwitchBean switchX;
    /**
     * The snake-case name matches its JSON key directly, with no annotation needed.
     */
    private PayServerGroupsBean pay_server_groups;

    public SwitchBean getSwitchX() {
        return switchX;
    }

    public void setSwitchX(SwitchBean switchX) {
        this.switchX = switchX;
    }

    public PayServerGroupsBean getPay_server_groups() {
        return pay_server_groups;
    }

    public void setPay_server_groups(PayServerGroupsBean pay_server_groups) {
        this.pay_server_groups = pay_server_groups;
    }

    /**
     * Every field is a primitive int, so a key missing from the JSON leaves its value at 0 instead
     * of null.
     */
    public static class SwitchBean implements Serializable {

        /**
         * Two connect timeouts are kept apart: one for the head connection and one for the regular
         * connection.
         */
        private int android_head_connect_timeout;
        private int android_connect_timeout;
        private int init_timeout;
        private int login_timeout;
        private int login_retry_count;
        /**
         * Upload timing and the two upload counts are read as separate values, one for logs and
         * one for data.
         */
        private int upload_data_time;
        private int upload_log_count;
        private int upload_data_count;

        public int getInit_timeout() {
            return init_timeout;
        }

        public void setInit_timeout(int init_timeout) {
            this.init_timeout = init_timeout;
        }

        public int getLogin_timeout() {
            return login_timeout;
        }

        public void setLogin_timeout(int login_timeout) {
            this.login_timeout = login_timeout;
        }

        public int getLogin_retry_count() {
            return login_retry_count;
        }

        public void setLogin_retry_count(int login_retry_count) {
            this.login_retry_count = login_retry_count;
        }

        public int getAndroid_head_connect_timeout() {
            return android_head_connect_timeout;
        }

        public void setAndroid_head_connect_timeout(int android_head_connect_timeout) {
            this.android_head_connect_timeout = android_head_connect_timeout;
        }

        public int getAndroid_connect_timeout() {
            return android_connect_timeout;
        }

        public void setAndroid_connect_timeout(int android_connect_timeout) {
            this.android_connect_timeout = android_connect_timeout;
        }

        public int getUpload_data_time() {
            return upload_data_time;
        }

        public void setUpload_data_time(int upload_data_time) {
            this.upload_data_time = upload_data_time;
        }

        public int getUpload_log_count() {
            return upload_log_count;
        }

        public void setUpload_log_count(int upload_log_count) {
            this.upload_log_count = upload_log_count;
        }

        public int getUpload_data_count() {
            return upload_data_count;
        }

        public void setUpload_data_count(int upload_data_count) {
            this.upload_data_count = upload_data_count;
        }
    }

    /**
     * Each list stays null when its group is absent from the JSON.
     */
    public static class PayServerGroupsBean implements Serializable {
        private List<String> group_cloud_aws;
        private List<String> group_cloud_ali;

        public List<String> getGroup_cloud_aws() {
            return group_cloud_aws;
        }

        public void setGroup_cloud_aws(List<String> group_cloud_aws) {
            this.group_cloud_aws = group_cloud_aws;
        }

        public List<String> getGroup_cloud_ali() {
            return group_cloud_ali;
        }

        public void setGroup_cloud_ali(List<String> group_cloud_ali) {
            this.group_cloud_ali = group_cloud_ali;
        }
    }
}
