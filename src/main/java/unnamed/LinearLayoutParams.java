/*
 * Layout parameters that add a gravity and a weight to the inherited width, height and margins.
 * Every constructor starts gravity at -1, and weight is 0 unless XML supplies one.
 */
package unnamed;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.view.ViewGroup;

public class LinearLayoutParams extends ViewGroup.MarginLayoutParams {
    public int gravity;
    public float weight;

    public LinearLayoutParams(ViewGroup.LayoutParams layoutParams) {
        super(layoutParams);
        // Weight is not assigned here, so it keeps the float default of 0. Only width and height
        // come from the source params.
        this.gravity = -1;
    }

    public LinearLayoutParams(int i) {
        // Height is fixed at -2, the platform value for WRAP_CONTENT, and the argument becomes the
        // width.
        super(i, -2);
        this.gravity = -1;
        this.weight = 0.0f;
    }

    public LinearLayoutParams(Context context, AttributeSet attributeSet) {
        super(context, attributeSet);
        this.gravity = -1;
        TypedArray typedArrayObtainStyledAttributes = context.obtainStyledAttributes(attributeSet, StyleableRefs.LinearLayoutCompat_Layout);
        this.weight = typedArrayObtainStyledAttributes.getFloat(StyleableRefs.LinearLayoutCompat_Layout_android_layout_weight, 0.0f);
        // Attributes missing from the XML fall back to weight 0 and gravity -1, the same defaults
        // the other constructors use.
        this.gravity = typedArrayObtainStyledAttributes.getInt(StyleableRefs.LinearLayoutCompat_Layout_android_layout_gravity, -1);
        // The TypedArray must be recycled after both values are read, and it must not be read
        // again after this call.
        typedArrayObtainStyledAttributes.recycle();
    }
}
