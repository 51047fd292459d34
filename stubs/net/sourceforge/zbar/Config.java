// Stand-in for ZBar (its decoder is a native library): only the members this app calls; decoding is handed to zxing core.
package net.sourceforge.zbar;

public final class Config {
    public static final int X_DENSITY = 0x100;
    public static final int Y_DENSITY = 0x101;

    private Config() {
    }
}
