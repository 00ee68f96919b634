/*
 * Groups one patient's test results for a lab number and device.
 */
package com.dalsanor.eaccuster.bo;

import java.util.HashMap;

public class PatientTestCollection {
    public String labno;
    public String labid;
    public String deviceid;
    public String patientcode;
    /**
     * Starts null; a map must be assigned before entries are added.
     */
    public HashMap<String, PatientTestBO> patienttests;
}
