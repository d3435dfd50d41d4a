package com.health.mirror.viewUtil.image;

import java.io.Serializable;

/** A picture on the phone. */
public class ImageItem implements Serializable {
    public String sourcePath;
    public boolean isSelected;
}
