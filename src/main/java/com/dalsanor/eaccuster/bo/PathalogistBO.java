/*
 * Plain data holder for a pathologist's contact details, image, signature and sync markers.
 */
package com.dalsanor.eaccuster.bo;

public class PathalogistBO {
    public String pkey;
    public String emailid;
    public String name;
    public String phone;
    public String image;
    public String signature;
    public String lasttransactionid;
    public String serverkey="";
    public String isupdated;
}
