/*
 * Links a patient's lab number and event to a report date, pathologist and update flag.
 */
package com.dalsanor.eaccuster.bo;

public class ReportBO {
    public String pkey;
    public String eventid;
    public String labid;
    public String labno;
    public String patientcode;
    public String ondate;
    public String isupdated;
    public String pathologistid;
    public String serverkey="";
}
