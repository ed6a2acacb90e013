/*
 * Holds one string constant shared across the app.
 */
package com.alritra.main;

public class FrameworkConstant {
    // 项目名, 用作文件目录名
    public static final String PROJECT_NAME = "alritra";
}
