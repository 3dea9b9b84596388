/*
 * Runnable that acts on a DropDownHost's list in one of two ways, chosen by mode: mode 0 hides the
 * list selection and requests a new layout, while any other mode shows the host again when its
 * list is attached and holds more items than it displays.
 */
package unnamed;

import android.view.View;

import java.lang.reflect.Field;

public final class DropDownRunnable implements Runnable {
    public final int mode;
    public final DropDownHost host;

    public DropDownRunnable(DropDownHost host, int mode) {
        this.mode = mode;
        this.host = host;
    }

    @Override
    public final void run() {
        switch (mode) {
            case 0:
                DropDownHost dropDownHost = host;
                DropDownPopup list = dropDownHost.list;
                if (list != null) {
                    list.setListSelectionHidden(true);
                    list.requestLayout();
                    return;
                }
                return;
            default:
                DropDownHost dropDownHost2 = host;
                View listView = dropDownHost2.list;
                if (listView != null) {
                    Field field = FieldCache.fieldRef;
                    // getCount above getChildCount means some items have no child view, for
                    // example 20 items with 8 visible children; only then is the popup's input
                    // method mode set to 2 and show called again.
                    if (listView.isAttachedToWindow() && dropDownHost2.list.getCount() > dropDownHost2.list.getChildCount() && dropDownHost2.list.getChildCount() <= Integer.MAX_VALUE) {
                        dropDownHost2.popupWindow.setInputMethodMode(2);
                        dropDownHost2.show();
                        return;
                    }
                    return;
                }
                return;
        }
    }
}
