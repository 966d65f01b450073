/*
 * Holds five read-only contact strings; nothing in the class assigns them, so each stays null
 * until a parser fills it.
 */
package com.NorlaVo.Masane3Online.Model;

// Contact details from getInfo `data`.
public class InfoModel {

    private String phone;
    private String whats;
    private String email;
    private String facebook;
    private String instagram;

    public String getPhone() {
        return phone;
    }

    public String getWhats() {
        return whats;
    }

    public String getEmail() {
        return email;
    }

    public String getFacebook() {
        return facebook;
    }

    public String getInstagram() {
        return instagram;
    }
}
