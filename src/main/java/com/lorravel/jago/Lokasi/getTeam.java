package com.lorravel.jago.Lokasi;

import com.google.gson.annotations.SerializedName;

/**
 * Gson model of a team's position on one booking: "message", "status" and the position under
 * "response".
 */
public class getTeam {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private team position;

    public class team {
        String name, latitude, longitude;
    }
}
