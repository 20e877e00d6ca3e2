// Stand-in for the renamed conversion SDK (com.bytedance.ads.convert): the supplier of the device's OAID.
package com.bytedance.ads.convert.u914;

public interface u914_2 {
    /** The OAID, asked for when the SDK starts. */
    String ᜐ();
}
