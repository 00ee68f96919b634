/*
 * Named bundle of tests with its code, serial number, narration and rate text.
 */
package com.dalsanor.eaccuster.bo;

public class ProfileBO {
    public String pkey;
    public String name;
    public TestBO[] tests;
    public String serialno;
    public String narration;
    public String Rate;
    public String code;
}
