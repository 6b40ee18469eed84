/*
 * Exercises the preferences-backed user store through IUserDao: saving, replacing by user name,
 * listing, deleting, and choosing the auto-login user. That user must be the newest login and must
 * hold a token.
 */
package com.telralia.library.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telralia.library.SdkTestBase;
import com.telralia.library.vo.UserBean;

import org.junit.Test;

public class UserDaoPrefImplTest extends SdkTestBase {

    /**
     * Builds a UserBean from JSON text. uname and token are inserted unescaped, so they must not
     * contain quotes.
     */
    private static UserBean user(String uname, String openid, String token, long lastLoginTime) {
        return UserBean.parseJSONString("{\"uname\":\"" + uname + "\",\"openid\":\"" + openid
                + "\",\"autoLoginToken\":\"" + token + "\",\"gameSessionId\":\"s\",\"lastLoginTime\":" + lastLoginTime + "}");
    }

    @Test
    public void savesReplacesListsDeletesAndFindsTheLastUserWithAToken() {
        IUserDao dao = UserDaoPrefImpl.getInstance(game);
        dao.saveOrUpdateUser(user("13800000001", "o1", "t1", 1000));
        dao.saveOrUpdateUser(user("13800000002", "o2", "", 2000));
        // the newest login has no token
        assertNull(dao.getAutoLoginUser());

        // a login 30 days later is still the newest
        dao.saveOrUpdateUser(user("13800000002", "o2", "t2", 30L * 24 * 3600 * 1000));
        // Still two entries: saving the same uname replaced the earlier record instead of adding
        // another.
        assertEquals(2, dao.findUserInfos().size());
        assertEquals("t2", dao.getAutoLoginUser().getAutoLoginToken());

        assertTrue(dao.delUserByUserName("13800000002"));
        assertNull(dao.getUserByUserName("13800000002"));
        assertEquals(1, dao.findUserInfos().size());
        assertEquals("o1", dao.getAutoLoginUser().getOpenid());
    }
}
