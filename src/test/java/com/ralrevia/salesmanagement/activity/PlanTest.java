/*
 * Drives the plan screens against the in-process server store. company(), member() and plan()
 * insert records before signIn(), so the screens loaded after sign-in see them. Plans are added
 * from a calendar day on the home tab, or from a company's details, through PlanEditActivity and
 * its pickers. They are then read back from server.store and from the day list or
 * PlanDetailsActivity. The tests cover the save rules, check-in then photo completion, editing and
 * cancelling, and the plans that show no bottom actions.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.google.gson.JsonObject;
import com.haibin.calendarview.CalendarView;
import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.fragment.PlanHomeFragment;
import com.ralrevia.salesmanagement.utils.dialog.PlanTypeDialog;

import org.junit.Test;
import server.Store;

import java.time.LocalDate;
import java.util.List;

/** The plan calendar's day list, adding plans from it. */
public class PlanTest extends PlanScreens {

    /**
     * Finds the calendar fragment through PlanScreens.fragment, which searches nested fragment
     * managers and fails the test when no PlanHomeFragment is attached.
     */
    private View home(MainActivity main) {
        return fragment(main, PlanHomeFragment.class).getView();
    }

    /**
     * Adds two plans for a day three days ahead and checks the stored records and the day list.
     * One plan is for a company contact, 王经理, whom member() links to the hotel through
     * companyMembers. The other is for a personal customer, 赵女士, who has no company.
     */
    @Test
    public void addPlansAndListTheDay() {
        JsonObject hotel = company("星河酒店");
        member("王经理", Store.id(hotel));
        member("赵女士", null);
        LocalDate day = LocalDate.now().plusDays(3);
        MainActivity main = signIn();
        View home = home(main);
        CalendarView calendar = home.findViewById(R.id.calendarView);
        // Tapping the day before addBtn makes the edit screen start on that day, as the 09:00
        // default below shows.
        tapDay(calendar, day);

        // 1: a company visit, by phone, 1 hour before
        click(home.findViewById(R.id.addBtn));
        PlanEditActivity edit = next(PlanEditActivity.class);
        // A new plan starts at 09:00 on the tapped day; plans seeded with plan() use 10:00
        // instead.
        assertEquals(day + " 09:00", ((TextView) edit.findViewById(R.id.tv_time)).getText().toString());
        click(edit, R.id.tv_rightText);
        // Saving before any customer is picked must be refused with this toast.
        assertEquals("请指定拜访对象", toast());
        click(edit, R.id.tv_company);
        // pick() searches the text, taps the first result row and hands the picker's result back
        // to the edit screen; the company comes first, then its contact.
        pick(edit, next(CustomerSelectActivity.class), "星河");
        click(edit, R.id.tv_custName);
        pick(edit, next(CustomerSelectActivity.class), "王");
        click(edit, R.id.tv_remindTimeType);
        // Row 3 of the remind list must store remindTimeDesc 1小时前, as checked below.
        pickRow(edit, next(RemindTimeActivity.class), R.id.recycleView, 3);
        click(edit, R.id.tv_planType);
        // tv_type2 gives the phone visit, which the day list later shows as 电话拜访.
        click(sheet(edit, PlanTypeDialog.class).findViewById(R.id.tv_type2));
        type(edit, R.id.et_visitItem, "续签年度协议");
        click(edit, R.id.tv_rightText);
        assertEquals("新增计划成功", toast());
        // A successful save closes the edit screen, so the next addBtn tap opens a fresh one.
        assertTrue(edit.isFinishing());

        // 2: a personal customer, outside visit
        click(home.findViewById(R.id.addBtn));
        edit = next(PlanEditActivity.class);
        click(edit, R.id.tv_custName);
        pick(edit, next(CustomerSelectActivity.class), "赵");
        click(edit, R.id.tv_planType);
        click(sheet(edit, PlanTypeDialog.class).findViewById(R.id.tv_type1));
        type(edit, R.id.et_visitItem, "送样品");
        click(edit, R.id.tv_rightText);
        assertEquals("新增计划成功", toast());

        // The assertions take store order as save order: index 0 is the phone visit with the
        // company, index 1 the personal plan.
        List<JsonObject> plans = server.store.all("plans");
        assertEquals(2, plans.size());
        JsonObject p = plans.get(0);
        assertEquals(hotel.get("id"), p.get("companyId"));
        assertEquals("王经理", p.get("custName").getAsString());
        // The stored time adds seconds to the 09:00 the screen showed.
        assertEquals(day + " 09:00:00", p.get("visitTime").getAsString());
        assertEquals("1小时前", p.get("remindTimeDesc").getAsString());
        assertEquals("张伟", p.get("chargeName").getAsString());
        // The personal plan must have no companyId key at all.
        assertFalse(plans.get(1).has("companyId"));

        // Tapping the day again reloads its list so both new plans show, in the same order as the
        // store.
        tapDay(calendar, day);
        List<String> rows = rows(home.findViewById(R.id.id_recycler));
        assertEquals(2, rows.size());
        assertTrue(rows.get(0), rows.get(0).contains("张伟") && rows.get(0).contains("电话拜访") && rows.get(0).contains("未完成")
                && rows.get(0).contains("续签年度协议") && rows.get(0).contains("星河酒店"));
        assertTrue(rows.get(1), rows.get(1).contains("外出拜访") && rows.get(1).contains("赵女士"));
        click(row((RecyclerView) home.findViewById(R.id.id_recycler), 1));
        // The second row opens PlanDetailsActivity with that plan's id as the int extra id.
        assertEquals((int) Store.id(plans.get(1)), nextIntent(PlanDetailsActivity.class).getIntExtra("id", 0));
    }

