/*
 * Fetches per-city customer statistics for one province and lists them in a recycler view, inside
 * a dialog that fills the screen below the status bar. onCreate restores the province, company id
 * and customer type from the fragment arguments, so they are set before onCreateView calls init.
 * init builds an empty adapter and then starts the request in getData. When the response arrives,
 * each statistic becomes a colored row and the adapter's data is replaced in one step.
 */
package com.ralrevia.salesmanagement.dialogfragment;

import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.TextView;

import androidx.fragment.app.DialogFragment;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.adapter.ProgressChartAdapter;
import com.ralrevia.salesmanagement.entity.AssetKcData;
import com.ralrevia.salesmanagement.entity.CustInfoStatistics;
import com.ralrevia.salesmanagement.net.ApiService;
import com.ralrevia.salesmanagement.net.BaseObserver;
import com.ralrevia.salesmanagement.net.RetrofitServiceManager;
import com.ralrevia.salesmanagement.net.RxUtils;
import com.ralrevia.salesmanagement.utils.DensityUtil;
import com.ralrevia.salesmanagement.utils.StatusBarUtil;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Bottom-anchored dialog that lists per-city statistics for one province. Its inputs come through
 * the constructor, which keeps them in the fragment arguments.
 */
public class CityReportFragmentDialog extends DialogFragment {
    private RecyclerView recyclerView;
    private ProgressChartAdapter adapter;
    //获取传过来的全局数据
    private String province;
    private int companyId;
    private int customerType;

    /**
     * The system re-creates the dialog with this constructor after a rotation or a process
     * restore; onCreate then reads the values from the arguments.
     */
    public CityReportFragmentDialog() {
    }

    /**
     * 构造方法
     */
    public CityReportFragmentDialog(String province ,int companyId,int customerType) {
        Bundle args = new Bundle();
        args.putString("province", province);
        args.putInt("companyId", companyId);
        args.putInt("customerType", customerType);
        setArguments(args);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // These reads require the arguments set by the three-argument constructor. They happen in
        // onCreate so the fields are ready before init and getData run.
        province = getArguments().getString("province");
        companyId = getArguments().getInt("companyId");
        customerType = getArguments().getInt("customerType");
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View inflate = inflater.inflate(R.layout.dialog_fragment_cityreport, container, false);
        WindowManager.LayoutParams attributes = getDialog().getWindow().getAttributes();
        attributes.gravity = Gravity.BOTTOM | Gravity.CENTER;
        attributes.windowAnimations = R.style.bottomSheet_animation;
        getDialog().getWindow().setAttributes(attributes);
        getDialog().getWindow().requestFeature (Window.FEATURE_NO_TITLE);
        getDialog().setCanceledOnTouchOutside(true);
        getDialog().getWindow().setBackgroundDrawable(new ColorDrawable(Color.TRANSPARENT));
        // Pads the top of the window's decor view by 44 dp, so the content starts that far below
        // the window's top edge.
        getDialog().getWindow().getDecorView().setPadding(0, DensityUtil.dip2px(getContext(),44),0,0);

        init(inflate);
        return inflate;
    }

    //自适应大小
    @Override
    public void onResume() {
        super.onResume();
        DisplayMetrics dm = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(dm);
        int screenWidth = dm.widthPixels;
        // The height leaves out the status bar. For example, on a 1920-pixel-high display with a
        // 72-pixel status bar, the window gets 1848 pixels.
        int screenHeight = dm.heightPixels - StatusBarUtil.getStatusBarHeight(getActivity());
        getDialog().getWindow().setLayout(screenWidth, screenHeight);
    }

    /**
     * 引用recyclerview界面
     *
     * @param view
     */
    public void init(View view) {
        recyclerView = view.findViewById(R.id.rv);
        // The adapter starts with an empty list so the list is on screen before the network
        // response arrives. onSuccess later swaps in the real rows.
        adapter = new ProgressChartAdapter(new ArrayList<AssetKcData>());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.setAdapter(adapter);

        TextView cancel = view.findViewById(R.id.cancel);
        // Cancel only closes the dialog; no result is passed back.
        cancel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dismiss();
            }
        });

        getData();
    }

    /**
     * 准备数据
     */
    private void getData() {
        Map<String, Object> param = new HashMap<>();
        param.put("companyId", companyId);
        param.put("name", province);
        // The type value is fixed for this screen. Only province, company and customer type vary
        // between calls.
        param.put("type", 2);
        param.put("customerType", customerType);
        RetrofitServiceManager.getInstance(getActivity())
                .creat(ApiService.class)
                .queryCustProvinceCityStatics(param)
                .compose(RxUtils.rxSchedulerHelper())
                .compose(RxUtils.handleResult())
                .subscribeWith(new BaseObserver<List<CustInfoStatistics>>(getActivity(), true) {
                    @Override
                    protected void onSuccess(List<CustInfoStatistics> datas) {
                        List<AssetKcData> data = new ArrayList<>();
                        AssetKcData item;
                        // Row colors come from colors4 by index modulo 16. The seventeenth city (i
                        // = 16) therefore reuses the first color, and the pattern repeats every 16
                        // rows.
                        for (int i = 0; i < datas.size(); i++) {
                            CustInfoStatistics stat = datas.get(i);
                            item = new AssetKcData(stat.getCustNum(), stat.getCountryName(), colors4.get(i % 16), stat.getCountryName());
                            item.setRate(stat.getRate());
                            item.setName(stat.getCountryName());
                            data.add(item);
                        }

                        adapter.replaceData(data);
                    }
                });
    }

    /**
     * Sixteen ARGB colors, each fully opaque (alpha ff), indexed by row position modulo their
     * count. Several values repeat within the list.
     */
    List<Integer> colors4 = Arrays.asList(
            0xff5c8ff9, 0xff61dda9, 0xff65798b, 0xfff6bd15,
            0xff7362fd, 0xff78d4f8, 0xff9661bc, 0xfff6903d,
            0xff008685, 0xfff08bb4, 0xff65798b, 0xfff6bd15,
            0xff5c8ff9, 0xff61dda9, 0xff65798b, 0xfff6bd15);
}
