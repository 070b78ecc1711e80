/*
 * Holds one shared ol1 instance built from the STRING and MESSAGE kinds and y6_2.r().
 */
package app.util;

import ads_mobile_sdk.ol1;
import ads_mobile_sdk.zn3;

public abstract class ProtoDefaults {
    public static final ol1 CODEC = new ol1(zn3.STRING, zn3.MESSAGE, ads_mobile_sdk.y6_2.r());
}
