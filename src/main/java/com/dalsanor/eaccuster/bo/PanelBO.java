/*
 * Plain data holder for a lab's named panel with an upload flag.
 */
package com.dalsanor.eaccuster.bo;

public class PanelBO {
    public String pkey;
    public String name;
    public String code;
    public String labid;
    public String isuploaded;
    public String serverkey="";
}
