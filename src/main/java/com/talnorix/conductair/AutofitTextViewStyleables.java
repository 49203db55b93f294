package com.talnorix.conductair;

/**
 * The attributes AutofitHelper reads, declared in res/values/attrs.xml.
 */
public final class AutofitTextViewStyleables {
  /**
   * Index 0 minTextSize, 1 precision, 2 sizeToFit.
   */
  public static final int[] AutofitTextView = R.styleable.AutofitTextView;
}
