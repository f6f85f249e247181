/*
 * Bottom sheet that records daily performance amounts per staff member. It runs in edit mode when
 * shown with the tag "edit" and in add mode with "add". The day and any existing records come from
 * the arguments. initView wires the buttons and asks the server for that year's users, and the
 * edit or add setup then attaches an entry adapter. In add mode, people picked in
 * PerformanceAddPersonActivity arrive as a PerformancePersonSelectEvent and row removals as a
 * RemoveItemEvent, both through EventBus. Save validates every amount, posts them all and
 * broadcasts a RefreshEvent.
 */
package com.ralrevia.salesmanagement.dialogfragment;

import android.app.Dialog;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Parcelable;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.Nullable;
import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.PerformanceAddPersonActivity;
import com.ralrevia.salesmanagement.adapter.EditPerformanceEntryAdapter;
import com.ralrevia.salesmanagement.entity.ChargeInfo;
import com.ralrevia.salesmanagement.entity.PerformanceListBean;
import com.ralrevia.salesmanagement.event.PerformancePersonSelectEvent;
import com.ralrevia.salesmanagement.event.RefreshEvent;
import com.ralrevia.salesmanagement.event.RemoveItemEvent;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.ButtonUtils;
import com.ralrevia.salesmanagement.utils.ToastUtils;
import com.google.gson.JsonObject;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.greenrobot.eventbus.ThreadMode;

/**
 * 编辑和新增业绩的弹框
 */
