package com.lidong.pdf.listener;

/** Stand-in for the lidong android_pdf viewer (com.lidong.pdf, not served): document loaded. */
public interface OnLoadCompleteListener {
    void loadComplete(int nbPages);
}
