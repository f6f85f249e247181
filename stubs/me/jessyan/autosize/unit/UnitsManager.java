// Stand-in for AndroidAutoSize's UnitsManager: takes the unit settings MyApp makes and adapts nothing.
package me.jessyan.autosize.unit;

public class UnitsManager {
    public UnitsManager setSupportDP(boolean support) {
        return this;
    }

    public UnitsManager setSupportSP(boolean support) {
        return this;
    }

    public UnitsManager setSupportSubunits(Subunits subunits) {
        return this;
    }
}
