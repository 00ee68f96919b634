/*
 * Plain data holder assigning a role string to an email address.
 */
package com.dalsanor.eaccuster.bo;

public class RoleBO {
    public String pkey;
    public String email;
    public String role;
}
