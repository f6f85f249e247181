/*
 * Declares an empty entity class with no fields or methods.
 */
package com.ralrevia.salesmanagement.entity;

public class BannerInfo {
}
