/*
 * Runnable that clears the SearchView's suggestion cursor by passing null to changeCursor, but
 * only when its adapter is a SuggestionsAdapter; any other adapter, or null, is left alone.
 */
package unnamed;

import androidx.appcompat.widget.SearchView;
import androidx.cursoradapter.widget.CursorAdapter;

public final class SearchViewClearTask implements Runnable {
   public final SearchView searchView;

   public SearchViewClearTask(SearchView searchView) {
      this.searchView = searchView;
   }

   @Override
   public final void run() {
      CursorAdapter adapter = this.searchView.mSuggestionsAdapter;
      if (adapter instanceof SuggestionsAdapter) {
         adapter.changeCursor(null);
      }

   }
}
