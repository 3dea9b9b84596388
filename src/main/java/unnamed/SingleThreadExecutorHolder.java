/*
 * Lazily creates one shared instance along with a single-thread executor built from
 * WorkerThreadFactory, and exposes both through static fields. The executor is only set inside
 * getInstance, so that method must run before executor is used.
 */
package unnamed;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public final class SingleThreadExecutorHolder implements StateListener{
  public static ExecutorService executor;
  public static SingleThreadExecutorHolder instance;

  public static SingleThreadExecutorHolder getInstance() {
    if (instance == null) {
      SingleThreadExecutorHolder tempInstance = new SingleThreadExecutorHolder();
      executor = Executors.newSingleThreadExecutor(
          new WorkerThreadFactory());
      // Instance is assigned after executor, so once instance is non-null the executor field has
      // already been set.
      instance = tempInstance;
    }
    return instance;
  }

  @Override
  public boolean isAvailable(MenuBuilder menuBuilder) {
    return false;
  }

  @Override
  public void onStateChanged(MenuBuilder menuBuilder, boolean z) {
  }

  public boolean isEnabled(Object obj) {
    // Obj must be a FontFileInfo, or the cast throws ClassCastException.
    return ((FontFileInfo) obj).italic;
  }

  public int getOrder(Object obj) {
    return ((FontFileInfo) obj).styleFlags;
  }

}
