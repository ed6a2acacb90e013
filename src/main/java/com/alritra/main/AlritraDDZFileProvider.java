package com.alritra.main;

import androidx.core.content.FileProvider;

/**
 * 文件共享
 */
public class AlritraDDZFileProvider extends FileProvider {


}
