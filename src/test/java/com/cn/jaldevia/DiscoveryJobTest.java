/*
 * Robolectric scenarios for the shopping circle and its feeds: publishing a post with album
 * pictures and a tag, praising, commenting, replying and following. They also cover the signed-out
 * redirect and the refusals for empty input. Fixed test data supplies the posts, comments, tags
 * and users. Each step opens the next screen through the shared helpers and polls until the list
 * or toast shows the expected text. row and picture add a fresh adapter row view found by text and
 * small solid-colour PNG files standing in for album picks.
 */
package com.cn.jaldevia;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.view.View;
import android.widget.AbsListView;
import android.widget.EditText;
import android.widget.GridView;

import com.cn.jaldevia.photo.activity.PhotoPickerActivity;
import com.szhighmall.app.R;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The shopping circle, publishing a post, praise, comments, replies and follows; user 1 signed in. */
public class DiscoveryJobTest extends AppTest {
    /** The list row (as its adapter makes it) that shows the text. */
    static View row(Activity a, String text) {
        // Finds the index of the first row whose text contains the search text. It then asks the
        // adapter for a new view at that index, so clicks go to listeners the adapter bound. It
        // fails with the list of row texts when nothing matches.
        AbsListView list = a.findViewById(R.id.listview);
        for (int i = 0; i < rows(a).size(); i++) if (rows(a).get(i).contains(text)) return list.getAdapter().getView(i, null, list);
        throw new AssertionError(text + " not in " + rows(a));
    }

    static String picture(String name, int color) throws Exception {
        // Writes a 40×30 bitmap filled with one colour as PNG into the app cache and returns its
        // absolute path.
        File f = new File(app().getCacheDir(), name);
        try (FileOutputStream out = new FileOutputStream(f)) {
            Bitmap b = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
            b.eraseColor(color);
            b.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        return f.getAbsolutePath();
    }

    @Test
    public void publishThenPraiseCommentReplyAndFollow() throws Exception {
        signIn("1", "v1");
        // The circle tab must already show an existing post before anything is published.
        Activity circle = openTab(R.id.radio_button2);
        waitFor(() -> listShows(circle, "面膜试用报告"));

        // a post with text, a tag and two pictures picked from the album
        Activity art = openBy(circle, circle.findViewById(R.id.layout_more));
        ((EditText) art.findViewById(R.id.Title)).setText("今天的晚霞");
        GridView pictures = art.findViewById(R.id.noScrollgridview);
        // Tapping cell 0 of the empty picture grid starts the photo picker for a result.
        pictures.performItemClick(null, 0, 0);
        ShadowActivity.IntentForResult pick = shadowOf(art).getNextStartedActivityForResult();
        assertEquals(PhotoPickerActivity.class.getName(), pick.intent.getComponent().getClassName());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("a.png", Color.RED));
        paths.add(picture("b.png", Color.BLUE));
        // Two picked paths are returned under PhotoPickerActivity.KEY_RESULT, and the grid then
        // holds three cells.
        shadowOf(art).receiveResult(pick.intent, Activity.RESULT_OK, new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_RESULT, paths));
        assertEquals(3, pictures.getAdapter().getCount());
        GridView tags = art.findViewById(R.id.grid_tags);
        // Two tags load and the first is picked; its name shows on the post's row in the signed-in
        // user's article list later.
        waitFor(() -> tags.getAdapter().getCount() == 2);
        tags.performItemClick(null, 0, 0);
        clickAfterGuard(art.findViewById(R.id.publishBn));
        // The publish screen finishing marks the upload as done, and only then is the success
        // toast checked.
        waitFor(art::isFinishing);
        assertEquals("发布成功", ShadowToast.getTextOfLatestToast());

        // the feed reloads on the app's broadcast; the post shows with its two uploaded pictures, and in my articles
        waitFor(() -> listShows(circle, "今天的晚霞"));
        clickItem(circle, "今天的晚霞");
        Activity mine = startNext(circle);
        waitFor(() -> ((GridView) mine.findViewById(R.id.grid_goods)).getAdapter() != null);
        // The post page shows both uploaded pictures.
        assertEquals(2, ((GridView) mine.findViewById(R.id.grid_goods)).getAdapter().getCount());
        // The user's home screen is built directly and must show the signed-in user's number
        // before its article list is opened.
        MineHomeActivity home = Robolectric.buildActivity(MineHomeActivity.class).setup().get();
        waitFor(() -> showsText(home, "13800000001"));
        Activity articles = openBy(home, home.findViewById(R.id.ArticleLayout));
        waitFor(() -> listShows(articles, "周末的水果下午茶"));
        assertTrue(texts(row(articles, "今天的晚霞")).contains("美食"));

        // another user's post: praise, comment, and reply to a comment there
        clickItem(circle, "面膜试用报告");
        Activity post = startNext(circle);
        waitFor(() -> showsText(post, "求链接"));
        clickAfterGuard(post.findViewById(R.id.zanLayout));
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // The praise count on a post with none becomes 1.
        waitFor(() -> "1".equals(((android.widget.TextView) post.findViewById(R.id.PraiseNum)).getText().toString()));
        clickAfterGuard(post.findViewById(R.id.plLayout));
        ((EditText) post.findViewById(R.id.commentEdit)).setText("好用吗？");
        clickAfterGuard(post.findViewById(R.id.commentButton));
        // The comment count goes to (2), one more than the existing comment.
        waitFor(() -> showsText(post, "好用吗？") && showsText(post, "(2)"));
        View comments = post.findViewById(R.id.commentlayout);
        // Clicking the existing comment makes the next send a reply to it, which brings the count
        // to (3).
        for (int i = 0; i < ((android.view.ViewGroup) comments).getChildCount(); i++) {
            View c = ((android.view.ViewGroup) comments).getChildAt(i);
            if (texts(c).contains("求链接")) clickAfterGuard(c);
        }
        ((EditText) post.findViewById(R.id.commentEdit)).setText("在商城里搜面膜");
        clickAfterGuard(post.findViewById(R.id.commentButton));
        waitFor(() -> showsText(post, "在商城里搜面膜") && showsText(post, "(3)"));

