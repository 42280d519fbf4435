// Stand-in for the crystal range seekbar library's OnSeekbarChangeListener: told the value of a
// CrystalSeekbar whenever it changes.
package com.crystal.crystalrangeseekbar.interfaces;

public interface OnSeekbarChangeListener {

    void valueChanged(Number value);
}
