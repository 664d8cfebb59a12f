/*
 * Reports whether an int's low 16 bits match any of three fixed masked bit patterns.
 */
package prirono;

public final class MarkerCheck {

    public static boolean isMarker(int data) {
        if ((0xe0e0 & data) == 16448)
            return true;
        if ((0xffc0 & data) == 15424)
            return true;
        if ((0xffff & data) == 34463)
            return true;
        return false;
    }
}
