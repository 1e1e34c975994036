package com.lorravel.jago.Home;

import com.google.gson.annotations.SerializedName;

import java.util.ArrayList;
import java.util.List;

/**
 * Gson model of the banner slider: "message", "status" and the banners under "response".
 */
public class getBanner {

    @SerializedName("message")
    private String message;

    @SerializedName("status")
    private String status;

    @SerializedName("response")
    private ArrayList<banner> listBanner = new ArrayList<>();

    public List<banner> getListDataBanner() {return listBanner;}

    public class banner {
        String image;

        public String getImage() {
            return image;
        }
    }
}
