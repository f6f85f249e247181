/*
 * Checks two photo viewers reached from detail screens: an order's pictures open in a paged viewer
 * at the tapped one, and a plan's check-in photo opens in a full-screen preview. Each test seeds
 * the fake server, signs in and launches the detail screen by intent with the record's id.
 */
package com.ralrevia.salesmanagement.activity;

import static org.junit.Assert.assertEquals;

import android.content.Intent;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.viewpager2.widget.ViewPager2;

import com.ralrevia.salesmanagement.R;
import com.ralrevia.salesmanagement.ShellTestBase;

import org.junit.Test;

/** The photo viewers: an order's pictures in a pager, a plan's check-in photo full screen. */
public class PhotoViewerTest extends ShellTestBase {

    /**
     * The title bar, where the viewers show their position or heading.
     */
    private static String title(android.app.Activity a) {
        return ((TextView) a.findViewById(R.id.tv_title)).getText().toString();
    }

    @Test
    public void orderPictures_openAtTheTappedOne_andCountAsTheyAreSwiped() {
        // Stores three attachments and joins their ids with commas, with no leading comma, into
        // the activity's activityPictureIds.
        StringBuilder ids = new StringBuilder();
        for (int i = 1; i <= 3; i++)
            ids.append(i == 1 ? "" : ",").append(put("attachments", "{attachUrl:'http://127.0.0.1:9/p" + i + ".jpg'}").get("id").getAsInt());
        put("meetingActivities", "{id:70, activityId:70, activityName:'年度答谢会', activityType:1, activityTypeDesc:'会议', companyId:1, linkName:'周明',"
                + " meetingPrice:'1000', chargerId:1, charge:'张伟', orderTime:'2024-06-15 12:00:00', activityPictureIds:[" + ids + "],"
                + " meetings:[{id:1, activityId:70, meetingId:1, meetingName:'一号厅', dayOfMonth:'2030-07-01', period:1, meetingStatus:0}]}");
        signIn();
        OrderDetailsActivity order = launch(OrderDetailsActivity.class, new Intent(app(), OrderDetailsActivity.class).putExtra("id", 70));
        RecyclerView photos = order.findViewById(R.id.rv);
        assertEquals(3, photos.getAdapter().getItemCount());
        // Tapping the second photo (index 1) opens the pager at 1, titled 2/3: the current index
        // plus one over the count.
        click(row(photos, 1));
        PreviewUrlPhotoActivity viewer = next(PreviewUrlPhotoActivity.class);
        ViewPager2 pager = viewer.findViewById(R.id.viewpager);
        assertEquals(3, pager.getAdapter().getItemCount());
        assertEquals(1, pager.getCurrentItem());
        assertEquals("2/3", title(viewer));
        // Moving to index 2 without animation updates the title to 3/3.
        pager.setCurrentItem(2, false);
        idle();
        assertEquals("3/3", title(viewer));
    }

    @Test
    public void aPlansCheckInPhoto_opensFullScreen() {
        int plan = put("plans", "{custName:'周明', chargeId:1, chargeName:'张伟', creatorId:1, planType:1, planTypeDesc:'外出拜访', dayOfMonth:'2024-06-10',"
                + " timeOfDay:'10:00', visitTime:'2024-06-10 10:00:00', status:1, statusDesc:'已完成', visitItem:'介绍新产品', imageList:['http://127.0.0.1:9/sign.jpg']}").get("id").getAsInt();
        signIn();
        PlanDetailsActivity details = launch(PlanDetailsActivity.class, new Intent(app(), PlanDetailsActivity.class).putExtra("id", plan));
        // The image opens PhotoPreviewActivity with the plan's image URL as the url extra, and
        // launching that intent shows the 查看图片 title.
        click(details, R.id.img);
        Intent open = nextIntent(PhotoPreviewActivity.class);
        assertEquals("http://127.0.0.1:9/sign.jpg", open.getStringExtra("url"));
        assertEquals("查看图片", title(launch(PhotoPreviewActivity.class, open)));
    }
}
