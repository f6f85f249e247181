// Stand-in for Android-PickerView's WheelView OnItemSelectedListener: told the index of the item now selected.
package com.contrarywind.listener;

public interface OnItemSelectedListener {
    void onItemSelected(int index);
}
