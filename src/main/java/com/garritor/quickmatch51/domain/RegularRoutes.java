/*
 * Stores a route as a start place, an end place and a role type string, all set together by the
 * single constructor and changeable afterwards through the setters.
 */
package com.garritor.quickmatch51.domain;

public class RegularRoutes {
    private String go_place;
    private String off_place;
    /**
     * The role type is free text, and nothing here limits it to particular values.
     */
    private  String role_type;

    public RegularRoutes(String go_place, String off_place, String role_type) {
        this.go_place = go_place;
        this.off_place = off_place;
        this.role_type = role_type;
    }

    public String getGo_place() {
        return go_place;
    }

    public void setGo_place(String go_place) {
        this.go_place = go_place;
    }

    public String getOff_place() {
        return off_place;
    }

    public void setOff_place(String off_place) {
        this.off_place = off_place;
    }

    public String getRole_type() {
        return role_type;
    }

    public void setRole_type(String role_type) {
        this.role_type = role_type;
    }
}
