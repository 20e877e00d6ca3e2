// Stand-in for the renamed conversion SDK (com.bytedance.ads.convert): its start settings.
package com.bytedance.ads.convert.u1710;

import com.bytedance.ads.convert.u914.u914_2;

/**
 * The settings as AppLogInitializer writes them: whether this is the main process, two switches
 * and the OAID supplier.
 */
public class u1710_2 {
    private boolean mainProcess;
    private boolean first;
    private boolean second;
    private u914_2 oaidSupplier;

    public void ᜐ(boolean mainProcess) {
        this.mainProcess = mainProcess;
    }

    public void औ(boolean on) {
        this.first = on;
    }

    public void Ᏼ(boolean on) {
        this.second = on;
    }

    public void ᜐ(u914_2 supplier) {
        this.oaidSupplier = supplier;
    }

    /** The OAID from the supplier, "" without one. */
    public String oaid() {
        String oaid = oaidSupplier == null ? null : oaidSupplier.ᜐ();
        return oaid == null ? "" : oaid;
    }
}
