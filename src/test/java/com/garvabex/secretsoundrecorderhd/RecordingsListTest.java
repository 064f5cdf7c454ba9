/*
 * Checks the recordings list on the main screen. The tests cover rows built from added recordings
 * with their length, date and Drive mark, and the empty text as it comes and goes. They also check
 * the tab strip and its drawn indicator, the logged ad failure, and the reporting of an error
 * raised while a row is bound.
 */
package com.garvabex.secretsoundrecorderhd;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.garvabex.secretsoundrecorderhd.free.R;
import com.garvabex.secretsoundrecorderhd.view.WrapContentLinearLayoutManager;

import org.junit.Test;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLog;

import java.util.Arrays;

public class RecordingsListTest extends AppTest {

    @Test
    public void listShowsEachRecordingWithLengthDateAndDriveMark() throws Exception {
        addWav("first.wav", 1);
        // 125000 is the length that the row must show as 02:05, because 125 seconds is 2 minutes 5
        // seconds.
        add("second.wav", new byte[10], 125000);
        RecordingDatabase db = new RecordingDatabase(app);
        // Marks the recording at index 1 as saved in Drive; the assertions below expect that
        // recording to be first.wav.
        db.setSavedInDrive(db.getRecordings().get(1), 1);
        start();

        // Rows appear in the reverse of the order in which the recordings were added.
        assertEquals(Arrays.asList("second.wav", "first.wav"), listedNames());
        assertEquals("02:05", text(row("second.wav"), R.id.file_length_text));
        assertEquals("00:01", text(row("first.wav"), R.id.file_length_text));
        assertFalse(text(row("first.wav"), R.id.file_date_added_text).isEmpty());
        assertEquals(View.GONE, row("second.wav").findViewById(R.id.drive_image).getVisibility());
        assertEquals(View.VISIBLE, row("first.wav").findViewById(R.id.drive_image).getVisibility());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    public void emptyListShowsTheEmptyTextUntilARecordingIsAdded() throws Exception {
        start();
        assertEquals(View.VISIBLE, activity.findViewById(R.id.empty_view).getVisibility());

        // The recording is added after the screen is up, so the list has to pick up a new
        // recording without a restart.
        addWav("new.wav", 1);
        idle();
        assertEquals(Arrays.asList("new.wav"), listedNames());
        assertEquals(View.GONE, activity.findViewById(R.id.empty_view).getVisibility());
    }

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void tabStripHasATabPerPageAndDrawsTheIndicatorUnderTheSelectedOne() {
        start();
        ViewPager pager = activity.findViewById(R.id.pager);
        ViewGroup strip = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.tabs)).getChildAt(0);
        assertEquals(pager.getAdapter().getCount(), strip.getChildCount());
        TextView tab = (TextView) strip.getChildAt(0);
        assertEquals(pager.getAdapter().getPageTitle(0), tab.getText());
        assert tab.isSelected();

        Bitmap drawn = Bitmap.createBitmap(strip.getWidth(), strip.getHeight(),
                Bitmap.Config.ARGB_8888);
        strip.draw(new Canvas(drawn));
        // Horizontal centre of the selected first tab, where the indicator is drawn.
        int x = (tab.getLeft() + tab.getRight()) / 2;
        // The strip's bottom pixel row carries the indicator colour; the middle of the tab must
        // not, so the indicator is a line under the tab, not a fill.
        assertEquals(0xFFFF7043, drawn.getPixel(x, strip.getHeight() - 1));
        assertNotEquals(0xFFFF7043, drawn.getPixel(x, strip.getHeight() / 2));
    }

    @Test
    public void theAdIsRequestedWithNoNetworkAndAListLayoutIndexErrorIsReported() {
        start();
        // The ads stub fails every load with code 3 on the main looper, and the app must log that
        // code under the tag Ads.
        assertEquals("Interstitial not loaded: 3", ShadowLog.getLogsForTag("Ads").get(0).msg);

        RecyclerView broken = new RecyclerView(activity);
        broken.setLayoutManager(new WrapContentLinearLayoutManager(activity));
        // An adapter whose only row throws IndexOutOfBoundsException while it is bound.
        broken.setAdapter(new RecyclerView.Adapter<RecyclerView.ViewHolder>() {
            @Override
            public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int type) {
                return new RecyclerView.ViewHolder(new View(activity)) {
                };
            }

            @Override
            public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
                throw new IndexOutOfBoundsException("row " + position);
            }

            @Override
            public int getItemCount() {
                return 1;
            }
        });
        // A zero spec is unspecified mode, so the view can be measured without a parent.
        broken.measure(0, 0);
        broken.layout(0, 0, 100, 100);
        // Layout did not throw: the layout manager caught the exception and passed it to the crash
        // reporter, whose stub logs it under CrashReport.
        assertEquals("row 0", ShadowLog.getLogsForTag("CrashReport").get(0).throwable.getMessage());
    }
}
