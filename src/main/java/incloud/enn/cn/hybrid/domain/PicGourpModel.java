/*
 * Mutable holder for one picture folder. Its setters store values without checks, and size is set
 * on its own rather than being counted from models.
 */
package incloud.enn.cn.hybrid.domain;

import java.util.ArrayList;
import java.util.List;

/**
 * 一个图片目录: 目录路径, 目录名, 封面图片地址, 图片个数及其中的图片
 */
public class PicGourpModel {
    private String url;
    private String name;
    private String firstUrl;
    private int size;
    /**
     * Starts empty rather than null. getModels returns this same list, so pictures are added
     * through it.
     */
    private List<PicModel> models = new ArrayList<>();

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getFirstUrl() {
        return firstUrl;
    }

    public void setFirstUrl(String firstUrl) {
        this.firstUrl = firstUrl;
    }

    public int getSize() {
        return size;
    }

    public void setSize(int size) {
        this.size = size;
    }

    public List<PicModel> getModels() {
        return models;
    }
}
