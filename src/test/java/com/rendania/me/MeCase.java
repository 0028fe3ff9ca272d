package com.rendania.me;

import static org.robolectric.Shadows.shadowOf;

import android.widget.ListView;
import android.widget.TextView;

import com.mh.yunfangdao.R;
import com.rendania.AppCase;
import com.rendania.ui.PersonalCenterActivity;

import org.junit.Before;

import java.util.ArrayList;
import java.util.List;

/** The "me" screens' tests: ownerWithCar's owner; the service ended at the binding unless a test buys more. */
public abstract class MeCase extends AppCase {

	@Before
	public void loggedInOwner() {
		ownerWithCar();
	}

	/** Home → 个人中心. */
	protected PersonalCenterActivity center() {
		return tap(home(), R.id.more_person_center, PersonalCenterActivity.class);
	}

	/** The texts of a list's rows: the given text view of each data row, headers and footers left out. */
	protected static List<String> rows(ListView list, int textId) {
		shadowOf(list).populateItems();
		List<String> texts = new ArrayList<>();
		for (int i = list.getHeaderViewsCount(); i < list.getCount() - list.getFooterViewsCount(); i++) {
			TextView view = list.getAdapter().getView(i, null, list).findViewById(textId);
			texts.add(view.getText().toString());
		}
		return texts;
	}
}
