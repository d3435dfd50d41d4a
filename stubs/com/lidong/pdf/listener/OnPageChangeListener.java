package com.lidong.pdf.listener;

/** Stand-in for the lidong android_pdf viewer (com.lidong.pdf, not served): page shown (1-based). */
public interface OnPageChangeListener {
    void onPageChanged(int page, int pageCount);
}
