/*
 * Checks LauncherActivity. A plain launch restores saved favourites into the data manager,
 * registers the stored push token with the server and fills the trending ids. It then starts
 * MainActivity and finishes, even when the trending request fails. A launch carrying a
 * notification's extras opens that article and logs the click.
 */
package me.zentalix.sayhat;

import android.content.Context;
import android.content.Intent;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;

import me.zentalix.sayhat.Activities.ArticleActivity;
import me.zentalix.sayhat.Activities.LauncherActivity;
import me.zentalix.sayhat.Activities.MainActivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class LaunchTest extends AppHarness
{
    private final Context context = RuntimeEnvironment.getApplication();

    @Test
    public void launchRestoresFavoritesRegistersTokenMarksTrendingAndOpensMain() throws Exception
    {
        // Seeded through the same Configuration helpers that the launcher reads back.
        Configuration.SaveArrayListToPreferences(context, Configuration.FAVORITES_KEY, new ArrayList<>(Arrays.asList(article("1013", 0, 0))));
        Configuration.SaveToSharedPreferences(context, "PushToken", "stored-token");

        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        // Waiting for the launcher to finish also gives its startup requests time to be answered.
        waitFor(launcher::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Arrays.asList(article("1013", 0, 0)), UIApplication.getDataManager().getSavedArticles());
        // The server's trending list holds 1001 and 1016 but not 1002.
        assertTrue(UIApplication.isTrending("1001"));
        assertTrue(UIApplication.isTrending("1016"));
        assertFalse(UIApplication.isTrending("1002"));
        // Registration is checked separately, because it may arrive after the launcher has
        // finished.
        waitFor(() -> !cms.registrations.isEmpty());
        assertEquals("stored-token", cms.registrations.get(0).get("pushSignature"));
    }

    @Test
    public void launchOpensMainWhenTrendingFails() throws Exception
    {
        cms.stop();
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class).setup().get();
        waitFor(launcher::isFinishing);

        assertEquals(MainActivity.class.getName(), shadowOf(launcher).getNextStartedActivity().getComponent().getClassName());
        // setTrendingIds never received a list, so trending stays unfilled.
        assertFalse(UIApplication.trendingFilled());
    }

    @Test
    public void notificationLaunchOpensItsArticleAndLogsTheClick()
    {
        // A notification launch carries the article id and the message; the logged label is the
        // id, " - ", then the message.
        Intent intent = new Intent(context, LauncherActivity.class).putExtra("ArticleId", "1002").putExtra("message", "Breaking");
        LauncherActivity launcher = Robolectric.buildActivity(LauncherActivity.class, intent).setup().get();

        // No waiting is needed here, because the article screen is started during setup.
        Intent next = shadowOf(launcher).getNextStartedActivity();
        assertEquals(ArticleActivity.class.getName(), next.getComponent().getClassName());
        assertEquals("1002", next.getStringExtra("id"));
        assertLogged("GoogleAnalytics: hit {action=Notification Click, category=User Interaction, label=1002 - Breaking, type=event}");
        assertLogged("FirebaseAnalytics: event select_content {content_type=Notification, item_id=1002, item_name=Breaking}");
    }
}
