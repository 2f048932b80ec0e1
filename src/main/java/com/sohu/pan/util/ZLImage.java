package com.sohu.pan.util;

/**
 * 树节点封面图片(标记接口)
 */
public interface ZLImage {
}
