/*
 * Plain data holder for an event's name, location parts, description and from/to dates, all held
 * as text.
 */
package com.dalsanor.eaccuster.bo;

public class EventBO {
    public String pkey;
    public String eventname;
    public String state;
    public String district;
    public String zipcode;
    public String village;
    public String country;
    public String description;
    public String fromdate;
    public String todate;
    /**
     * Starts empty, not null like the other fields.
     */
    public String serverkey="";
}
