/*
 * Definition of one lab test: code, name, formula, reference range, units, rate, grouping and sync
 * fields, all held as strings.
 */
package com.dalsanor.eaccuster.bo;

public class TestBO {

    public String pkey;
    public String testcode;
    public String testname;
    public String lcode;
    public String formula;
    /**
     * The range bounds are text, not numbers.
     */
    public String lowerbound;
    public String upperbound;
    public String units;
    public String testtype;
    public String labid;
    public String rate;
    /**
     * Fields from here on start empty instead of null.
     */
    public String ismain = "";
    public String group = "";
    public String departmentcode = "";
    public String remark = "";
    public String serialno = "";
    public String isuploaded = "";
    public String discount = "";
    public String serverpkey = "";
}
