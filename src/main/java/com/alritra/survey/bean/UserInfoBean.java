package com.alritra.survey.bean;

import com.alritra.inappmessaging.LoginData;

/**
 * 登录用户信息: 用户 id 与票据, 与消息模块的登录属性相同
 */
public class UserInfoBean extends LoginData {
}
