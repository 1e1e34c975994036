package com.lorravel.jago.Order1;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of one service's add-ons: "message", "status" and the add-ons under "response".
 */
public class getAddService {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private ArrayList<service> listService = new ArrayList<>();

    public List<service> getListDataService() {return listService;}

    /**
     * Order1Activity sends these objects on as Gson JSON, and Order3Activity reads the keys idx,
     * additional_service and additional_rate back, so the field names are kept.
     */
    public class service {
        String idx, additional_service, additional_rate;

        public String getAdditional_service() {
            return additional_service;
        }

        public String getAdditional_rate() {
            return additional_rate;
        }
    }
}
