/*
 * Builds a web page screen out of one inflated layout: a web view, a progress bar, a title bar
 * with back, close and menu buttons, and a share panel that slides in from below. The EnnWebView
 * methods pass loading, history and styling calls through to those views. Taps on the title bar
 * and the share entries are forwarded to the EnnViewInterface and SharedInterface the host
 * registers, and share entries hand over the JSON last given to setShareJson. The menu button only
 * toggles the panel by posting runUi to mHandler, so it does nothing until loadLocalPlugin or
 * setHandler has supplied a handler.
 */
package incloud.enn.cn.hybrid;

import android.animation.Animator;
import android.animation.ObjectAnimator;
import android.content.Context;
import android.graphics.Rect;
import android.os.Handler;
import android.view.View;
import android.view.ViewTreeObserver;
import android.webkit.WebSettings;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import incloud.enn.cn.hybrid.plugin.EnnPluginHandler;
import incloud.enn.cn.hybrid.plugin.EnnSystem;
import incloud.enn.cn.hybrid.plugin.EnnView;

import org.json.JSONObject;

public class EnnWebViewImpl implements EnnWebView{
    private Context mContext;
    private View contentView;
    private EnnViewInterface ennViewInterface;
    private SharedInterface sharedInterface;

    private RelativeLayout main_layout;
    private RelativeLayout shared_layout;
    private View empty_layout;
    private ScrollWebView webView;
    private WebSeekView seekBar;
    private TextView titleBack;
    private TextView titleClose;
    private TextView titleName;
    private TextView titleMenu;
    private LinearLayout detail_shared;
    private TextView cancel_window;
    private LinearLayout wechat_share;
    private LinearLayout friend_share;
    private LinearLayout qq_share;
    private LinearLayout zone_share;
    private LinearLayout weibo_share;
    private LinearLayout refresh_url;
    private LinearLayout copy_url;
    private LinearLayout webView_layout;
    private LinearLayout open_browser;
    private PullWebView pull_layout;
    /**
     * Pixel change in the visible frame's bottom edge that must be exceeded before the keyboard is
     * treated as opened or closed; smaller shifts leave the pull layout's margin alone.
     */
    private int minHeight = 50;
    private int oldBottom = 0;
    private int newBottom = 0;
    /**
     * Reused on every layout pass: its bottom from the previous pass becomes oldBottom before the
     * frame is read again. On the first pass it is still 0, so the first reading counts as a rise
     * and only resets the margin to 0.
     */
    private Rect rect = new Rect();

    //插件通信
    private JSONObject mShareJson = null;
    /**
     * Set by loadLocalPlugin or setHandler; while it is null, showSharedWindow does nothing.
     */
    private Handler mHandler = null;

    /**
     * Posted by showSharedWindow and removed in onDestroy, so a toggle still pending when the
     * screen is destroyed does not run.
     */
    Runnable runUi = new Runnable() {
        @Override
        public void run() {
            showShareView();
        }
    };

    /**
     * initView runs here because every other method reads the views it looks up.
     */
    public EnnWebViewImpl(Context context) {
        mContext = context;
        initView();
    }

    private void initView() {
        contentView = View.inflate(mContext, R.layout.activity_light_app, null);
        webView = contentView.findViewById(R.id.enn_WebView);
        seekBar = contentView.findViewById(R.id.seekBar);
        titleName = contentView.findViewById(R.id.title_name);
        titleBack = contentView.findViewById(R.id.title_back);
        titleClose = contentView.findViewById(R.id.title_close);
        titleMenu = contentView.findViewById(R.id.title_menu);

        shared_layout = contentView.findViewById(R.id.shared_layout);
        empty_layout = contentView.findViewById(R.id.empty_layout);
        detail_shared = contentView.findViewById(R.id.detail_shared);
        webView_layout = contentView.findViewById(R.id.webView_layout);
        cancel_window = contentView.findViewById(R.id.cancel_window);
        main_layout = contentView.findViewById(R.id.main_layout);
        pull_layout = contentView.findViewById(R.id.pull_layout);

        wechat_share = contentView.findViewById(R.id.wechat_share);
        friend_share = contentView.findViewById(R.id.friend_share);
        qq_share = contentView.findViewById(R.id.qq_share);
        zone_share = contentView.findViewById(R.id.zone_share);
        weibo_share = contentView.findViewById(R.id.weibo_share);
        refresh_url = contentView.findViewById(R.id.refresh_url);
        copy_url = contentView.findViewById(R.id.copy_url);
        open_browser = contentView.findViewById(R.id.open_browser);

        clickListener();
        // From here on mShareJson is never null: setShareJson ignores null and the share listeners
        // replace it with a new empty object.
        mShareJson = new JSONObject();
    }

