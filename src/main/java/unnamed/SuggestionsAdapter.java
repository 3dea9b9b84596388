package unnamed;

import android.app.SearchManager;
import android.content.Context;
import android.content.res.TypedArray;
import android.database.Cursor;
import android.util.Log;
import android.util.TypedValue;
import android.view.View;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.ResourceCursorAdapter;

public final class SuggestionsAdapter
        extends ResourceCursorAdapter
        implements View.OnClickListener {

    public final SearchView searchView;

    public SuggestionsAdapter(
            Context context,
            SearchView searchView) {
        // No cursor is given yet and auto-requery is on. Rows use the layout that the search view
        // supplies.
        super(context, searchView.getSuggestionRowLayout(),
                null, true);

        // mContext is safe to read here because the superclass constructor has already set it.
        SearchManager searchManager = (SearchManager) mContext.getSystemService(
                Context.SEARCH_SERVICE);

        this.searchView = searchView;
        searchView.getSuggestionCommitIconResId();

        // Fallback color in case the theme does not define one
        final TypedValue value = new TypedValue();
        final TypedArray array =
                context.obtainStyledAttributes(
                        value.data,
                        new int[]{
                                android.R.attr.colorPrimaryDark
                        }
                );
        array.getColor(0, 0xFF00A0CE);
        array.recycle();
    }

    /**
     * Gets a string from the specified column of the cursor.
     *
     * @param cursor The cursor to read from.
     * @param column The name of the column.
     * @return The value, or null if the column does not exist or cannot be read.
     */
    public static String getStringColumn(
            Cursor cursor,
            String column) {
        int index = cursor.getColumnIndex(column);
        // getColumnIndex returns -1 for a missing column, which maps to null instead of an
        // exception.
        if (index == -1) {
            return null;
        }
        try {
            return cursor.getString(index);
        } catch (Exception e) {
            Log.e(
                    "SuggestionsAdapter",
                    "unexpected error retrieving valid column from cursor, did the " +
                    "remote process die?",
                    e);
            return null;
        }
    }

    @Override
    public final void onClick(View v) {
        // Only a view tagged with a CharSequence is passed on to the search view. Other tags are
        // ignored.
        if (v.getTag() instanceof CharSequence) {
            final SearchView searchView =
                    this.searchView;
            searchView.lllllIIlIIIlIlIIIllI((CharSequence) v.getTag());
        }
    }
}
