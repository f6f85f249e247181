/*
 * Declares no members of its own; it only extends BaseView.
 */
package com.ralrevia.salesmanagement.activity.view;

import com.ralrevia.salesmanagement.mvp.BaseView;

public interface MainView extends BaseView {

}
