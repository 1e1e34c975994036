/*
 * Maps a JSON reply through Gson. Top-level "status" and "message" go to strings, and the nested
 * "response" object fills the inner service class. Its fields have no annotations, so Gson matches
 * them by their exact field names.
 */
package com.lorravel.jago.model;

import com.google.gson.annotations.SerializedName;

public class getReview {
    @SerializedName("status")
    private String status;
    @SerializedName("message")
    private String message;
    /**
     * The JSON key "response" differs from the field name services, which is why the annotation is
     * needed.
     */
    @SerializedName("response")
    private service services;
    public String getStatus() {
        return status;
    }

    public String getMessage() {
        return message;
    }

    public void setMessage(String message) {
        this.message = message;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public service getServices() {
        return services;
    }

    public class service{

        private String invoice;
        private String name;

        private String service_name;

        private String photo;
        /**
         * Boxed Integer lets a missing JSON key stay null instead of becoming 0.
         */
        private Integer rate;
        private Integer id_booking;

        public String getInvoice() {
            return invoice;
        }

        public Integer getRate() {
            return rate;
        }

        public String getService_name() {
            return service_name;
        }

        public String getName() {
            return name;
        }

        public String getPhoto() {
            return photo;
        }

        public Integer getId_booking() {
            return id_booking;
        }
    }
}
