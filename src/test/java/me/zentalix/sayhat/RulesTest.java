/*
 * Robolectric tests of the rules behind the app's screens, each test standing alone. They check
 * how Parser turns CMS JSON into a ServerDataResponse and how setOtherArticles picks up to four
 * neighbours. They check how NewsFeedObject derives its trending, video, timestamp and author
 * values, how NewsFeedAdapter marks saved articles, and how BackgroundManager maps a value to a
 * gradient colour pair. Articles come from the statically imported article helper and are compared
 * by id through ids.
 */
package me.zentalix.sayhat;

import android.graphics.drawable.GradientDrawable;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;

import me.zentalix.datamanager.Parser.JsonConverter;
import me.zentalix.sayhat.Adapters.NewsFeedAdapter;
import me.zentalix.sayhat.DataObjects.NewsFeedObject;
import me.zentalix.sayhat.DataObjects.Parser;
import me.zentalix.sayhat.DataObjects.ServerDataResponse;
import me.zentalix.sayhat.UIManagers.BackgroundManager;

import static me.zentalix.sayhat.AppHarness.article;
import static me.zentalix.sayhat.AppHarness.ids;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/** The rules under the jobs. */
@RunWith(RobolectricTestRunner.class)
public class RulesTest
{
    /**
     * Runs JSON text through the data manager's converter and hands the result to Parser, so tests
     * can give literal JSON strings.
     */
    private static ServerDataResponse parse(String json) throws Exception
    {
        return Parser.parseObject(JsonConverter.Parse(json));
    }

    @Test
    public void parserReadsTheErrorFlagMessageAndWrappedArticles() throws Exception
    {
        String data = "\"data\": [{\"id\": \"1\", \"contents\": \"one\", \"options\": {\"video\": 0}}, {\"id\": \"2\", \"contents\": \"two\", \"options\": {\"video\": 0}}]";
        ServerDataResponse ok = parse("{\"error\": false, \"message\": \"fine\", \"htmlPrepend\": \"<p>\", \"htmlAppend\": \"</p>\", " + data + "}");
        assertFalse(ok.isError());
        assertEquals("fine", ok.getErrorMessage());
        assertEquals(Arrays.asList("1", "2"), ids(ok.getResponseObject()));
        // Each article's contents are wrapped in htmlPrepend and htmlAppend: <p> + one + </p>
        // gives <p>one</p>.
        assertEquals("<p>one</p>", ok.getResponseObject().get(0).getContents());
        // Parsing also fills in neighbours: with only two articles, the first one's only neighbour
        // is the second.
        assertEquals(Arrays.asList("2"), ids(ok.getResponseObject().get(0).getOtherArticles()));

        ServerDataResponse error = parse("{\"error\": true, \"message\": \"No article 9\"}");
        assertTrue(error.isError());
        assertEquals("No article 9", error.getErrorMessage());
        assertTrue(error.getResponseObject().isEmpty());

        // no error flag, or no response at all: an error with no articles
        assertTrue(parse("{\"message\": \"x\", " + data + "}").isError());
        assertTrue(parse("{\"message\": \"x\", " + data + "}").getResponseObject().isEmpty());
        // A null input gives an error response with an empty list, not an exception.
        assertTrue(Parser.parseObject(null).isError());
        assertTrue(Parser.parseObject(null).getResponseObject().isEmpty());

        // an answer of several maps lists each map's articles once
        ServerDataResponse two = parse("[{\"error\": false, \"data\": [{\"id\": \"1\"}]}, {\"error\": false, \"data\": [{\"id\": \"2\"}]}]");
        assertEquals(Arrays.asList("1", "2"), ids(two.getResponseObject()));
    }

    @Test
    public void neighboursAlternateNearestFirstUpToFour()
    {
        ServerDataResponse ten = new ServerDataResponse();
        for (int i = 0; i < 10; i++)
            ten.getResponseObject().add(article("" + i, 0, 0));
        ten.setOtherArticles();
        // Neighbours of index i alternate i-1, i+1, i-2, i+2 and so on, skipping indexes outside
        // the list and stopping at four. For index 5 this gives 4, 6, 3, 7; index 0 has nothing
        // before it, so it gets 1, 2, 3, 4; index 9 gets 8, 7, 6, 5.
        assertEquals(Arrays.asList("1", "2", "3", "4"), ids(ten.getResponseObject().get(0).getOtherArticles()));
        assertEquals(Arrays.asList("4", "6", "3", "7"), ids(ten.getResponseObject().get(5).getOtherArticles()));
        assertEquals(Arrays.asList("8", "7", "6", "5"), ids(ten.getResponseObject().get(9).getOtherArticles()));

        ServerDataResponse three = new ServerDataResponse();
        for (int i = 0; i < 3; i++)
            three.getResponseObject().add(article("" + i, 0, 0));
        three.setOtherArticles();
        // With three articles the middle one gets only two neighbours, so lists shorter than five
        // give fewer than four.
        assertEquals(Arrays.asList("0", "2"), ids(three.getResponseObject().get(1).getOtherArticles()));
    }