public class EditPerformanceDialogFragment extends DialogFragment {
    private TextView cancel, save,title,personLiable;
    private RecyclerView recyclerView;
    private RelativeLayout chargeLayout;
    /**
     * Holds the existing records passed in the data argument, and stays empty when that argument
     * is absent. In add mode these records are saved again alongside the new rows.
     */
    private List<PerformanceListBean> dataList = new ArrayList<>();
    private EditPerformanceEntryAdapter adapter;
    private String day;
    /**
     * Scratch list rebuilt on each person-picker launch from dataList plus showList, to tell the
     * picker who is already chosen.
     */
    private List<PerformanceListBean> addList = new ArrayList<>();
    /**
     * Rows of the add-mode adapter. Both the picker event and the single-user preselect append to
     * it.
     */
    private List<PerformanceListBean> showList = new ArrayList<>();
    private Set<ChargeInfo> selectChargeInfo  = new HashSet<>();
    private List<PerformanceListBean.paramsBean> saveList;

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        // The bus registration lasts for the whole fragment life, not only while the dialog is
        // visible. Events posted while PerformanceAddPersonActivity covers this dialog therefore
        // still arrive.
        super.onCreate(savedInstanceState);
        //订阅
        EventBus.getDefault().register(this);
    }

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        View view = LayoutInflater.from(getActivity()).inflate(R.layout.dialogfragment_editperformance, null);
        if (getArguments().getParcelableArrayList("data")!=null){
            dataList = getArguments().getParcelableArrayList("data");
        }
        // day is read before initView because getChargeList, called from initView, takes its first
        // four characters as the year. day must therefore hold at least four characters.
        day = getArguments().getString("day");

        initView(view);
        if ("edit".equals(getTag())){
            initEditView();
        }else {
            initAddView();
        }

        // The window is configured after setView: transparent background, no decor padding, 60%
        // dim, and a bottom-anchored layout that is full-width and content-high with the
        // bottom-sheet animation.
        final AlertDialog dialog = new AlertDialog.Builder(getActivity()).create();
        dialog.setView(view);
        dialog.setCanceledOnTouchOutside(true);
        Window window = dialog.getWindow();
        window.setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        window.setDimAmount(0.6f);
        window.getDecorView().setPadding(0, 0, 0, 0);

        WindowManager.LayoutParams lp = window.getAttributes();
        lp.gravity = Gravity.BOTTOM;

        //设置弹出动画
        lp.windowAnimations = R.style.bottomSheet_animation;
        lp.width = WindowManager.LayoutParams.MATCH_PARENT;
        lp.height = WindowManager.LayoutParams.WRAP_CONTENT;

        window.setAttributes(lp);

        return dialog;
    }

    private void initView(View view) {
        chargeLayout=view.findViewById(R.id.chargeLayout);
        title=view.findViewById(R.id.title_edit);
        personLiable=view.findViewById(R.id.personliable);
        cancel = view.findViewById(R.id.cancel);
        save = view.findViewById(R.id.save);
        recyclerView = view.findViewById(R.id.recyclerview_edit);
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // When the server returns exactly one user, add mode preselects that user.
        getChargeList();
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                dismiss();
            }
        });

        save.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Ignores a second tap that comes too soon after the previous one, as decided by
                // ButtonUtils.
                if (ButtonUtils.isFastDoubleClick()) {
                    return;
                }
                if (adapter.getData().isEmpty()){
                    ToastUtils.showShort("请选择员工");
                    return;
                }
                // In add mode the list begins with the existing records, each with its stored
                // amount, so the request carries old and new rows together.
                saveList = new ArrayList<>();
                    if (getTag().equals("add")){
                    for (int i = 0; i < dataList.size(); i++) {
                        PerformanceListBean.paramsBean params = new PerformanceListBean.paramsBean();
                        params.setUserId(dataList.get(i).getChargerId());
                        params.setUsername(dataList.get(i).getChargerName());
                        params.setFinishSum(dataList.get(i).getFinishSum());
                        saveList.add(params);
                    }
                }
                for (int i = 0; i < adapter.getData().size(); i++) {
                    // Reads each row's typed amount from the adapter, which keeps it also for rows
                    // that have no view, being off screen.
                    PerformanceListBean.paramsBean params = new PerformanceListBean.paramsBean();
                    params.setUserId(adapter.getData().get(i).getChargerId());
                    params.setUsername(adapter.getData().get(i).getChargerName());
                    try {
                        // A blank or non-numeric amount in any row stops the save with a prompt,
                        // and nothing is sent.
                        params.setFinishSum(Double.parseDouble(adapter.getAmount(adapter.getData().get(i))));
                    } catch (NumberFormatException e) {
                        ToastUtils.showShort("请输入业绩");
                        return;
                    }
                    saveList.add(params);
                }
                // This check runs after parsing. A typed 0 or 0.0 in any row, or a stored zero in
                // an existing record, blocks the save.
                for (int i = 0; i < saveList.size(); i++) {
                    //不能录入为0的业绩
                    if (saveList.get(i).getFinishSum()==0){
                        ToastUtils.showShort("不能录入为0的业绩");
                        return;
                    }
                }
                saveData();
            }
        });

        personLiable.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The person picker opens only in add mode. In edit mode the responsible-person
                // text is display only.
                if ("add".equals(getTag())){
                    Intent intent = new Intent();
                    intent.putExtra("year", day.substring(0, 4));

                    addList.clear();
                    addList.addAll(dataList);
                    addList.addAll(showList);
                    if (addList.size() > 0) {
                        // The extra is left out when nobody is chosen yet, rather than sent as an
                        // empty list.
                        intent.putParcelableArrayListExtra("selectingList", (ArrayList<? extends Parcelable>) addList);
                    }
                    intent.setClass(getActivity(), PerformanceAddPersonActivity.class);
                    startActivity(intent);
                }
            }
        });
    }

    /**
     * 数据加载
     */
    public void initEditView() {
        chargeLayout.setVisibility(View.GONE);
        List<PerformanceListBean> list = new ArrayList<>();
        // Copies dataList so that removals through the adapter leave the passed-in records
        // untouched.
        list.addAll(dataList);
        StringBuffer stringBuffer=new StringBuffer();
        for (int i = 0; i < dataList.size(); i++) {
            // Names are joined with the 、 separator and the trailing separator is removed, so two
            // records named A and B show as A、B.
            stringBuffer.append(dataList.get(i).getChargerName()+"、");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        personLiable.setText(String.valueOf(stringBuffer));
        recyclerView.setLayoutManager(new LinearLayoutManager(getContext(), LinearLayoutManager.VERTICAL, false));
        // Edit mode passes 1 as the adapter's third argument; add mode passes 0.
        adapter = new EditPerformanceEntryAdapter(list,getActivity(),1);
        recyclerView.setAdapter(adapter);
    }

    public void initAddView() {
        title.setText("新增业绩");
        adapter = new EditPerformanceEntryAdapter(showList,getActivity(),0);
        recyclerView.setAdapter(adapter);
    }

    //保存业绩数据
    public void saveData(){
        Map<String, Object> params = new HashMap<>();
        // The id field sends 0 for add and 1 for edit.
        params.put("id", "add".equals(getTag()) ? 0 : 1);
        params.put("dayOfMonth", day);
        params.put("userDailyPerformanceList", saveList);

        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .savaPerformanceForAll(params)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<JsonObject>(getActivity(), true) {
                    @Override
                    protected void onSuccess(JsonObject data) {
                        // After a successful save, the sheet closes and a RefreshEvent carrying
                        // the name PerformanceEntryActivity is posted.
                        dismiss();
                        RefreshEvent refreshEvent = new RefreshEvent();
                        refreshEvent.setActivitName("PerformanceEntryActivity");
                        EventBus.getDefault().post(refreshEvent);
                    }
                });
    }

    /**
     * 获取业绩用户列表
     */
    private void getChargeList() {
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .getTargetPerformanceUser(day.substring(0, 4))
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<ChargeInfo>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<ChargeInfo> datas) {
                        if (datas.size()==1 && "add".equals(getTag())){
                            personLiable.setText(datas.get(0).getUserName());
                            for (ChargeInfo c:datas){
                                PerformanceListBean p=new PerformanceListBean();
                                p.setChargerId(c.getUserId());
                                p.setChargerName(c.getUserName());
                                showList.add(p);
                                // Replaces the adapter built by initAddView with one over the same
                                // showList once the response arrives.
                                adapter= new EditPerformanceEntryAdapter(showList,getActivity(),0);
                                recyclerView.setAdapter(adapter);
                            }
                        }
                    }
                });
    }
    /**
     * 接收选择的成员
     * @param event
     */
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void getSelectPersonSet(PerformancePersonSelectEvent event) {
        Set<ChargeInfo> set = event.getSet();
        // Picked people are appended to showList rather than replacing it, and the adapter is then
        // rebuilt over the whole list.
        selectChargeInfo = set;
        for (ChargeInfo c:selectChargeInfo){
            PerformanceListBean p=new PerformanceListBean();
            p.setChargerId(c.getUserId());
            p.setChargerName(c.getUserName());
            showList.add(p);
        }
        StringBuffer stringBuffer=new StringBuffer();
        for (int i = 0; i < showList.size(); i++) {
            stringBuffer.append(showList.get(i).getChargerName()+"、");
        }
        stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        personLiable.setText(String.valueOf(stringBuffer));

        adapter= new EditPerformanceEntryAdapter(showList,getActivity(),0);
        recyclerView.setAdapter(adapter);
    }
    @Subscribe(threadMode = ThreadMode.MAIN)
    public void removeItem(RemoveItemEvent event){

        // Removes the row at the position carried in the event from the current adapter's data.
        // The name text is then rebuilt from the remaining rows, and stays empty when no row is
        // left.
        adapter.remove(event.getPosition());

        StringBuffer stringBuffer=new StringBuffer();
        for (int i = 0; i < adapter.getData().size(); i++) {
            stringBuffer.append(adapter.getData().get(i).getChargerName()+"、");
        }
        if (stringBuffer.length() > 0) {
            stringBuffer.deleteCharAt(stringBuffer.length() - 1);
        }

        personLiable.setText(String.valueOf(stringBuffer));
    }
    @Override
    public void onDestroy() {
        // Unregistering here pairs with the registration in onCreate, so the bus holds no
        // reference to the destroyed fragment.
        super.onDestroy();
        //取消订阅
        EventBus.getDefault().unregister(this);
    }


}
