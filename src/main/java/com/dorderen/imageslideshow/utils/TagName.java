/*
 * JSON key constants: top-level status, data and products, plus each product's id, name and
 * image_url fields.
 */
package com.dorderen.imageslideshow.utils;

public class TagName {

    //names from json
    public static final String TAG_STATUS = "status";
    public static final String TAG_DATA = "data";

    public static final String TAG_PRODUCTS = "products";

    //names from products
    public static final String KEY_ID = "id";
    public static final String KEY_NAME = "name";
    public static final String KEY_IMAGE_URL = "image_url";

}
