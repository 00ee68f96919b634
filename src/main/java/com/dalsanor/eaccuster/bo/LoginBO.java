/*
 * Plain data holder for a user's key, name, email and phone.
 */
package com.dalsanor.eaccuster.bo;

public class LoginBO {

    public String pkey;
    public String username;
    public String emailid;
    public String phone;
}
