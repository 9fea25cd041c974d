/*
 * A FileProvider subclass that adds no behaviour of its own.
 */
package com.cn.jaldevia.utils;

import android.support.v4.content.FileProvider;

public class CustomFileProvider extends FileProvider {

}
