/*
 * Checks that a LoginRespBean saved under the login-info key in the normal shared store is what
 * BaseApplication.getLoginInfo reads back, and that getHeader copies its user token into both the
 * UserToken and Authorization headers. After cleanValue removes the key, getLoginInfo gives null
 * and both headers hold empty strings instead of disappearing.
 */
package incloud.enn.cn.commonlib;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import incloud.enn.cn.commonlib.bean.LoginRespBean;
import incloud.enn.cn.commonlib.utils.BaseConstans;

@RunWith(RobolectricTestRunner.class)
public class BaseApplicationTest {
    /**
     * Keys come from BaseConstans, so the test writes exactly where BaseApplication reads.
     */
    private static final String LOGIN_INFO = BaseConstans.INSTANCE.getLOGIN_INFO();
    private static final String SHARED_NORMAL = BaseConstans.INSTANCE.getSHARED_NORMAL();

    @Test
    public void keepsAndClearsLoginInfoAndHeaders() {
        LoginRespBean login = new LoginRespBean();
        login.setId(42);
        login.setUserToken("token-42");
        BaseApplication.saveAny(LOGIN_INFO, login, SHARED_NORMAL);

        assertEquals(42, BaseApplication.getLoginInfo().getId());
        assertEquals("token-42", BaseApplication.getHeader().get("UserToken"));
        assertEquals("token-42", BaseApplication.getHeader().get("Authorization"));

        BaseApplication.cleanValue(LOGIN_INFO, SHARED_NORMAL);
        assertNull(BaseApplication.getLoginInfo());
        assertEquals("", BaseApplication.getHeader().get("UserToken"));
        assertEquals("", BaseApplication.getHeader().get("Authorization"));
    }
}
