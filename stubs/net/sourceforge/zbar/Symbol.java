// Stand-in for ZBar (its decoder is a native library): only the members this app calls; decoding is handed to zxing core.
package net.sourceforge.zbar;

public class Symbol {
    private final String data;

    Symbol(String data) {
        this.data = data;
    }

    public String getData() {
        return data;
    }
}
