/*
 * Mutable record of one patient registration: identity, demographics, body measurements, billing,
 * ordered tests, event link and upload state.
 */
package com.dalsanor.eaccuster.bo;

public class PatientBO {
    /**
     * Every String field here has an initial value, so unset fields read as empty or a default,
     * never null.
     */
    public String pkey = "";
    public String labid = "";
    public String patientcode = "";
    public String name = "";
    public String age = "";
    public String sex = "M";
    public String address = "";
    public String salutation = "";
    public String panelid = "";
    public String email = "";
    public String height = "";
    public String weight = "";
    public String bmi = "";
    public String diet = "";
    public String labno = "";
    public String creationdate = "";
    public String refdr = "";
    /**
     * The amount, paid, balance and discount fields hold numbers as text and start at "0", not
     * empty.
     */
    public String amount = "0";
    public String paid = "0";
    public String balance = "0";
    public String recptno = "";
    public String paymentmode = "";
    public String testcodes = "";
    public String testnames = "";
    /**
     * Upload flag kept as an int starting at 0.
     */
    public int isupload = 0;
    public String eventid = "";
    /**
     * Age in months and days are ints starting at 0, kept alongside the text age.
     */
    public int ageinmonths = 0;
    public int ageindays = 0;
    public String opertoremail = "";
    public String bp = "";
    public int label = 0;
    public String phone = "";
    public String serverkey = "";
    public String discount = "0";
    public String mobvercode = "0";
}
