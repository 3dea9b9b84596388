/*
 * Plain holder for four kinds of tint setting: background, button, drawable and support. Each kind
 * has a color list, a blend mode and a boolean flag per value. The class has no logic of its own.
 */
package unnamed;

import android.content.res.ColorStateList;
import android.graphics.PorterDuff;

public final class TintInfo {
  public PorterDuff.Mode backgroundTintMode;
  public PorterDuff.Mode buttonTintMode;
  public PorterDuff.Mode drawableTintMode;
  public PorterDuff.Mode supportTintMode;
  public ColorStateList backgroundTintList;
  public ColorStateList buttonTintList;
  public ColorStateList drawableTintList;
  public ColorStateList supportTintList;

  /**
   * Flags default to false and no code here ties them to the value fields, so setting a value does
   * not set its flag.
   */
  public boolean hasBackgroundTintMode;
  public boolean hasButtonTintList;
  public boolean hasButtonTintMode;
  public boolean hasDrawableTintList;
  public boolean hasDrawableTintMode;
  public boolean hasBackgroundTintList;
  public boolean hasSupportTintList;
  public boolean hasSupportTintMode;

}
