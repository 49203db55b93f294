/*
 * Shrinks a TextView's text size so its text fits the view's inner width within a maximum line
 * count, and grows it back up to a maximum when there is room. A helper is built through create,
 * which reads optional styled attributes and then enables itself. Enabling attaches a text watcher
 * and a layout listener, and both call refitText. refitText runs resizeText, which measures with a
 * private TextPaint copied from the view, binary-searches a size between zero and the maximum, and
 * clamps the result to the minimum. Size listeners are then notified if the size changed.
 */
package app.autofit;

import android.content.Context;
import android.content.res.Resources;
import android.content.res.TypedArray;
import android.os.Build;
import android.text.Editable;
import android.text.Layout;
import android.text.StaticLayout;
import android.text.TextPaint;
import android.text.TextWatcher;
import android.text.method.SingleLineTransformationMethod;
import android.text.method.TransformationMethod;
import android.util.AttributeSet;
import android.util.DisplayMetrics;
import android.util.TypedValue;
import android.view.View;
import android.widget.TextView;

import com.talnorix.conductair.AutofitTextViewStyleables;

import java.util.ArrayList;

public class AutofitHelper {


  /**
   * Recursive bisection over min to max. Each call tries the midpoint and lays out the text at
   * that size. It keeps the lower half when the text overflows (too many lines, or the widest line
   * is wider than width) and the upper half when it fits. It stops once max - min drops below
   * precision and returns min, the largest tried size that fit, or 0. On an exact width match it
   * returns the midpoint. Example: min 0, max 40, precision 0.5 narrows the range 40, 20, 10, 5,
   * 2.5, 1.25, 0.625, 0.3125, so seven halvings.
   */
  private static float binarySearchTextSize(CharSequence sequence, TextPaint textPaint, float width, int maxLines, float min, float max, float precision, DisplayMetrics displayMetrics) {
    float textSize = (min + max) / 2;
    StaticLayout tempLayout = null;
    // COMPLEX_UNIT_PX leaves the value unchanged, so the paint gets textSize in pixels; the shared
    // paint is left at the last size tried.
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));

    int lines = 1;
    // With one line allowed no layout is built and lines stays 1, so only the measured width
    // decides below; tempLayout is non-null exactly when maxLines is not 1.
    if (maxLines != 1) {
      tempLayout = new StaticLayout(sequence, textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
      lines = tempLayout.getLineCount();
    }

    if (lines > maxLines) {
      if (max - min < precision) {
        return min;
      } else {
        return binarySearchTextSize(sequence, textPaint, width, maxLines, min, textSize, precision, displayMetrics);
      }
      
    } else if (lines < maxLines) {
      // Fewer lines than allowed means this size fits with room, so the search moves upward.
      return binarySearchTextSize(sequence, textPaint, width, maxLines, textSize, max, precision, displayMetrics);
      
    } else {
      float maxLineWidth = 0.0f;
      // Single-line text is measured directly; multi-line text is judged by its widest laid-out
      // line.
      if (maxLines == 1)
        maxLineWidth = textPaint.measureText(sequence, 0, sequence.length());
      else {
        for (int i = 0; i < lines; i++) {
          if (tempLayout.getLineWidth(i) > maxLineWidth) {
            maxLineWidth = tempLayout.getLineWidth(i);
          }
        }
      }

      if ((max - min) < precision) {
        return min;
      } else if (maxLineWidth > width) {
        return binarySearchTextSize(sequence, textPaint, width, maxLines, min, textSize, precision, displayMetrics);
      } else if (maxLineWidth < width) {
        return binarySearchTextSize(sequence, textPaint, width, maxLines, textSize, max, precision, displayMetrics);
      } else {
        return textSize;
      }
      
    }
  }

  /**
   * Returns how many lines the text wraps to at textSize within width, leaving that size set on
   * the paint; resizeText uses it to test whether the maximum size already fits.
   */
  private static int countLines(CharSequence sequence, TextPaint textPaint, float textSize, float width, DisplayMetrics displayMetrics) {
    textPaint.setTextSize(TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_PX, textSize, displayMetrics));
    
    StaticLayout layout = new StaticLayout(sequence, textPaint, (int) width, Layout.Alignment.ALIGN_NORMAL, 1.0f, 0.0f, true);
    

    return layout.getLineCount();
  }

  public static AutofitHelper create(TextView textView) {
    return create(textView, null, 0);
  }

  /**
   * Attributes, when given, override the default minimum size and precision. The boolean at index
   * 2 decides whether the helper starts enabled; without attrs it is enabled. Changing the minimum
   * here can already call refitText, because refitting does not check enabled.
   */
  public static AutofitHelper create(TextView textView, AttributeSet attrs, int defStyle) {
    final AutofitHelper helper = new AutofitHelper(textView);
    boolean hasAutoFitEnabled = true;

    if (attrs != null) {
      final Context context = textView.getContext();
      
      // The current values serve as fallbacks, so a missing attribute keeps the constructor's
      // minimum and precision; the pixel minimum is truncated to int here.
      final int minTextSize = (int) helper.getMinTextSize();
      final float precision = helper.getPrecision();
      final TypedArray a = context.obtainStyledAttributes(attrs, AutofitTextViewStyleables.AutofitTextView, defStyle, 0);

      hasAutoFitEnabled = a.getBoolean(2, true);
      // Read attributes and fallback to current values if not found
      final int _minTextSize = a.getDimensionPixelSize(0, minTextSize);
      final float _precision = a.getFloat(1, precision);
      a.recycle();

      // The minimum was read in pixels, so it is passed with COMPLEX_UNIT_PX to avoid a second
      // conversion.
      helper.setMinTextSize(TypedValue.COMPLEX_UNIT_PX, _minTextSize).setPrecision(_precision);
    }

    
    // enabled starts false, so passing true attaches the listeners and fits the text once.
    helper.setEnabled(hasAutoFitEnabled);

    return helper;
  }





  /**
   * All sizes are pixels; originalTextSize is the view's size at construction and is restored when
   * the helper is disabled.
   */
  private float maxTextSize, minTextSize, precision, originalTextSize;
  /**
   * inLayoutUpdate is true only while refitText runs resizeText, so layout callbacks in that span
   * do not start a nested refit.
   */
  private boolean enabled, inLayoutUpdate;
  private int maxLines;
  private TextPaint textPaint;
  private TextView textView;
  
  /**
   * Raw list that notifyListeners reads as OnTextSizeChangeListener entries; while it is null, no
   * one is notified.
   */
  private ArrayList listeners;

  private TextWatcher textWatcher = new TextWatcher() {
    public void afterTextChanged(Editable s) {
    }

    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    public void onTextChanged(CharSequence s, int start, int before, int after) {
      if (enabled) refitText();
    }
  };

  private View.OnLayoutChangeListener layoutChangeListener = new View.OnLayoutChangeListener() {
    public void onLayoutChange(View v, int left, int top, int right, int bottom, int oldLeft, int oldTop, int oldRight, int oldBottom) {
      // Only a change of width triggers a refit; a height change, such as one caused by a new text
      // size, does not.
      if (enabled && !inLayoutUpdate && (right - left != oldRight - oldLeft)) refitText();
    }
  };

  private AutofitHelper(TextView textView) {
    Resources resources = textView.getContext().getResources();
    float density = resources.getDisplayMetrics().scaledDensity;
    this.textView = textView;
    this.textPaint = new TextPaint();
    applyOriginalSize(textView.getTextSize());
    this.maxLines = getInitialMaxLines(textView);
    // This is 8 scaled pixels converted to pixels, e.g. 16px at a scaledDensity of 2. Fitting
    // starts from the view's own size as the maximum.
    this.minTextSize = 8 * density;
    this.maxTextSize = originalTextSize;
    this.precision = 0.5f;
  }

  private static void resizeText(TextView textView, TextPaint textPaint, float minTextSize, float maxTextSize, int maxLines, float precision) {
    int targetWidth;
    // A line count of zero or less, or Integer.MAX_VALUE, means no line limit, so the size is left
    // as it is.
    if (maxLines <= 0 || maxLines == Integer.MAX_VALUE) {
      return;
    }


    targetWidth = textView.getWidth() - textView.getPaddingLeft() - textView.getPaddingRight();
    // A width of zero or less means the view is not measured yet, or padding fills it.
    if (targetWidth <= 0) {
      return;
    }
    CharSequence text = textView.getText();
    TransformationMethod method = textView.getTransformationMethod();
    if(method != null) {
      // The text is measured as displayed, for example after a single-line transformation, rather
      // than as the raw buffer.
      text = method.getTransformation(text, textView);
    }

    Context context = textView.getContext();
    Resources res = Resources.getSystem();
    if (context != null) {
      res = context.getResources();
    }
    DisplayMetrics displayMetrics = res.getDisplayMetrics();
    float currentMaxTextSize = maxTextSize;
    // Copying the view's paint makes typeface and style match what is drawn; measuring then starts
    // from the maximum.
    textPaint.set(textView.getPaint());
    textPaint.setTextSize(currentMaxTextSize);
    // The search runs only when the maximum overflows; otherwise the maximum itself is used, which
    // lets text grow back after it gets shorter. E.g. with a 40px maximum and text fitting at
    // 40px, the view is set to 40px.
    if((maxLines == 1 && textPaint.measureText(text, 0, text.length()) > targetWidth)
        || countLines(text, textPaint, currentMaxTextSize, targetWidth, displayMetrics) > maxLines) {
      currentMaxTextSize = binarySearchTextSize(text, textPaint, targetWidth, maxLines, 0.0F, currentMaxTextSize, precision, displayMetrics);
    }
    // The minimum wins over fit, so very long text can still overflow at minTextSize.
    if(currentMaxTextSize < minTextSize) {
      currentMaxTextSize = minTextSize;
    }
    textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, currentMaxTextSize);
  }

  private void notifyListeners(float newSize, float oldSize) {
    if(listeners != null) {
      for (OnTextSizeChangeListener listener : (ArrayList<OnTextSizeChangeListener>) listeners) {
        listener.onTextSizeChanged(newSize, oldSize);
      }
    }
  }

  /**
   * A single-line transformation means one line, and from API 16 the view's own maximum is used.
   * Below that, -1 is returned, which resizeText treats as no limit.
   */
  private static int getInitialMaxLines(TextView textView) {
    int maxLines = -1;
    
    TransformationMethod method = textView.getTransformationMethod();
    if(method != null && method instanceof SingleLineTransformationMethod) {
      maxLines = 1;
    } else if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      maxLines = textView.getMaxLines();
    }


    return maxLines;
  }

  /**
   * Comparing the view's size before and after means listeners hear only real changes, given as
   * (new, old).
   */
  final void refitText() {
    float oldSize = this.textView.getTextSize();
    this.inLayoutUpdate = true;
    resizeText(this.textView, this.textPaint, this.minTextSize, this.maxTextSize, this.maxLines, this.precision);
    this.inLayoutUpdate = false;
    float newSize = this.textView.getTextSize();
    if(newSize != oldSize) {
      notifyListeners(newSize, oldSize);
    }
  } 

  private void applyMinTextSize(float size) {
    if (size != this.minTextSize) {
      this.minTextSize = size;
      refitText();
    }
  }

  private void applyMaxTextSize(float size) {
    if(size != this.maxTextSize) {
      this.maxTextSize = size;
      refitText();
    }
  }

  private void applyOriginalSize(float originalTextSize) {
    if(this.originalTextSize != originalTextSize) {
      this.originalTextSize = originalTextSize;
    }
  }
  
  public float getPrecision() {
    return this.precision;
  }

  /**
   * A smaller precision means more bisection steps and a size closer to the exact fit; a change
   * refits at once.
   */
  public AutofitHelper setPrecision(float precision) {
    if(this.precision != precision) {
      this.precision = precision;
      refitText();
    }
    return this;
  }

  /**
   * A change refits at once; 0 or less, or Integer.MAX_VALUE, turns fitting off in resizeText.
   */
  public AutofitHelper setMaxLines(int lines) {
    if(this.maxLines != lines) {
      this.maxLines = lines;
      refitText();
    }
    return this;
  }

  public AutofitHelper setMinTextSize(int unit, float size) {
    Context context = this.textView.getContext();
    Resources res = Resources.getSystem();
    if (context != null) {
      res = context.getResources();
    }
    // unit is a TypedValue unit constant, and size is converted to pixels with this context's
    // metrics.
    applyMinTextSize(TypedValue.applyDimension(unit, size, res.getDisplayMetrics()));
    return this;
  }

  /**
   * Repeat calls with the same value do nothing, so this method never adds the listeners twice.
   * Disabling restores the size captured at construction, not any size other code set later.
   */
  public AutofitHelper setEnabled(boolean enabled) {
    if(this.enabled != enabled) {
      this.enabled = enabled;
      if (enabled) {
        this.textView.addTextChangedListener(this.textWatcher);
        this.textView.addOnLayoutChangeListener(this.layoutChangeListener);
        refitText();
      } else {
        this.textView.removeTextChangedListener(this.textWatcher);
        this.textView.removeOnLayoutChangeListener(this.layoutChangeListener);
        this.textView.setTextSize(TypedValue.COMPLEX_UNIT_PX, this.originalTextSize);
      }
    }
    return this;
  }

  public float getMinTextSize() {
    return this.minTextSize;
  }

  public AutofitHelper setMaxTextSize(float size) {
    // size is in scaled pixels.
    return setMaxTextSizeUnit(TypedValue.COMPLEX_UNIT_SP, size);
  }

  /**
   * The size is converted with this context's display metrics, e.g. 20sp at a scaledDensity of 2
   * becomes 40px; a refit follows when the pixel value changes.
   */
  public AutofitHelper setMaxTextSizeUnit(int unit, float size) {
    Context context = this.textView.getContext();
    Resources res = Resources.getSystem();
    if (context != null) {
      res = context.getResources();
    }
    applyMaxTextSize(TypedValue.applyDimension(unit, size, res.getDisplayMetrics()));
    return this;
  }
}