        // follow the post's author from her page, then she is in my follows
        clickAfterGuard(row(circle, "面膜试用报告").findViewById(R.id.photoImg));
        Activity author = startNext(circle);
        waitFor(() -> listShows(author, "面膜试用报告"));
        clickAfterGuard(row(author, "面膜试用报告").findViewById(R.id.guanzhu));
        waitFor(() -> "关注成功".equals(ShadowToast.getTextOfLatestToast()));
        Activity herFans = openBy(author, R.id.FansNum);
        // Her fans list shows the signed-in user once the follow succeeds.
        waitFor(() -> listShows(herFans, "小天鹅"));
        Intent follows = new Intent(app(), MineFollowActivity.class).putExtra("from", "Follow");
        Activity list = start(MineFollowActivity.class, follows);
        waitFor(() -> listShows(list, "阿明"));
        clickItem(list, "阿明");
        // Clicking the followed user opens a page started with UserId "2".
        assertEquals("2", startNext(list).getIntent().getStringExtra("UserId"));
        // After itemlayout2 is clicked, the followed author is still listed and the signed-in
        // user's own name is not.
        clickAfterGuard(list.findViewById(R.id.itemlayout2));
        waitFor(() -> listShows(list, "阿明"));
        assertFalse(listShows(list, "小天鹅"));
    }

    @Test
    public void feedsPickedPicturesAndMistakes() throws Exception {
        // With no user, the circle's publish entry opens the login screen instead.
        app().setUserInfo(null);
        Activity circle = start(ShoppingCircleActivity.class, new Intent());
        assertEquals(LoginActivity.class.getName(), openBy(circle, circle.findViewById(R.id.layout_more)).getClass().getName());

        signIn("1", "v1");
        Activity discovery = start(DiscoveryActivity.class, new Intent());
        waitFor(() -> listShows(discovery, "面膜试用报告") && listShows(discovery, "周末的水果下午茶"));
        // Filtering by TagId "2" keeps the tagged post and drops the other one.
        Activity byTag = start(DiscoveryArticleActivity.class, new Intent().putExtra("TagId", "2"));
        waitFor(() -> listShows(byTag, "面膜试用报告"));
        assertFalse(listShows(byTag, "周末的水果下午茶"));
        Activity community = start(CommunityActivity.class, new Intent());
        waitFor(() -> listShows(community, "面膜试用报告"));
        Activity copy = start(CopyOfDiscoveryActivity.class, new Intent());
        AbsListView grid = copy.findViewById(R.id.grid_goods);
        waitFor(() -> rows(grid).stream().anyMatch(r -> r.contains("面膜试用报告")));

        // the publish menu opens the album picker; an empty post is refused; a picked picture opens in the gallery
        Activity publish = start(PublishActivity.class, new Intent());
        Activity picker = openBy(publish, publish.findViewById(R.id.CameraPictureClick));
        assertEquals(PhotoPickerActivity.class, picker.getClass());
        // Publishing with no text and no pictures is refused with a toast.
        Activity art = openBy(publish, publish.findViewById(R.id.ArticleClick));
        clickAfterGuard(art.findViewById(R.id.publishBn));
        assertEquals("请输入内容或选择图片", ShadowToast.getTextOfLatestToast());
        ArrayList<String> paths = new ArrayList<>();
        paths.add(picture("c.png", Color.GREEN));
        GridView pictures = art.findViewById(R.id.noScrollgridview);
        pictures.performItemClick(null, 0, 0);
        shadowOf(art).receiveResult(shadowOf(art).getNextStartedActivityForResult().intent, Activity.RESULT_OK,
                new Intent().putStringArrayListExtra(PhotoPickerActivity.KEY_RESULT, paths));
        // With one picture picked, cell 0 opens the gallery on the same path list and shows "1".
        pictures.performItemClick(null, 0, 0);
        Activity gallery = startNext(art);
        assertTrue(showsText(gallery, "1") && gallery.getIntent().getStringArrayListExtra("imglist").equals(paths));

        // an empty comment is refused; a second praise takes the first back
        clickItem(discovery, "周末的水果下午茶");
        Activity post = startNext(discovery);
        waitFor(() -> showsText(post, "看起来好好吃！"));
        clickAfterGuard(post.findViewById(R.id.plLayout));
        // Sending an empty comment is refused.
        clickAfterGuard(post.findViewById(R.id.commentButton));
        assertEquals("评论不能为空", ShadowToast.getTextOfLatestToast());
        clickAfterGuard(post.findViewById(R.id.zanLayout));
        waitFor(() -> "点赞成功".equals(ShadowToast.getTextOfLatestToast()));
        // A second praise on the same post withdraws the first.
        clickAfterGuard(post.findViewById(R.id.zanLayout));
        waitFor(() -> "已取消点赞".equals(ShadowToast.getTextOfLatestToast()));
    }
}
