/*
 * Stores text sizing settings (a mode, minimum and maximum sizes, a granularity and preset sizes)
 * together with a TextView's Context, plus a helper that cleans preset size arrays.
 */
package unnamed;

import android.content.Context;
import android.graphics.RectF;
import android.widget.TextView;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.concurrent.ConcurrentHashMap;

public final class TextAutoSizer {
	public int mode = 0;
	public float minTextSize = -1f;
    public float maxTextSize = -1f;
	public float granularity = -1f;
	public int[] presetSizes = new int[0];
	public boolean needsAutoSize = false;
	public final Context context;

	static {
		new RectF();
		new ConcurrentHashMap<>();
		new ConcurrentHashMap<>();
	}

	public TextAutoSizer(final TextView textView) {
		context = textView.getContext();
	}

	/**
	 * Sorts the caller's array in place, then keeps each positive value once; the list stays
	 * ascending, which keeps binarySearch valid. {3,1,3,0} becomes {1,3}, and if nothing is
	 * dropped the same, now sorted, array is returned.
	 */
	public static int[] sanitizeSizes(final int[] sizes) {
		final int length = sizes.length;
		if (length == 0) return sizes;
		Arrays.sort(sizes);
		final ArrayList<Integer> list = new ArrayList<>();
		for (int i = 0; i < length; i++) {
			final int n = sizes[i];
			if (n > 0 && Collections.binarySearch(list, n) < 0) {
				list.add(n);
			}
		}
		if (length == list.size()) {
			return sizes;
		}
		final int size = list.size();
		final int[] array = new int[size];
		for (int j = 0; j < size; ++j) {
			array[j] = list.get(j);
		}
		return array;
	}
}
