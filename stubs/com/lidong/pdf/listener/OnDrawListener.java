package com.lidong.pdf.listener;

import android.graphics.Canvas;

/** Stand-in for the lidong android_pdf viewer (com.lidong.pdf, not served): a page layer was drawn. */
public interface OnDrawListener {
    void onLayerDrawn(Canvas canvas, float pageWidth, float pageHeight, int displayedPage);
}
