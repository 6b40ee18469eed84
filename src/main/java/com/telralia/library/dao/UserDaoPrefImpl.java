/*
 * Keeps saved login accounts in one SharedPreferences file, one entry per user, keyed by user name
 * with the user's JSON text as value. Lookups parse a single entry; listing parses every entry in
 * the file and drops those that do not parse; the auto-login choice sorts that list by last login
 * time, newest first.
 */
package com.telralia.library.dao;

import android.content.Context;

import com.telralia.library.common.Constant;
import com.telralia.library.util.PreferencesHelper;
import com.telralia.library.util.StringUtils;
import com.telralia.library.vo.UserBean;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Map;

/**
 * @describe 基于SharedPreferences的用户信息存取接口“UserDao”的实现
 *
 */
public class UserDaoPrefImpl implements IUserDao {
    private static IUserDao sInstance = null;
    private PreferencesHelper mPreferencesHelper;
    private Context mContext;

    /**
     * 实例化SharedPreferences存储用户信息的帮助类
     *
     * @param context 上下文
     */
    private UserDaoPrefImpl(Context context) {
        mContext = context;
        mPreferencesHelper = new PreferencesHelper(context, Constant.Persistence.DATA_PREFERENCE);
    }

    /**
     * 获取该单例
     *
     * @param context 上下文
     * @return 返回该单例
     */
    public synchronized static IUserDao getInstance(Context context) {
        // Only the first caller's context is kept; contexts passed later are ignored. The
        // synchronized method keeps two threads from each building an instance.
        if (sInstance == null) {
            sInstance = new UserDaoPrefImpl(context);
        }
        return sInstance;
    }

    @Override
    public boolean saveOrUpdateUser(UserBean user) {
        // Saving under an existing user name overwrites that entry, which is how an update
        // happens.
        return mPreferencesHelper.setString(user.getUname(), user.toJSONString());

    }

    @Override
    public UserBean getUserByUserName(String userName) {

        return UserBean.parseJSONString(mPreferencesHelper.getString(userName, ""));

    }

    @Override
    public List<UserBean> findUserInfos() {
        Map<String, ?> items = mPreferencesHelper.getAll();
        List<UserBean> list = new ArrayList<>(items.size());
        // Every value in the file is cast to String, so the file must hold only string entries;
        // entries whose parse returns null are left out.
        for (Map.Entry<String, ?> item : items.entrySet()) {
            UserBean userInfo =
                    UserBean.parseJSONString((String) item.getValue());
            if (userInfo != null) {
                list.add(userInfo);
            }
        }
        return list;
    }

    @Override
    public boolean delUserByUserName(String userName) {
        return mPreferencesHelper.removeKey(userName);
    }

    @Override
    public UserBean getAutoLoginUser() {

        List<UserBean> users = findUserInfos();
        Collections.sort(users, new Comparator<UserBean>() {
            @Override
            public int compare(UserBean lhs, UserBean rhs) {
                // The arguments are swapped for descending order: last login times 100 and 200 put
                // the user with 200 first.
                return Long.compare(rhs.getLastLoginTime(), lhs.getLastLoginTime());
            }
        });
        // Only the newest user is considered: if it has no auto-login token, null is returned even
        // when an older user has one.
        if (users.size() == 0 || StringUtils.isEmpty(users.get(0).getAutoLoginToken())) {
            return null;
        }
        return users.get(0);

    }

}
