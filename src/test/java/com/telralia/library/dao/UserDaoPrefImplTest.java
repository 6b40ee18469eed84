package com.telralia.library.dao;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import com.telralia.library.vo.UserBean;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class UserDaoPrefImplTest {

    private static UserBean user(String uname, String openid, String token, long lastLoginTime) {
        return UserBean.parseJSONString("{\"uname\":\"" + uname + "\",\"openid\":\"" + openid
                + "\",\"autoLoginToken\":\"" + token + "\",\"gameSessionId\":\"s\",\"lastLoginTime\":" + lastLoginTime + "}");
    }

    @Test
    public void savesReplacesListsDeletesAndFindsTheLastUserWithAToken() {
        IUserDao dao = UserDaoPrefImpl.getInstance(RuntimeEnvironment.getApplication());
        dao.saveOrUpdateUser(user("13800000001", "o1", "t1", 1000));
        dao.saveOrUpdateUser(user("13800000002", "o2", "", 2000));
        // the newest login has no token
        assertNull(dao.getAutoLoginUser());

        dao.saveOrUpdateUser(user("13800000002", "o2", "t2", 3000));
        assertEquals(2, dao.findUserInfos().size());
        assertEquals("t2", dao.getAutoLoginUser().getAutoLoginToken());

        assertTrue(dao.delUserByUserName("13800000002"));
        assertNull(dao.getUserByUserName("13800000002"));
        assertEquals(1, dao.findUserInfos().size());
        assertEquals("o1", dao.getAutoLoginUser().getOpenid());
    }
}
