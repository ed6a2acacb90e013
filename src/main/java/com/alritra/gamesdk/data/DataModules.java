package com.alritra.gamesdk.data;

import com.alritra.gamesdk.login.model.LocalLoginData;

import io.realm.annotations.RealmModule;

/**
 * 数据库中保存的对象
 */
@RealmModule(classes = {LocalLoginData.class})
public class DataModules {
}
