/*
 * Exercises the rate-code template screens: the list reached through contract management, the add
 * and edit form, the details page whose actions depend on the owner, and the picker that visit
 * records open for one company. Templates are stored straight into the server store, and after
 * each save or delete the store is read back to check what the app sent. pullUp fakes a drag on
 * the refresh layout so the list loads its next page.
 */
package com.ralrevia.salesmanagement.activity.template;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.ralrevia.salesmanagement.ContractTestBase;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.activity.ContractManageActivity;
import com.ralrevia.salesmanagement.entity.ContractList;

import org.junit.Test;

import java.util.Arrays;
import java.util.Collections;

/** 房价代码: the list, adding one, one template with edit and delete, and the visit record's picker. */
public class TemplateContractTest extends ContractTestBase {

    /**
     * The template list is reached from contract management through its second title button.
     */
    private TemplateContractListActivity openList() {
        work("合同管理");
        press(next(ContractManageActivity.class), R.id.iv_titleRight2);
        return next(TemplateContractListActivity.class);
    }

    /**
     * A down at y 500, then a move and an up at y 100, all at x 100 and stamped with the same
     * time: a 400-pixel upward drag. idle lets the next page load.
     */
    private static void pullUp(View v) {
        long t = SystemClock.uptimeMillis();
        for (int[] e : new int[][]{{MotionEvent.ACTION_DOWN, 500}, {MotionEvent.ACTION_MOVE, 100}, {MotionEvent.ACTION_UP, 100}})
            v.dispatchTouchEvent(MotionEvent.obtain(t, t, e[0], 100, e[1], 0));
        idle();
    }

    @Test
    public void listSearchAndPageTemplates() {
        // Eleven templates in force with zero-padded names, plus one that has expired.
        for (int i = 1; i <= 11; i++)
            put("contractTemplates", String.format("{'templateName':'房价代码%02d','effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','userId':1}", i));
        put("contractTemplates", "{'templateName':'过期代码','effectiveStartTime':'2020-01-01','effectiveEndTime':'2020-12-31','userId':1}");
        TemplateContractListActivity list = openList();
        assertEquals("房价代码", text(list, R.id.tv_title));
        RecyclerView rows = list.findViewById(R.id.recycleView);
        // The first page holds ten rows, with the last one stored at the top.
        assertEquals(10, rows.getAdapter().getItemCount());
        assertEquals("房价代码11", text(row(rows, 0), R.id.tv_name));
        assertEquals("2024-01-01 ~ 2099-12-31", text(row(rows, 0), R.id.tv_time));
        pullUp(list.findViewById(R.id.refreshLayout));
        assertEquals("房价代码01", text(row(rows, 10), R.id.tv_name));
        // Twelve were stored but only eleven are listed, so the expired template is left out.
        assertEquals(11, rows.getAdapter().getItemCount());

        EditText search = list.findViewById(R.id.et_search);
        // The search runs on the IME search action, not while typing.
        search.setText("05");
        search.onEditorAction(EditorInfo.IME_ACTION_SEARCH);
        idle();
        assertEquals(Collections.singletonList("房价代码05"), rows(rows, R.id.tv_name));
    }

    @Test
    public void addTemplate() {
        TemplateContractListActivity list = openList();
        press(list, R.id.iv_titleRight);
        TemplateContractAddActivity add = next(TemplateContractAddActivity.class);
        assertEquals("添加房价代码", text(add, R.id.tv_title));
        press(add, R.id.tv_rightText);
        // The name is checked first, then the start time.
        assertEquals("请输入合同名称", toast());
        type(add, R.id.et_contractName, "2025散客价");
        press(add, R.id.tv_rightText);
        assertEquals("请选择开始时间", toast());
        press(add, R.id.tv_effectiveStartTime);
        // Each date dialog is confirmed on its default, so the end time is saved as TODAY.
        tap(dialog().getWindow().getDecorView(), "确定");
        press(add, R.id.tv_effectiveEndTime);
        tap(dialog().getWindow().getDecorView(), "确定");
        type(add, R.id.et_remark, "周末不适用");
        press(add, R.id.tv_rightText);
        assertEquals("添加合同成功", toast());
        assertTrue(add.isFinishing());
        // Id 1 is the first template stored in this test.
        JsonObject saved = server.store.get("contractTemplates", 1);
        assertEquals("2025散客价", saved.get("templateName").getAsString());
        assertEquals(TODAY, saved.get("effectiveEndTime").getAsString());
        // Neither value is typed on the form, so both are filled in by the app.
        assertEquals(1, saved.get("contractType").getAsInt());
        assertEquals(1, saved.get("userId").getAsInt());
        assertEquals(Collections.singletonList("2025散客价"), rows((RecyclerView) list.findViewById(R.id.recycleView), R.id.tv_name));
    }

