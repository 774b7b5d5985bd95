/*
 * Holds a shipper's contact information, name, creation time and points, all kept as strings.
 */
package com.garritor.quickmatch51.domain;

/**
 * No constructor is declared, so Java supplies the no-arg one and every field stays null until its
 * setter runs. Points is text, so any arithmetic on it needs parsing first.
 */
public class ShipperInfo {
     private String contect_information;
     private String shipper_name,create_time,points;

     public void setContect_information(String contect_information) {
          this.contect_information = contect_information;
     }

     public String getContect_information() {
          return contect_information;
     }

     public void setCreate_time(String create_time) {
          this.create_time = create_time;
     }

     public String getCreate_time() {
          return create_time;
     }

     public void setShipper_name(String shipper_name) {
          this.shipper_name = shipper_name;
     }

     public String getShipper_name() {
          return shipper_name;
     }

     public void setPoints(String points) {
          this.points = points;
     }

     public String getPoints() {
          return points;
     }
}
