/*
 * Mutable bean for one picture whose setters store values as given. The choonse flag starts false,
 * so a new picture begins unselected.
 */
package incloud.enn.cn.hybrid.domain;

/**
 * 一张图片: 文件名, file:// 地址, 文件路径, 是否已被选中
 */
public class PicModel {
    private String name;
    private String url;
    private String path;
    private boolean choonse;

    public void setName(String name) {
        this.name = name;
    }

    public String getUrl() {
        return url;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public String getPath() {
        return path;
    }

    public void setPath(String path) {
        this.path = path;
    }

    public boolean isChoonse() {
        return choonse;
    }

    public void setChoonse(boolean choonse) {
        this.choonse = choonse;
    }
}
