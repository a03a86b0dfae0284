/*
 * Opens the FAQ page of Settings and checks that its four sections expand and collapse. It then
 * checks the formatted daily-usage text: twelve style spans, the first of them bold over the first
 * question, and clickable links that open other sections. The links are fired directly through
 * ClickableSpan.onClick, so the test does not depend on touch handling over the text.
 */
package com.ixbenor.dozecare_app_android_formal.config;

import android.graphics.Typeface;
import android.text.Spanned;
import android.text.style.ClickableSpan;
import android.text.style.StyleSpan;
import android.view.View;
import android.widget.TextView;

import com.ixbenor.dozecare_app_android_formal.R;
import com.ixbenor.dozecare_app_android_formal.main.MainActivity;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import standin.Host;
import standin.StandInDevice;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class FaqPageTest {

    private View view(int id) {
        return Host.current().findViewById(id);
    }

    private void tap(int id) {
        view(id).performClick();
        Host.run(300);
    }

    @Test
    public void theSectionsToggleAndTheDailyUsageLinksOpenTheirSections() throws Exception {
        Host.powerOn(true);
        StandInDevice.wearable().advertise().savePaired();
        Host.launchApp();
        Host.run(2500);
        Host.current(MainActivity.class);
        tap(R.id.nav_item_config);
        tap(R.id.nav_item_faq);
        // Each section starts hidden: a first tap must make it VISIBLE and a second tap must make
        // it GONE again.
        int[][] sections = {{R.id.ll_config_faq_first_aid, R.id.sv_config_faq_first_aid},
                {R.id.iv_config_faq_prevention, R.id.sv_config_faq_prevention},
                {R.id.ll_config_faq_daily_usage, R.id.sv_config_faq_daily_usage},
                {R.id.iv_config_faq_troubleshooting, R.id.sv_config_faq_troubleshooting}};
        for (int[] s : sections) {
            tap(s[0]);
            assertEquals(View.VISIBLE, view(s[1]).getVisibility());
            tap(s[0]);
            assertEquals(View.GONE, view(s[1]).getVisibility());
        }
        TextView daily = (TextView) view(R.id.tv_config_faq_daily_usage);
        Spanned text = (Spanned) daily.getText();
        StyleSpan[] styles = text.getSpans(0, text.length(), StyleSpan.class);
        // The count is exact, so adding or removing a bold or italic span in this text breaks the
        // check.
        assertEquals(12, styles.length);
        assertEquals(Typeface.BOLD, styles[0].getStyle());
        assertEquals("How do I start monitoring when I put my baby to bed at night or for naps?",
                text.subSequence(text.getSpanStart(styles[0]), text.getSpanEnd(styles[0])).toString());
        ClickableSpan[] links = text.getSpans(0, text.length(), ClickableSpan.class);
        assertEquals("Solving issues", text.subSequence(text.getSpanStart(links[1]), text.getSpanEnd(links[1])).toString());
        // The loop above closed every section, so after these two clicks both the first-aid and
        // troubleshooting sections must be open again.
        links[0].onClick(daily);
        links[1].onClick(daily);
        Host.run(300);
        assertEquals(View.VISIBLE, view(R.id.sv_config_faq_first_aid).getVisibility());
        assertEquals(View.VISIBLE, view(R.id.sv_config_faq_troubleshooting).getVisibility());
    }
}