    /**
     * Starts from the visit entry of CustomerDetailsActivity, so the edit screen arrives with the
     * hotel set and only the contact is picked.
     */
    @Test
    public void aPlanFromACompanysDetails_keepsTheCompany() {
        JsonObject hotel = company("星河酒店");
        member("王经理", Store.id(hotel));
        signIn();
        // The details screen gets the company id and charger id 1 as int extras.
        android.content.Intent open = new android.content.Intent(app(), CustomerDetailsActivity.class).putExtra("id", (int) Store.id(hotel)).putExtra("chargeId", 1);
        click(launch(CustomerDetailsActivity.class, open), R.id.ll_visit);
        PlanEditActivity edit = next(PlanEditActivity.class);
        click(edit, R.id.tv_custName);
        pick(edit, next(CustomerSelectActivity.class), "王");
        click(edit, R.id.tv_planType);
        click(sheet(edit, PlanTypeDialog.class).findViewById(R.id.tv_type1));
        type(edit, R.id.et_visitItem, "回访");
        click(edit, R.id.tv_rightText);
        assertEquals("新增计划成功", toast());
        // details() opens PlanDetailsActivity straight from an intent carrying the saved plan's
        // id.
        PlanDetailsActivity d = details(server.store.all("plans").get(0));
        assertTrue(shown(d, R.id.ll_company));
        assertEquals("星河酒店", text(d, R.id.tv_company));
    }

    /**
     * A stored company and contact are picked first, then a company with no record is typed in.
     * The saved plan must hold only the typed names, with neither companyId nor custId left from
     * the earlier picks.
     */
    @Test
    public void aNewCompanyTypedIn_dropsTheCompanyAndPersonPickedBefore() {
        JsonObject hotel = company("星河酒店");
        member("王经理", Store.id(hotel));
        MainActivity main = signIn();
        click(home(main).findViewById(R.id.addBtn));
        PlanEditActivity edit = next(PlanEditActivity.class);
        click(edit, R.id.tv_company);
        pick(edit, next(CustomerSelectActivity.class), "星河");
        click(edit, R.id.tv_custName);
        pick(edit, next(CustomerSelectActivity.class), "王");
        // then a company that has no record yet, with its person typed in
        click(edit, R.id.tv_company);
        CustomerSelectActivity picker = next(CustomerSelectActivity.class);
        // Typing the name and tapping tv_add returns a new company without tapping any row. The
        // person is then typed into et_custName rather than picked.
        type(picker, R.id.et_search, "新华书店");
        click(picker, R.id.tv_add);
        returnResult(edit, picker);
        type(edit, R.id.et_custName, "刘店长");
        click(edit, R.id.tv_planType);
        click(sheet(edit, PlanTypeDialog.class).findViewById(R.id.tv_type1));
        type(edit, R.id.et_visitItem, "洽谈团购");
        click(edit, R.id.tv_rightText);
        assertEquals("新增计划成功", toast());
        JsonObject p = server.store.all("plans").get(0);
        assertEquals("新华书店|刘店长", p.get("companyName").getAsString() + "|" + p.get("custName").getAsString());
        // The stored plan's JSON is the failure message, so any leftover id is visible.
        assertFalse(p.toString(), p.has("companyId") || p.has("custId"));
    }

