/*
 * Reads every phone-number row from the contacts provider once, in initView, sorted by display
 * name, and shows each row as a name and number pair. Rows are held as two-element String arrays,
 * with index 0 the name and index 1 the number. The adapter and the click handler both rely on
 * that layout. A contact with several numbers appears once per number, because the phone content
 * URI returns one row for each number.
 */
package com.ralrevia.salesmanagement.activity;

import android.database.Cursor;
import android.provider.ContactsContract.CommonDataKinds.Phone;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.chad.library.adapter.base.BaseQuickAdapter;
import com.chad.library.adapter.base.BaseViewHolder;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.mvp.BaseActiviy;
import com.ralrevia.salesmanagement.mvp.BaseModel;
import com.ralrevia.salesmanagement.mvp.BasePresenter;
import com.ralrevia.salesmanagement.mvp.BaseView;

import java.util.ArrayList;
import java.util.List;

/**
 * 通讯录：列出手机联系人的姓名和号码，点选一条以 "phone" 返回号码（需 READ_CONTACTS，调用方已申请）。
 */
public class ContactListActivity extends BaseActiviy {

    @Override
    public int getLayoutId() {
        return R.layout.activity_contactlist;
    }

    @Override
    public BaseModel createModel() {
        return null;
    }

    @Override
    public BaseView createView() {
        return null;
    }

    @Override
    public BasePresenter createPresenter() {
        return null;
    }

    @Override
    public void initView() {
        setTitle("通讯录");
        List<String[]> contacts = new ArrayList<>();
        // try-with-resources closes the cursor once the rows are copied. The query can return
        // null, which the loop condition treats as having no contacts.
        try (Cursor cursor = getContentResolver().query(Phone.CONTENT_URI,
                new String[]{Phone.DISPLAY_NAME, Phone.NUMBER}, null, null, Phone.DISPLAY_NAME)) {
            // Index 0 and index 1 follow the projection order, name then number. For example,
            // "010-1234 5678" is stored as "01012345678".
            while (cursor != null && cursor.moveToNext()) {
                //号码去掉空格和横线
                contacts.add(new String[]{cursor.getString(0), cursor.getString(1).replaceAll("[\\s-]", "")});
            }
        }
        BaseQuickAdapter<String[], BaseViewHolder> adapter = new BaseQuickAdapter<String[], BaseViewHolder>(R.layout.item_contact, contacts) {
            @Override
            protected void convert(BaseViewHolder helper, String[] item) {
                helper.setText(R.id.tv_name, item[0]);
                helper.setText(R.id.tv_phone, item[1]);
            }
        };
        RecyclerView recyclerView = findViewById(R.id.recycleView);
        recyclerView.setLayoutManager(new LinearLayoutManager(this));
        recyclerView.setAdapter(adapter);
        adapter.setOnItemClickListener((a, view, position) -> {
            // Only index 1, the normalized number, goes back to the caller. The name is not
            // returned.
            getIntent().putExtra("phone", adapter.getItem(position)[1]);
            setResult(RESULT_OK, getIntent());
            finish();
        });
    }
}
