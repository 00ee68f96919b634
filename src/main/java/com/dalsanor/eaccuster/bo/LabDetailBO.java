/*
 * Plain data holder for a lab's identity, contact details and report footer text, all strings.
 */
package com.dalsanor.eaccuster.bo;

public class LabDetailBO {
    public String labid;
    public String pkey;
    public String name;
    public String labno;
    public String address;
    public String emailid;
    public String mobile;
    public String phone;
    public String footer;
    public String serverkey="";
}