    @Test
    public void articleFlagsAndTimestamp()
    {
        UIApplication.setTrendingIds(Arrays.asList("1"));
        NewsFeedObject trendingById = article("1", 0, 1);
        NewsFeedObject trendingByOption = article("2", 1, 1);
        NewsFeedObject video = article("3", 0, 1);
        // All three articles share the video article's last argument, yet only the non-trending
        // one reports isVideo. Being trending, whether by the id list or by the option, therefore
        // turns the video flag off.
        assertTrue(trendingById.isTrending() && !trendingById.isVideo());
        assertTrue(trendingByOption.isTrending() && !trendingByOption.isVideo());
        assertTrue(!video.isTrending() && video.isVideo());

        HashMap<String, Object> map = new HashMap<>();
        map.put("id", "4");
        map.put("options", new HashMap<>(Collections.singletonMap("video", 0)));
        NewsFeedObject bare = new NewsFeedObject(map, "", "");
        // A map without timestamp or author gives empty strings rather than null.
        assertEquals("", bare.getTimestamp());
        assertEquals("", bare.getAuthor());
        map.put("timestamp", "2026-12-01 10:30:00");
        // A timestamp whose seconds are :00 loses them, so 10:30:00 becomes 10:30, while 10:30:15
        // is kept whole.
        assertEquals("2026-12-01 10:30", new NewsFeedObject(map, "", "").getTimestamp());
        map.put("timestamp", "2026-12-01 10:30:15");
        assertEquals("2026-12-01 10:30:15", new NewsFeedObject(map, "", "").getTimestamp());

        // no options, or options without a video entry: not a video
        map.remove("options");
        assertFalse(new NewsFeedObject(map, "", "").isVideo());
        map.put("options", new HashMap<>());
        assertFalse(new NewsFeedObject(map, "", "").isVideo());
    }

    @Test
    public void adapterMarksSavedArticlesOnLoadAndOnAdd()
    {
        NewsFeedAdapter adapter = new NewsFeedAdapter();
        ArrayList<NewsFeedObject> saved = new ArrayList<>(Arrays.asList(article("2", 0, 0), article("3", 0, 0)));
        List<NewsFeedObject> shown = new ArrayList<>(Arrays.asList(article("1", 0, 0), article("2", 0, 0)));
        // Saved articles are matched by id, not by identity: the two article("2") objects are
        // distinct, yet the shown one is marked.
        adapter.loadData(shown, saved);
        assertFalse(shown.get(0).isFavorites());
        assertTrue(shown.get(1).isFavorites());

        NewsFeedObject more = article("3", 0, 0);
        // addData marks appended items against the saved list given to loadData and raises the
        // count from 2 to 3.
        adapter.addData(Arrays.asList(more));
        assertTrue(more.isFavorites());
        assertEquals(3, adapter.getItemCount());
    }

    private static int[] colors(View view)
    {
        return ((GradientDrawable) view.getBackground()).getColors();
    }

    private static int color(int id)
    {
        return RuntimeEnvironment.getApplication().getResources().getColor(id);
    }

    @Test
    public void backgroundColourPairChangesEvery5000AndCycles()
    {
        View view = new View(RuntimeEnvironment.getApplication());
        BackgroundManager manager = new BackgroundManager(view);
        // Colour pairs change every 5000. 4999 falls in band 0 (first, fourth), and 12000 in band
        // 2 (fourth, second). 20000 is band 4 and gives band 0's pair again, so the pattern
        // repeats every four bands.
        manager.updateBg(4999);
        assertArrayEquals(new int[]{color(R.color.firstColor), color(R.color.fourthColor)}, colors(view));
        manager.updateBg(12000);
        assertArrayEquals(new int[]{color(R.color.fourthColor), color(R.color.secondColor)}, colors(view));
        manager.updateBg(20000);
        assertArrayEquals(new int[]{color(R.color.firstColor), color(R.color.fourthColor)}, colors(view));
        // The reverse variant uses its own pairs: 12000 gives (second, fifth) and 0 gives (third,
        // first).
        manager.updateReverseBg(12000);
        assertArrayEquals(new int[]{color(R.color.secondColor), color(R.color.fifthColor)}, colors(view));
        manager.updateReverseBg(0);
        assertArrayEquals(new int[]{color(R.color.thirdColor), color(R.color.firstColor)}, colors(view));
    }
}
