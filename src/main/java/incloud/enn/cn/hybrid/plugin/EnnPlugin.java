/*
 * Base for bridge plugins, so the host can forward activity results and permission results to each
 * plugin.
 */
package incloud.enn.cn.hybrid.plugin;

import android.content.Intent;
import android.support.annotation.NonNull;

public abstract class EnnPlugin {

    public abstract void onActivityForResult(int requestCode, int resultCode, Intent data);

    public abstract void onRequestPermissionsResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults);

}