    /**
     * Launches the details screen for a stored plan without going through the day list; the id is
     * passed as an int extra.
     */
    private PlanDetailsActivity details(JsonObject plan) {
        android.content.Intent i = new android.content.Intent(app(), PlanDetailsActivity.class);
        i.putExtra("id", (int) Store.id(plan));
        return launch(PlanDetailsActivity.class, i);
    }

    private static String text(android.app.Activity a, int id) {
        return ((TextView) a.findViewById(id)).getText().toString();
    }

    /**
     * True only for VISIBLE; INVISIBLE and GONE both count as hidden.
     */
    private static boolean shown(android.app.Activity a, int id) {
        return a.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /**
     * Seeds today's outside visit (plan type 1) for 张伟 and completes it in two steps. First a
     * check-in on MapActivity stores the address and coordinates, then a camera photo sets the
     * plan's status to 1.
     */
    @Test
    public void checkInThenPhotoCompletesTheOutsideVisit() throws Exception {
        JsonObject hotel = company("星河酒店");
        JsonObject p = plan(1, TODAY, 1, "王经理", Store.id(member("王经理", Store.id(hotel))), hotel);
        MainActivity main = signIn();
        // No day is tapped, so the day list already holds today's seeded plan as row 0.
        click(row((RecyclerView) home(main).findViewById(R.id.id_recycler), 0));
        PlanDetailsActivity d = next(PlanDetailsActivity.class);
        assertEquals("星河酒店", text(d, R.id.tv_company));
        assertEquals("王经理", text(d, R.id.tv_personal));
        assertEquals(TODAY + " 10:00", text(d, R.id.tv_day));
        assertEquals("外出拜访", text(d, R.id.tv_planType));
        // Before check-in the actions and the camera image show, but ll_sign stays hidden until
        // the plan is checked in.
        assertTrue(shown(d, R.id.bottomView) && shown(d, R.id.ll_complete) && shown(d, R.id.img));
        assertFalse(shown(d, R.id.ll_sign));

        click(d, R.id.ll_complete);
        MapActivity map = next(MapActivity.class);
        assertEquals((int) Store.id(p), map.getIntent().getIntExtra("id", 0));
        // The map shows the test location 岳麓区麓山路1号, which the details later show and whose
        // latitude 28.228 is stored.
        assertEquals("岳麓区麓山路1号", text(map, R.id.tv_address));
        click(map, R.id.tv_sign);
        assertEquals("签到成功", toast());
        assertTrue(map.isFinishing());

        // The details are reopened so they load the checked-in plan.
        d = details(p);
        assertEquals("岳麓区麓山路1号", text(d, R.id.tv_address));
        assertTrue(shown(d, R.id.ll_sign));
        click(d, R.id.ll_complete);
        // A second check-in on the same plan is refused with this toast.
        assertEquals("已打卡,请勿重新打卡", toast());
        click(d, R.id.tv_address);
        // Tapping the address opens ShowCustomerAddressActivity with the check-in latitude as a
        // double extra; 1e-9 only allows for floating rounding.
        assertEquals(28.228, nextIntent(ShowCustomerAddressActivity.class).getDoubleExtra("latitude", 0), 1e-9);

        // the camera: its result is one photo file
        click(d, R.id.img);
        // A real 40 by 30 JPEG is written so the upload gets a decodable file.
        java.io.File f = java.io.File.createTempFile("photo", ".jpg");
        try (java.io.FileOutputStream out = new java.io.FileOutputStream(f)) {
            android.graphics.Bitmap.createBitmap(40, 30, android.graphics.Bitmap.Config.ARGB_8888).compress(android.graphics.Bitmap.CompressFormat.JPEG, 90, out);
        }
        com.luck.picture.lib.entity.LocalMedia photo = new com.luck.picture.lib.entity.LocalMedia();
        photo.setPath(f.getPath());
        // Calling the picture library's static result listener delivers the single photo the way a
        // camera result would.
        com.luck.picture.lib.config.PictureSelectionConfig.listener.onResult(java.util.Collections.singletonList(photo));
        idle();
        assertEquals("上传照片成功", toast());
        JsonObject done = server.store.get("plans", Store.id(p));
        // The upload completes the plan: status 1, one image in imageList, and the check-in
        // latitude saved as a string.
        assertEquals(1, done.get("status").getAsInt());
        assertEquals(1, done.getAsJsonArray("imageList").size());
        assertEquals("28.228", done.get("latitude").getAsString());

        // the photo shows from where the server keeps it
        android.widget.ImageView shown = details(p).findViewById(R.id.img);
        // The image loads asynchronously, so this polls up to 100 times at 50 ms (about 5
        // seconds), idling between checks, until a BitmapDrawable is set.
        for (int i = 0; i < 100 && !(shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable); i++) {
            Thread.sleep(50);
            idle();
        }
        // The current drawable's string is the failure message, naming what was shown instead.
        assertTrue(String.valueOf(shown.getDrawable()), shown.getDrawable() instanceof android.graphics.drawable.BitmapDrawable);
    }

    /**
     * Edits and cancels a phone plan for tomorrow. Then checks that a cancelled plan, another
     * user's plan and a plan dated yesterday all hide the bottom actions.
     */
    @Test
    public void editAndCancelAPlanAndWhoMayActOnIt() {
        JsonObject hotel = company("星河酒店");
        String tomorrow = LocalDate.now().plusDays(1).toString();
        JsonObject p = plan(1, tomorrow, 2, "王经理", Store.id(member("王经理", Store.id(hotel))), hotel);
        signIn();
        PlanDetailsActivity d = details(p);
        assertTrue(shown(d, R.id.bottomView));
        // For this plan the bottom actions show but the complete action does not.
        assertFalse(shown(d, R.id.ll_complete));

        click(d, R.id.ll_edit);
        PlanEditActivity edit = next(PlanEditActivity.class);
        assertEquals("编辑计划", text(edit, R.id.tv_title));
        assertEquals("电话拜访", text(edit, R.id.tv_planType));
        assertEquals(tomorrow + " 10:00", text(edit, R.id.tv_time));
        type(edit, R.id.et_visitItem, "改为面谈报价");
        click(edit, R.id.tv_rightText);
        assertEquals("修改计划成功", toast());
        // Editing updates the same record instead of adding one, and keeps its company and time.
        assertEquals(1, server.store.all("plans").size());
        JsonObject saved = server.store.get("plans", Store.id(p));
        assertEquals("改为面谈报价", saved.get("visitItem").getAsString());
        assertEquals(hotel.get("id"), saved.get("companyId"));
        assertEquals(tomorrow + " 10:00:00", saved.get("visitTime").getAsString());

        d = details(p);
        assertEquals("改为面谈报价", text(d, R.id.tv_visitItem));
        click(d, R.id.ll_cancel);
        // The right button of the confirm dialog carries out the cancel.
        click(dialog().findViewById(R.id.tv_rightBtn));
        assertEquals("撤销成功", toast());
        assertTrue(d.isFinishing());
        // The cancelled plan stays in the store with statusDesc 已撤销, and its details no longer
        // show actions.
        assertEquals("已撤销", server.store.get("plans", Store.id(p)).get("statusDesc").getAsString());
        d = details(p);
        assertFalse(shown(d, R.id.bottomView));

        // another owner's plan and an overdue plan: no actions, no camera
        d = details(plan(3, tomorrow, 1, "赵女士", null, null));
        // plan(3, ...) belongs to user 3, shown as 王强; since no company was given, ll_company is
        // hidden too.
        assertEquals("王强", text(d, R.id.tv_chargerName));
        assertFalse(shown(d, R.id.bottomView) || shown(d, R.id.img));
        assertFalse(shown(d, R.id.ll_company));
        // Even a plan of the signed-in user shows no actions when it is dated yesterday.
        d = details(plan(1, LocalDate.now().minusDays(1).toString(), 1, "赵女士", null, null));
        assertFalse(shown(d, R.id.bottomView));
    }
}
