/*
 * Reuses a generic search-and-list layout as a place picker. The keyboard search action sends the
 * typed keyword to the suggestion API, and the results replace the list. A tap posts the chosen
 * point and label as a LocationEvent, then dismisses. Nothing is returned to the caller directly;
 * the pick reaches whoever subscribes to LocationEvent. The search region comes from the
 * fragment's tag, so the tag used when showing the dialog decides where results come from.
 */
package com.ralrevia.salesmanagement.dialogfragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.MapSearchResultAdapter;
import com.ralrevia.salesmanagement.event.LocationEvent;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.tencent.lbssearch.TencentSearch;
import com.tencent.lbssearch.httpresponse.HttpResponseListener;
import com.tencent.lbssearch.object.param.SuggestionParam;
import com.tencent.lbssearch.object.result.SuggestionResultObject;

import org.greenrobot.eventbus.EventBus;

import java.util.ArrayList;

/**
 * 地点搜索：在 tag 给出的城市内按关键字搜索地点，点选结果后发出 LocationEvent 并关闭。
 */
public class LocationSearchDialogFragment extends DialogFragment {
    /**
     * Built in onCreateView and shared with search, whose callbacks replace its data.
     */
    private MapSearchResultAdapter adapter;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.activity_recycler, container, false);
        EditText et_search = view.findViewById(R.id.et_search);
        et_search.setHint("搜索地点");
        view.findViewById(R.id.tv_cancel).setOnClickListener(v -> dismiss());
        RecyclerView recyclerView = view.findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext()));
        adapter = new MapSearchResultAdapter(new ArrayList<>());
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, v, position) -> {
            SuggestionResultObject.SuggestionData item = adapter.getItem(position);
            // The label joins address and title with no separator. For example, address "A
            // District" and title "B Mall" give "A DistrictB Mall".
            EventBus.getDefault().post(new LocationEvent(item.latLng, item.address + item.title));
            dismiss();
        });
        et_search.setOnEditorActionListener((v, actionId, event) -> {
            // Only the keyboard's search action with non-empty text starts a query. Other actions
            // and empty input are ignored.
            if (actionId == EditorInfo.IME_ACTION_SEARCH && !TextUtils.isEmpty(v.getText())) {
                search(v.getText().toString());
            }
            // Returning false leaves the action unconsumed, so the editor still applies its
            // default handling.
            return false;
        });
        return view;
    }

    private void search(String keyword) {
        // Each search creates a new TencentSearch client and passes the fragment tag as the region
        // of the suggestion query.
        new TencentSearch(getContext()).suggestion(new SuggestionParam(keyword, getTag()),
                new HttpResponseListener<SuggestionResultObject>() {
                    @Override
                    public void onSuccess(int statusCode, SuggestionResultObject result) {
                        adapter.replaceData(result.data);
                    }

                    @Override
                    public void onFailure(int statusCode, String responseString, Throwable throwable) {
                        // On failure the list is emptied, so results from an earlier keyword do
                        // not stay on screen. The response text is then shown as a toast.
                        adapter.replaceData(new ArrayList<>());
                        ToastUtils.showShort(responseString);
                    }
                });
    }
}
