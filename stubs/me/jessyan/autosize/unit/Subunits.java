// Stand-in for AndroidAutoSize's Subunits: the subunit MyApp names.
package me.jessyan.autosize.unit;

public enum Subunits {
    MM
}
