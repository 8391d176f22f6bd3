/*
 * For a logged-in student, checks each of the four tabs in turn: the activity it hosts, the title
 * it puts on the main screen, and that only its own indicator shows the selected drawable while
 * the other three show their plain one.
 */
package com.taldania.student;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.widget.ImageView;
import android.widget.TabHost;
import android.widget.TextView;

import com.taldania.student.setting.activity.SettingRechargeActivity;

import org.junit.Test;

public class MainTabsTest extends AppTest {

	@Test
	public void theMainScreenShowsItsFourTabsAndSwitchesBetweenThem() {
		IaskMainActivity main = loggedIn(newPhone());
		TabHost host = main.getTabHost();
		Class<?>[] screens = { IaskQuestionListActivity.class, IaskQuestionSubmitActivity.class,
				SettingRechargeActivity.class, IaskSettingActivity.class };
		int[] icons = { R.drawable.tab_btn_question_list, R.drawable.tab_btn_submit_question,
				R.drawable.tab_btn_balance, R.drawable.tab_btn_setting };
		int[] selected = { R.drawable.tab_btn_question_list_click, R.drawable.tab_btn_submit_question_click,
				R.drawable.tab_btn_balance_click, R.drawable.tab_btn_setting_click };
		// the ask tab's screen puts its own title "提问" over the main screen's
		String[] titles = { "问问金老师", "提问", "余额、充值", "设\r置" };
		// Going from the last tab back to the first means each switch leaves a tab that was just
		// selected, so that tab's icon must return to its plain drawable.
		for (int tab : new int[] { 3, 2, 1, 0 }) {
			assertTrue(screens[tab].isInstance(tab(main, tab)));
			assertEquals(titles[tab], ((TextView) main.findViewById(R.id.title_text)).getText().toString());
			for (int i = 0; i < 4; i++) {
				ImageView icon = shadowOf(shadowOf(host).getSpecByTag(main.tabTitles[i])).getIndicatorAsView()
						.findViewById(R.id.imageview);
				// The background is compared by the resource it was created from, which tells the
				// plain and the clicked drawables apart.
				assertEquals(i == tab ? selected[i] : icons[i], shadowOf(icon.getBackground()).getCreatedFromResId());
			}
		}
	}
}
