package com.telralia.library.dao;

import com.telralia.library.vo.UserBean;

import java.util.List;

/**
 * @describe 离线存储用户信息数据接口
 *
 */
public interface IUserDao {


    /**
     * @param user 待保存用户实体
     * @return 保存结果
     * @function 将User对象的信息更新到数据库中
     */
    boolean saveOrUpdateUser(UserBean user);

    /**
     * @param userName 用户名
     * @return User 返回该用户
     * @function 根据用户名查找，返回User在数据库中
     */
    UserBean getUserByUserName(String userName);

    /**
     * @return List
     * @function 查找所有的用户
     */
    List<UserBean> findUserInfos();

    /**
     * @param userName 用户名
     * @return true--删除成功, false--删除失败
     */
    boolean delUserByUserName(String userName);

    /**
     * @return 根据最后一次登录时间，返回最后登录的用户
     */
    UserBean getAutoLoginUser();
}
