/*
 * Opens HelpActivity and checks that its list has one row per entry of help_topic_names, titled in
 * order. It then builds the second topic's page from the intent the click produced and checks that
 * its title and text come from the matching entries of both arrays. The back button finishes each
 * screen.
 */
package com.talnorix.conductair.help;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.ListView;
import android.widget.TextView;

import com.talnorix.conductair.R;
import com.talnorix.host.AndroidHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class HelpTest {

  @Test
  public void topicOpensItsPageWithItsTextAndBackReturns() {
    AndroidHost.install();
    HelpActivity help = Robolectric.buildActivity(HelpActivity.class).setup().get();
    ListView list = help.findViewById(R.id.help_topics_list);
    String[] titles = help.getResources().getStringArray(R.array.help_topic_names);
    String[] contents = help.getResources().getStringArray(R.array.help_topics_content);
    assertEquals(titles.length, list.getAdapter().getCount());
    for (int i = 0; i < titles.length; i++) {
      // getView is called without a view to reuse, so each row is built fresh for the title check.
      TextView title = list.getAdapter().getView(i, null, list).findViewById(R.id.help_button_title);
      assertEquals(titles[i], title.getText().toString());
    }

    // The click only records an intent. The topic screen is built from that intent by hand, so the
    // assertions check what the intent carries.
    list.getAdapter().getView(1, null, list).performClick();
    Intent intent = shadowOf(help).getNextStartedActivity();
    HelpTopicActivity topic = Robolectric.buildActivity(HelpTopicActivity.class, intent).setup().get();
    assertEquals(titles[1], ((TextView) topic.findViewById(R.id.action_bar_title)).getText().toString());
    assertEquals(contents[1], ((TextView) topic.findViewById(R.id.help_topic_content)).getText().toString());

    topic.findViewById(R.id.action_bar_back).performClick();
    assertTrue(topic.isFinishing());
    help.findViewById(R.id.action_bar_back).performClick();
    assertTrue(help.isFinishing());
  }
}
