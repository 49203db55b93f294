/*
 * Callback receiving the new and previous text sizes after a refit.
 */
package app.autofit;

public interface OnTextSizeChangeListener {
  void onTextSizeChanged(float newSize, float oldSize);
}
