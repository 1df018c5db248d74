/*
 * Declares an empty class with no fields or methods.
 */
package com.zalridex.bean;

public class ShowPublicBeanFileData {
}
