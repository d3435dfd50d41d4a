package com.health.mirror.viewUtil.image;

import java.util.ArrayList;
import java.util.List;

/** An album: the pictures of one folder. */
public class ImageBucket {
    public String bucketName;
    public List<ImageItem> imageList = new ArrayList<>();
    public boolean selected;
}
