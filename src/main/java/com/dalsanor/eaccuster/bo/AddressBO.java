/*
 * Plain data holder pairing a record key with one address string.
 */
package com.dalsanor.eaccuster.bo;

public class AddressBO {
    public String pkey;
    public String address;
}