    @Test
    public void templateDetailsOwnerEditsAndDeletes() {
        JsonObject pic = put("attachments", "{'attachUrl':'" + server.url() + "attach/1/a.jpg'}");
        put("contractTemplates", "{'templateName':'协议价A','effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','remark':'含早','userId':1,'pictureIds':[" + pic.get("id") + "]}");
        put("contractTemplates", "{'templateName':'协议价B','effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','userId':2}");
        TemplateContractListActivity list = openList();
        RecyclerView rows = list.findViewById(R.id.recycleView);
        // Row 0 is the later-stored 协议价B, owned by user 2, so its action bar is hidden.
        tap(row(rows, 0), "协议价B");
        TemplateContractDetailsActivity other = next(TemplateContractDetailsActivity.class);
        assertEquals("协议价B", text(other, R.id.tv_name));
        assertEquals(View.GONE, other.findViewById(R.id.ll_bottomView).getVisibility());
        other.finish();

        tap(row(rows, 1), "协议价A");
        TemplateContractDetailsActivity mine = next(TemplateContractDetailsActivity.class);
        assertEquals("含早", text(mine, R.id.tv_remark));
        assertEquals("2099-12-31", text(mine, R.id.tv_effectiveEndTime));
        // The one attachment linked through pictureIds shows as one picture.
        assertEquals(1, ((RecyclerView) mine.findViewById(R.id.recycleView)).getAdapter().getItemCount());
        assertEquals(View.VISIBLE, mine.findViewById(R.id.ll_bottomView).getVisibility());
        press(mine, R.id.ll_edit);
        TemplateContractAddActivity edit = next(TemplateContractAddActivity.class);
        assertEquals("修改房价代码", text(edit, R.id.tv_title));
        assertEquals("协议价A", text(edit, R.id.et_contractName));
        type(edit, R.id.et_contractName, "协议价A2");
        press(edit, R.id.tv_rightText);
        assertEquals("修改合同成功", toast());
        JsonObject saved = server.store.get("contractTemplates", 1);
        assertEquals("协议价A2", saved.get("templateName").getAsString());
        // Editing the name leaves the picture ids as they were.
        assertEquals("[" + pic.get("id") + "]", saved.get("pictureIds").toString());

        press(mine, R.id.ll_delete);
        tap(dialog().getWindow().getDecorView(), "确认");
        assertEquals("删除合同成功", toast());
        // The template is gone from the store, and the list behind has reloaded to just 协议价B.
        assertNull(server.store.get("contractTemplates", 1));
        assertEquals(Collections.singletonList("协议价B"), rows(rows, R.id.tv_name));
    }

    /** As the visit record screens open it for a company: the templates in force, for anyone or for that company. */
    @Test
    public void visitRecordPicksATemplate() {
        put("contractTemplates", "{'templateName':'通用协议价','effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','userId':1}");
        put("contractTemplates", "{'templateName':'过期协议价','effectiveStartTime':'2020-01-01','effectiveEndTime':'2020-12-31','userId':1}");
        put("contractTemplates", "{'templateName':'别家协议价','effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','customerId':9,'userId':1}");
        put("contractTemplates", "{'templateName':'星海协议价','effectiveStartTime':'2024-01-01','effectiveEndTime':'2099-12-31','customerId':3,'userId':1}");
        signIn();
        // Type 3 opens the list with a confirm button for company 3. It shows the template without
        // a customer and the one for customer 3, leaving out the expired one and customer 9's.
        Intent several = new Intent(app(), DetailsTemplateContractActivity.class).putExtra("type", 3).putExtra("id", 3).putExtra("customerType", 1);
        DetailsTemplateContractActivity multi = launch(DetailsTemplateContractActivity.class, several);
        assertEquals(Arrays.asList("通用协议价", "星海协议价"), rows((RecyclerView) multi.findViewById(R.id.recycleView), R.id.tv_name));
        press(multi, R.id.tv_rightText);
        // Confirming with nothing chosen is refused.
        assertEquals("请选择合同", toast());

        // Type 1 returns on a single tap.
        Intent one = new Intent(app(), DetailsTemplateContractActivity.class).putExtra("type", 1).putExtra("id", 3).putExtra("customerType", 1);
        DetailsTemplateContractActivity pick = launch(DetailsTemplateContractActivity.class, one);
        tap(row((RecyclerView) pick.findViewById(R.id.recycleView), 1), "星海协议价");
        // The chosen template comes back as a serializable ContractList under "bean", and the
        // picker finishes.
        ContractList picked = (ContractList) shadowOf(pick).getResultIntent().getSerializableExtra("bean");
        assertEquals("星海协议价", picked.getTemplateName());
        assertTrue(pick.isFinishing());
    }
}
