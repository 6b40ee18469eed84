package com.telralia.library.contract;

/**
 * @describe MVP模块下所有presenter的基类
 *
 */
public interface IBasePresenter {
}
