package com.dradatro.gameplus.core.bean;

import java.io.Serializable;

/**
 * Response envelope of the log and event batch uploads. A batch counts as stored only when data
 * says success.
 */
public class TOPUploadLogData extends HttpResults implements Serializable {

    private UploadResult data;

    public UploadResult getData() {
        return data;
    }

    public void setData(UploadResult data) {
        this.data = data;
    }

    public static class UploadResult implements Serializable {

        private boolean success;

        public boolean isSuccess() {
            return success;
        }

        public void setSuccess(boolean success) {
            this.success = success;
        }
    }
}
