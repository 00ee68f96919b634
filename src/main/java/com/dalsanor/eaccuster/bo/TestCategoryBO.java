/*
 * Plain data holder for a test category's names, codes, lab and upload state.
 */
package com.dalsanor.eaccuster.bo;

public class TestCategoryBO {
    public String pkey;
    public String name;
    public String headname;
    public String testlibheadcode;
    public String departmentcode;
    public String labid;
    public String isuploaded;
    public String serverkey="";
}