    private void clickListener() {
        // Follows the soft keyboard through the window's visible frame. It pushes pull_layout up
        // by the keyboard height and drops it back when the keyboard closes.
        main_layout.getViewTreeObserver().addOnGlobalLayoutListener(new ViewTreeObserver.OnGlobalLayoutListener() {
            @Override
            public void onGlobalLayout() {

                oldBottom = rect.bottom;
                main_layout.getWindowVisibleDisplayFrame(rect);//获取key盘经过之后main_layout发生的变化
                newBottom = rect.bottom;

                // Example: the bottom moves from 1920 to 1100 when the keyboard opens. 1920 - 1100
                // = 820 > 50, so the bottom margin becomes 820. When it returns to 1920, the else
                // branch sees a rise of 820 and clears the margin.
                if (oldBottom - newBottom > minHeight) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pull_layout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, oldBottom - newBottom);
                    pull_layout.setLayoutParams(layoutParams);
                } else if (newBottom - oldBottom > minHeight) {
                    RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) pull_layout.getLayoutParams();
                    layoutParams.setMargins(0, 0, 0, 0);
                    pull_layout.setLayoutParams(layoutParams);
                }
            }
        });

        cancel_window.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
            }
        });

        // When no EnnViewInterface is registered, the back and close buttons do nothing.
        titleBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ennViewInterface != null) {
                    ennViewInterface.backListener(webView);
                }
            }
        });

        titleClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (ennViewInterface != null) {
                    ennViewInterface.closeListener(webView);
                }

            }
        });

        // Goes through the handler rather than toggling directly, so it has no effect until a
        // handler is set.
        titleMenu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showSharedWindow();
            }
        });

        empty_layout.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                webView.setEnabled(true);
            }
        });

        // Each of the five share entries passes the current share JSON and then replaces it with
        // an empty object. A later share therefore carries no data unless setShareJson is called
        // again.
        wechat_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                webView.setEnabled(true);
                if (sharedInterface != null) {
                    sharedInterface.weChatShare(mShareJson);
                }
                mShareJson = new JSONObject();
            }
        });

        friend_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                if (sharedInterface != null) {
                    sharedInterface.friendShare(mShareJson);
                }
                mShareJson = new JSONObject();
            }
        });

        qq_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                if (sharedInterface != null) {
                    sharedInterface.qqShare(mShareJson);
                }
                mShareJson = new JSONObject();
            }
        });

        zone_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                if (sharedInterface != null) {
                    sharedInterface.zoneShare(mShareJson);
                }
                mShareJson = new JSONObject();
            }
        });

        weibo_share.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                if (sharedInterface != null) {
                    sharedInterface.weiboShare(mShareJson);
                }
                mShareJson = new JSONObject();
            }
        });

        // Reloads the page directly without involving SharedInterface.
        refresh_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                webView.reload();
            }
        });

        // Unlike the share entries, copy and open-in-browser leave mShareJson in place, so the
        // same data stays available afterwards.
        copy_url.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                if (sharedInterface != null) {
                    sharedInterface.copyUrl(mShareJson);
                }
            }
        });

        open_browser.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                hideWindow();
                if (sharedInterface != null) {
                    sharedInterface.openBrowser(mShareJson);
                }
            }
        });

    }

    /**
     * Makes the panel visible and slides detail_shared from its current Y to translationY 0 over
     * 300 ms. The menu button stays disabled until the animation ends, so repeated taps cannot
     * start overlapping animations. The web view stays disabled while the panel is open.
     */
    private void showWindow() {
        titleMenu.setEnabled(false);
        webView.setEnabled(false);
        shared_layout.setVisibility(View.VISIBLE);
        ObjectAnimator animator = ObjectAnimator.ofFloat(detail_shared, "translationY", detail_shared.getY(), 0);
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                titleMenu.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Slides detail_shared back down over 300 ms and only then marks shared_layout INVISIBLE.
     * showShareView checks for exactly INVISIBLE, so switching this to GONE would make every later
     * menu tap close the panel instead of opening it.
     */
    private void hideWindow() {
        titleMenu.setEnabled(false);
        webView.setEnabled(true);
        ObjectAnimator animator = ObjectAnimator.ofFloat(detail_shared, "translationY", 0, detail_shared.getY());
        animator.setDuration(300);
        animator.start();
        animator.addListener(new Animator.AnimatorListener() {
            @Override
            public void onAnimationStart(Animator animator) {

            }

            @Override
            public void onAnimationEnd(Animator animator) {
                shared_layout.setVisibility(View.INVISIBLE);
                titleMenu.setEnabled(true);
            }

            @Override
            public void onAnimationCancel(Animator animator) {

            }

            @Override
            public void onAnimationRepeat(Animator animator) {

            }
        });
    }

    /**
     * Turns JavaScript on before every load. It throws if the web view was not found in the
     * inflated layout.
     */
    @Override
    public void loadUrlIntoView(String url) {
        if (webView == null) {
            throw new RuntimeException("The contentView dose not init!");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        webView.loadUrl(url);
    }

    @Override
    public void loadUrlWithString(String htmlText) {
        if (webView == null) {
            throw new RuntimeException("The contentView dose not init!");
        }
        webView.getSettings().setJavaScriptEnabled(true);
        // A null base URL loads the HTML as text/html in UTF-8 with no origin of its own.
        webView.loadDataWithBaseURL(null, htmlText, "text/html", "utf-8", null);
    }

    @Override
    public WebSettings getWebSettings() {
        if (webView != null) {
            return webView.getSettings();
        }
        return null;
    }

    @Override
    public void backToHistory() {
        if (webView != null && webView.canGoBack()) {
            webView.goBack();
        }
    }

    /**
     * Also hides the progress bar, because a stopped load gets no finish callback to hide it.
     */
    @Override
    public void stopLoading() {
        if (webView != null) {
            webView.stopLoading();
        }
        if (seekBar != null) {
            seekBar.setVisibility(View.GONE);
        }
    }

    @Override
    public boolean canGoBack() {
        if (webView != null) {
            return webView.canGoBack();
        }
        return false;
    }

    @Override
    public View getView() {
        return contentView;
    }

    /**
     * Makes the bar visible again on every call, so progress that arrives after loadFinish or
     * loadError has hidden it shows the bar again.
     */
    @Override
    public void loadProgress(int progress) {
        if(seekBar == null){
            return;
        }
        seekBar.setVisibility(View.VISIBLE);
        seekBar.progress(progress);
    }

    @Override
    public void loadError() {
        if(seekBar == null){
            return;
        }
        seekBar.reset();
        seekBar.setVisibility(View.GONE);
    }

    @Override
    public void loadFinish() {
        if(seekBar == null){
            return;
        }
        seekBar.setVisibility(View.GONE);
        seekBar.reset();
    }

    @Override
    public void setClient(EnnClient client) {
        if (webView != null) {
            webView.setWebViewClient(client);
        }
    }

    @Override
    public void setChromeClient(EnnChromeClient chromeClient) {
        if (webView != null) {
            webView.setWebChromeClient(chromeClient);
        }
    }

    /**
     * This interface takes the name first, while WebView.addJavascriptInterface takes the object
     * first. The object only becomes reachable from a page loaded after this call.
     */
    @Override
    public void addJavaScriptInterface(String name, Object obj) {
        if (webView != null) {
            webView.addJavascriptInterface(obj, name);
        }
    }

    /**
     * These three methods use GONE so a hidden button also gives up its space in the title bar.
     */
    @Override
    public void isHideMenu(boolean hide) {
        if (hide) {
            titleMenu.setVisibility(View.GONE);
        } else {
            titleMenu.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isHideBack(boolean hide) {
        if (hide) {
            titleBack.setVisibility(View.GONE);
        } else {
            titleBack.setVisibility(View.VISIBLE);
        }
    }

    @Override
    public void isHideClose(boolean hide) {
        if (hide) {
            titleClose.setVisibility(View.GONE);
        } else {
            titleClose.setVisibility(View.VISIBLE);
        }

    }

    @Override
    public void setTitle(String title) {
        titleName.setText(title);
    }

    /**
     * A value of 0 means "leave unchanged", so fully transparent black cannot be set. Example:
     * setColor(0, 0xFFFFFFFF) turns the title text white and keeps the current background.
     */
    @Override
    public void setColor(int background, int textColor) {
        if (background != 0) {
            webView_layout.setBackgroundColor(background);
        }
        if (textColor != 0) {
            titleName.setTextColor(textColor);
            titleBack.setTextColor(textColor);
            titleClose.setTextColor(textColor);
            titleMenu.setTextColor(textColor);
        }
    }

    /**
     * Returns the title with its surrounding whitespace trimmed, or an empty string if the title
     * view is missing.
     */
    @Override
    public String getTitle() {
        if (titleName != null) {
            return titleName.getText().toString().trim();
        } else {
            return "";
        }
    }

    /**
     * This overload leaves any SharedInterface set earlier in place.
     */
    @Override
    public void setEnnViewInterface(EnnViewInterface mInterface) {
        this.ennViewInterface = mInterface;
    }

    @Override
    public void setEnnViewInterface(EnnViewInterface mInterface, SharedInterface sInterface) {
        this.ennViewInterface = mInterface;
        this.sharedInterface = sInterface;
    }

    /**
     * Works only if setEnnViewInterface ran first and that interface asks for local plugins;
     * otherwise it returns without keeping the handler. Each plugin is registered both as a page
     * JavaScript interface and in EnnPluginHandler under the same name. The plugins get this
     * object, so they can drive the title bar and the share panel.
     */
    @Override
    public void loadLocalPlugin(Handler handler) {
        if (ennViewInterface == null) {
            return;
        }
        if (ennViewInterface.isLoadLocalPlugin()) {
            EnnSystem system = new EnnSystem(handler, mContext,this);
            webView.addJavascriptInterface(system, "ccsystem");
            EnnPluginHandler.putPlugin("ccsystem", system);
            EnnView view = new EnnView(handler, mContext,this);
            webView.addJavascriptInterface(view, "ccview");
            EnnPluginHandler.putPlugin("ccview", view);
            mHandler = handler;
        }

    }

    @Override
    public void onPause() {
        webView.onPause();
    }

    /**
     * Detaches both clients and any pending runUi before destroying the web view. After this call
     * the web view must not be used again.
     */
    @Override
    public void onDestroy() {
        webView.setWebViewClient(null);
        webView.setWebChromeClient(null);
        if (mHandler != null) {
            mHandler.removeCallbacks(runUi);
        }
        webView.destroy();
    }

    @Override
    public void onResume() {
        webView.onResume();
    }


    @Override
    public void reload() {
        webView.reload();
    }


    /**
     * Also reachable from the plugins, which hold this object. Each call toggles the panel rather
     * than only opening it.
     */
    @Override
    public void showSharedWindow() {
        if (mHandler != null) {
            mHandler.post(runUi);
        }
    }

    /**
     * A null argument is ignored and the previous share data is kept.
     */
    @Override
    public void setShareJson(JSONObject jsonObject) {
        if (jsonObject == null) {
            return;
        }
        mShareJson = jsonObject;
    }


    @Override
    public String getUrl() {
        return webView.getUrl();
    }

    @Override
    public void setHandler(Handler handler) {
        mHandler = handler;
    }

    /**
     * Opens the panel when it is hidden and closes it otherwise. menuListener is notified in both
     * cases.
     */
    private void showShareView(){
        if (shared_layout.getVisibility() == View.INVISIBLE) {
            showWindow();
        } else {
            hideWindow();
        }
        if (ennViewInterface != null) {
            ennViewInterface.menuListener();
        }
    }

}
