/*
 * Holds one past job for display or transfer: every value is set once through the constructor and
 * read back through getters, and there are no setters. The invoice, date, item count and grand
 * total are kept as strings rather than numbers, and only the rating is numeric. Add-ins reuse the
 * nested Addin type from getHistory.hist, so this model depends on that class's shape.
 */
package com.lorravel.jago.model;

import com.lorravel.jago.JobHistory.getHistory;

import java.util.ArrayList;

public class History {
    private int idx;
    private int serIDX;
    private String invoice;
    private String job_date;
    private String service_name;
    private String total_item;
    private String grand_total;
    private String status;
    private String spesial_instruction;
    private String name;
    private String phone;
    private String photo;
    private String review;
    private float rate;
    private String cancel_remark;
    /**
     * Element type comes from the nested class getHistory.hist.Addin, not from this package.
     */
    private ArrayList<getHistory.hist.Addin> Addins;

    /**
     * Parameter order puts cancel_remark before rate, unlike the field order, so positional
     * callers must pass the remark string before the float.
     */
    public History(int idx, int serIDX, String invoice, String job_date, String service_name, String total_item, String grand_total, String status, String spesial_instruction, String name, String phone, String photo, String review, String cancel_remark, float rate, ArrayList<getHistory.hist.Addin> addins) {
        this.idx = idx;
        this.serIDX = serIDX;
        this.invoice = invoice;
        this.job_date = job_date;
        this.service_name = service_name;
        this.total_item = total_item;
        this.grand_total = grand_total;
        this.status = status;
        this.spesial_instruction = spesial_instruction;
        this.name = name;
        this.phone = phone;
        this.photo = photo;
        this.review = review;
        this.rate = rate;
        this.cancel_remark = cancel_remark;
        // The caller's list reference is stored as given, so later changes to that list show up
        // here.
        this.Addins = addins;
    }

    public int getIdx() {
        return idx;
    }

    public int getSerIDX() {
        return serIDX;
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

    public String getPhoto() {
        return photo;
    }

    public String getReview() {
        return review;
    }

    public String getCancel_remark() {
        return cancel_remark;
    }

    public float getRate() {
        return rate;
    }

    /**
     * Returns the stored list itself, or null if the constructor received null.
     */
    public ArrayList<getHistory.hist.Addin> getAddins() {
        return Addins;
    }
}
