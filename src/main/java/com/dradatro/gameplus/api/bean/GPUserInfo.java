package com.dradatro.gameplus.api.bean;

import java.io.Serializable;

/**
 * The signed-in user as the game sees it. Gson fills id, name and guest from the server's body;
 * the token is set from the login response's Authorization header, or from storage.
 */
public class GPUserInfo implements Serializable {

    private String id;
    private String name;
    private boolean guest;
    private String token;

    public GPUserInfo() {
    }

    public GPUserInfo(String id, String name, boolean guest, String token) {
        this.id = id;
        this.name = name;
        this.guest = guest;
        this.token = token;
    }

    public String getId() {
        return id;
    }

    public String getName() {
        return name;
    }

    public boolean isGuest() {
        return guest;
    }

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }

    @Override
    public String toString() {
        return "GPUserInfo{id='" + id + "', name='" + name + "', guest=" + guest + "}";
    }
}
