/*
 * Gson fills this object from a job history reply: the message and status strings plus the
 * "response" array, each element becoming a hist with its own list of add-on services as Addin
 * objects. The no-arg constructor starts the list empty, so when Gson builds the object through it
 * and the reply has no "response" key, getListDataHistory returns an empty list rather than null.
 */
package com.lorravel.jago.JobHistory;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

public class getHistory {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private ArrayList<hist> listHistory ;

    String uid;

    public getHistory(){
        listHistory = new ArrayList<>();
    }

    public void setUid(String uid){
        this.uid = uid;
    }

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

    public List<hist> getListDataHistory() {return listHistory;}

    /**
     * The argument must be an ArrayList, or the cast throws ClassCastException; the same holds for
     * setAddins.
     */
    public void setListHistory(List<hist> listDataHistory) {
        this.listHistory = (ArrayList<hist>) listDataHistory;
    }


    /**
     * The hist fields carry no SerializedName, so Gson matches them to JSON keys spelled exactly
     * as the field names, such as job_date and additional_service.
     */
    public class hist {
        Integer idx;
        String invoice, job_date, service_name, total_item, grand_total;

        public Integer getIdx() {
            return idx;
        }

        public String getInvoice() {
            return invoice;
        }

        public String getJob_date() {
            return job_date;
        }

        public String getService_name() {
            return service_name;
        }

        public String getTotal_item() {
            return total_item;
        }

        public String getGrand_total() {
            return grand_total;
        }

        /**
         * This status is the hist field declared below, which hides the outer getHistory status,
         * so it returns the job's own status.
         */
        public String getStatus() {
            return status;
        }

        public String getSpesial_instruction() {
            return spesial_instruction;
        }

        public String getName() {
            return name;
        }

        public String getPhone() {
            return phone;
        }

        public String getReview() {
            return review;
        }

        public float getRating() {
            return rating;
        }

        public String getPhoto() {
            return photo;
        }

        public String getCancel_remark() {
            return cancel_remark;
        }

        String  status, spesial_instruction, name, phone, photo,
                cancel_remark,review;

        /**
         * A primitive float, so a job whose JSON has no rating reads 0.0.
         */
        float rating;

        ArrayList<Addin> additional_service = new ArrayList<>();

        public class Addin{
            String additional_service_name;
            Integer total;

            public String getAdditional_service_name() {
                return additional_service_name;
            }

            public Integer getTotal() {
                return total;
            }
        }

        public ArrayList<Addin> getAddins() {
            return additional_service;
        }

        public void setAddins(List<Addin> addins) {
            this.additional_service = (ArrayList<Addin>) addins;
        }
    }

}
