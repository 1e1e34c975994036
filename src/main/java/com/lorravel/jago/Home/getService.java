/*
 * Gson model of the service list reply; Home reads its response array and hands each entry's
 * fields to the grid and to the order screen.
 */
package com.lorravel.jago.Home;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the service list: "message", "status" and the services under "response".
 */
public class getService {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private ArrayList<service> listService = new ArrayList<>();

    public List<service> getListDataService() {return listService;}

    public class service {
        Integer idx, rate;
        String service_name, icon, description;

        public Integer getIdx() {
            return idx;
        }

        public Integer getRate() {
            return rate;
        }

        public String getService_name() {
            return service_name;
        }

        public String getIcon() {
            return icon;
        }

        public String getDescription() {
            return description;
        }
    }
}
