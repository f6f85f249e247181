/*
 * BaseModel implementation with no members, so it adds nothing beyond the interface.
 */
package com.ralrevia.salesmanagement.activity.model;

import com.ralrevia.salesmanagement.mvp.BaseModel;

public class MainModel implements BaseModel {
}
