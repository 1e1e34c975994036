/*
 * Holds the booking request that Order3Activity fills and ApiInterface.doBooking sends as its
 * body; the same type is declared as the reply. The field names become the JSON keys, because Gson
 * reads fields, not getters. Add-ons go out as an array of Addition objects, each with one service
 * id.
 */
package com.lorravel.jago.Order3;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;

public class postBooking {

    /**
     * Gson would use "uid" even without this annotation, since the name matches the field.
     */
    @SerializedName("uid")
    String uid;
    Integer id_service;
    String job_date;
    String location_address;
    String latitude;
    String longitude;
    Integer total_item;
    String remarks;
    Integer grand_total;

    /**
     * The constructor keeps the caller's list itself, so later changes to that list show up in the
     * serialized request.
     */
    private ArrayList<Addition> additional_service;

    public postBooking(String uid, Integer id_service, String job_date, String location_address,
                       String latitude, String longitude, Integer total_item, String remarks, ArrayList<Addition> additional_service) {
        this.uid = uid;
        this.id_service = id_service;
        this.job_date = job_date;
        this.location_address = location_address;
        this.latitude = latitude;
        this.longitude = longitude;
        this.total_item = total_item;
        this.remarks = remarks;
        this.grand_total = grand_total;
        this.additional_service = additional_service;
    }
    public String getUid() {
        return uid;
    }

    public void setUid(String uid) {
        this.uid = uid;
    }

    public Integer getId_service() {
        return id_service;
    }

    public void setId_service(Integer id_service) {
        this.id_service = id_service;
    }

    public String getJob_date() {
        return job_date;
    }

    public void setJob_date(String job_date) {
        this.job_date = job_date;
    }

    /**
     * The getter's name differs from the field, but the JSON key stays location_address.
     */
    public String getLocation() {
        return location_address;
    }

    public void setLocation(String location_address) {
        this.location_address = location_address;
    }

    public String getLatitude() {
        return latitude;
    }

    public void setLatitude(String latitude) {
        this.latitude = latitude;
    }

    public String getLongitude() {
        return longitude;
    }

    public void setLongitude(String longitude) {
        this.longitude = longitude;
    }

    public Integer getTotal_item() {
        return total_item;
    }

    public void setTotal_item(Integer total_item) {
        this.total_item = total_item;
    }

    public String getRemarks() {
        return remarks;
    }

    public void setRemarks(String remarks) {
        this.remarks = remarks;
    }

    /**
     * Replaces the whole add-on list; the earlier list is no longer referenced.
     */
    public void setAddServ(ArrayList<Addition> am){
        this.additional_service = am;
    }

    /**
     * Serializes as {"id_additional_service":"3"} for a set id "3". A null id is left out by
     * Gson's default settings.
     */
    public static class Addition {

        String id_additional_service;
        public void setId_additional_service(String id_additional_service) {
            this.id_additional_service = id_additional_service;

        }
        public String getId_additional_service() {
            return id_additional_service;

        }

    }


}
