/*
 * Holds one banner's data; AdvertView reads pic_url to load its image and hands the whole object
 * to the click listener.
 */
package incloud.enn.cn.commonlib.view.bannnerView;

/**
 * 广告页信息类
 */
public class Bannner {
    public String order;
    public String type;
    public String title;
    private String pic_url;
    public String other_url;

    public String getPic_url() {
        return pic_url;
    }

    public void setPic_url(String pic_url) {
        this.pic_url = pic_url;
    }
}
