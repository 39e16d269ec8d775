/*
 * Holds one public static string constant for other classes to read.
 */
package com.belralix.iq.ads;

public class AdsUtil {

    public static final String ADS_FULL_UNIT = "ca-app-pub-XXXXXXXXXXXXXXXX/XXXXXXXXXX";

}
