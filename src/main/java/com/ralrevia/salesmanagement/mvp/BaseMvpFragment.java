/*
 * Fragment counterpart of the base activity, with no shared layout. onAttach creates the loading
 * dialog, and when createPresenter returns non-null it registers the model, view and host activity
 * before calling onStart. onDetach dismisses the dialog and destroys the presenter. The remaining
 * helpers start activities, toggle the dialog and hide the keyboard through the host activity.
 */
package com.ralrevia.salesmanagement.mvp;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.fragment.app.Fragment;

import com.ralrevia.salesmanagement.utils.dialog.LoadingDialog;

/**
 * Mvp Fragment基类
 *
 * @param <M> model
 * @param <V> View
 * @param <P> Presenter
 */

public abstract class BaseMvpFragment<M extends BaseModel, V extends BaseView, P extends BasePresenter> extends Fragment implements BaseMvp<M, V, P> {

    protected P presenter;
    private LoadingDialog loadingDialog;

    public BaseMvpFragment() {
    }


    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        // Created after super.onAttach so getActivity returns the host it is attached to.
        loadingDialog = new LoadingDialog(getActivity());
        presenter = createPresenter();
        if (presenter != null){
            presenter.registerModel(createModel());
            presenter.registerView(createView());
            presenter.activity = getActivity();
            presenter.onStart();
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        // A showing dialog is dismissed before its reference is dropped, matching
        // BaseActiviy.onDestroy.
        if (loadingDialog != null && loadingDialog.isShowing()) {
            loadingDialog.dismiss();
        }
        loadingDialog = null;
        if (presenter != null){
            presenter.destroy();
        }
    }

    public void startActivty(Class<?> activity){
        Intent intent = new Intent(getActivity(),activity);
        startActivity(intent);

    }
    public void startActivty(Class<?> activity,Bundle bundle){
        Intent intent = new Intent(getActivity(),activity);
        intent.putExtras(bundle);
        startActivity(intent);

    }

    public void showLoading(){
        if (loadingDialog != null) {
            if (!loadingDialog.isShowing()) {
                loadingDialog.show();

            }
        }
    }

    public void hideLoading(){
        if (loadingDialog != null) {
            if (loadingDialog.isShowing()) {
                loadingDialog.dismiss();
            }

        }
    }
    /**
     * Does nothing here; subclasses that want a network-error UI must override it.
     */
    public void showNetError(){

    }
    public void startActivityForResult(Class<?> activity,Bundle bundle,int requestCode) {
        Intent intent = new Intent(getActivity(), activity);
        intent.putExtras(bundle);
        startActivityForResult(intent,requestCode);

    }
    public void startActivityForResult(Class<?> activity,int requestCode) {
        Intent intent = new Intent(getActivity(), activity);
        startActivityForResult(intent,requestCode);

    }
    /**
     * 隐藏软件盘
     *
     * @param v
     */
    public void hideSoftKeyboard(View v) {
        InputMethodManager inputMethodManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputMethodManager.hideSoftInputFromWindow(v.getWindowToken(), InputMethodManager.HIDE_NOT_ALWAYS);
    }

    public void hideSoftKeyboard() {
        // Uses getActivity, so it must be called only while the fragment is attached.
        if(getActivity().getCurrentFocus()==null){
            return;
        }
        InputMethodManager inputManager = (InputMethodManager) getActivity().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.hideSoftInputFromWindow(getActivity().getCurrentFocus().getWindowToken(),
                InputMethodManager.HIDE_NOT_ALWAYS);
    }

    /**
     * Returns true by default, unlike BaseActiviy.isLogin, which returns false.
     */
    public boolean isLogin(){
        return true;
    }

}
