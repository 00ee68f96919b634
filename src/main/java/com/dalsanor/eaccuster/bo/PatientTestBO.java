/*
 * One test result row for a patient and lab number, with its rate, value and date.
 */
package com.dalsanor.eaccuster.bo;

public class PatientTestBO {
    public String pkey;
    public String pcode;
    public String labid;
    public String labno;
    public String testcode;
    public String bcode;
    public String rate;
    public String testvalue;
    public String testdate;
    public String serverkey="";
    /**
     * Unlike the string flags on other records, this update flag is an int starting at 0.
     */
    public int isupdated=0;
}
