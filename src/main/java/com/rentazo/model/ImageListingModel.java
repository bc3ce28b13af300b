/*
 * Plain holder for one search result; SearchActivity fills every field from the JSON reply and
 * URL-decodes all of them except pid.
 */
package com.rentazo.model;

public class ImageListingModel {

    public String pid;
    public String charcter_length;
    public String title;
    public String description;
    public String detail_desc;
    public String sample_photo;
    public String name;
    public String name2;
    public String charcter_length2;
    public String download;
    public String view;
    public String c_id;
    public String c_name;
}
