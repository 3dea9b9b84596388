/*
 * Captures the text paint, direction, break strategy and hyphenation frequency from a
 * PrecomputedText.Params so they can be compared and hashed as one value. Equality checks the two
 * integer settings first, then paint measurements, font features, flags, locales and elegant
 * height, then the typeface, and finally the text direction by reference. hashCode uses the same
 * attributes except font feature settings. toString prints these settings plus the font variation
 * settings.
 */
package unnamed;

import android.graphics.Paint;
import android.text.PrecomputedText;
import android.text.TextDirectionHeuristic;
import android.text.TextPaint;
import android.text.TextUtils;

import java.util.Objects;

public final class TextLayoutParams {
    public final int hyphenationFrequency;
    public final int breakStrategy;
    public final TextDirectionHeuristic textDirection;
    public final TextPaint paint;

    /**
     * Reads each setting once from the given params, so a null params fails here with
     * NullPointerException.
     */
    public TextLayoutParams(PrecomputedText.Params params) {
        paint = params.getTextPaint();
        textDirection = params.getTextDirection();
        breakStrategy = params.getBreakStrategy();
        hyphenationFrequency = params.getHyphenationFrequency();
    }

    @Override
    public final boolean equals(Object obj) {
        if (obj == this) {
            return true;
        }
        if (!(obj instanceof TextLayoutParams)) {
            return false;
        }
        TextLayoutParams other = (TextLayoutParams) obj;
        // The integer settings are checked first, so a mismatch there returns before any paint
        // getter runs.
        if (breakStrategy == other.breakStrategy && hyphenationFrequency == other.hyphenationFrequency) {
            if (paint.getTextSize() == other.paint.getTextSize() && paint.getTextScaleX() == other.paint.getTextScaleX()
                    && paint.getTextSkewX() == other.paint.getTextSkewX()
                    && paint.getLetterSpacing() == other.paint.getLetterSpacing()
                    && TextUtils.equals(paint.getFontFeatureSettings(), other.paint.getFontFeatureSettings())
                    && paint.getFlags() == other.paint.getFlags() && paint.getTextLocales().equals(other.paint.getTextLocales())
                    && paint.isElegantTextHeight() == other.paint.isElegantTextHeight()) {
                // A null typeface matches only another null typeface, while a non-null one is
                // compared with Typeface.equals; either way the text direction is the last check.
                if (paint.getTypeface() == null) {
                    if (other.paint.getTypeface() == null) {
                        return textDirection == other.textDirection;
                    }
                    return false;
                }
                if (!paint.getTypeface().equals(other.paint.getTypeface())) {
                    return false;
                }
                return textDirection == other.textDirection;
            }
            return false;
        }
        return false;
    }

    @Override
    public final int hashCode() {
        // Font feature settings are left out of the hash although equals compares them, so two
        // params that differ only there share a hash.
        Paint textPaint = paint;
        return Objects.hash(textPaint.getTextSize(), textPaint.getTextScaleX(), textPaint.getTextSkewX(), textPaint.getLetterSpacing(),
                textPaint.getFlags(), textPaint.getTextLocales(), textPaint.getTypeface(), textPaint.isElegantTextHeight(), textDirection, breakStrategy, hyphenationFrequency);
    }

    @Override
    public final String toString() {
        // Also prints font variation settings, which neither equals nor hashCode examines.
        return "{"
                + "textSize=" + paint.getTextSize()
                + ", textScaleX=" + paint.getTextScaleX()
                + ", textSkewX=" + paint.getTextSkewX()
                + ", letterSpacing=" + paint.getLetterSpacing()
                + ", elegantTextHeight=" + paint.isElegantTextHeight()
                + ", textLocale=" + paint.getTextLocales()
                + ", typeface=" + paint.getTypeface()
                + ", variationSettings=" + paint.getFontVariationSettings()
                + ", textDir=" + textDirection
                + ", breakStrategy=" + breakStrategy
                + ", hyphenationFrequency=" + hyphenationFrequency
                + "}";
    }
}
