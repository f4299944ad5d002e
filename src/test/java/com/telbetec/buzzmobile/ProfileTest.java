/*
 * Tests the profile screens against the stub server: own profile details and the tabs each role
 * sees, the leaderboard and follow lists leading to other profiles, badge grids and their dialogs,
 * editing the phone number and picture, and the call and mail actions. ownProfile logs in and taps
 * the side-menu profile; open starts whatever profile the previous screen asked for and waits
 * until a name shows. editor starts the edit screen and keeps its intent in editIntent, so a test
 * can hand the edit's result back to the profile with receiveResult. Gallery, registered under the
 * media authority, answers the picked image's query with a copied file.
 */
package com.telbetec.buzzmobile;

import android.Manifest;
import android.app.Activity;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.ContentProvider;
import android.content.ContentValues;
import android.content.Intent;
import android.content.IntentFilter;
import android.database.Cursor;
import android.database.MatrixCursor;
import android.net.Uri;
import android.provider.MediaStore;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.GridView;

import com.telbetec.buzzmobile.activities.BMEditProfileActivity;
import com.telbetec.buzzmobile.activities.BMInformationActivity;
import com.telbetec.buzzmobile.activities.BMUserProfileActivity;
import com.telbetec.buzzmobile.manager.cacheManager.BMDataCache;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.Map;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class ProfileTest extends BuzzTestBase {

    /** Logs in and opens the user's own profile from the side menu. */
    private static BMUserProfileActivity ownProfile(String user) {
        // Clears recorded starts so a second call in the same test does not pick up an intent left
        // from an earlier login.
        shadowOf(RuntimeEnvironment.getApplication()).clearNextStartedActivities();
        Activity home = loginToHome(user);
        home.findViewById(R.id.userProfileLayout).performClick();
        return open(home);
    }

    /** Starts the profile screen the given one opened and waits for the profile to load. */
    private static BMUserProfileActivity open(Activity from) {
        Intent intent = nextStarted(from);
        assertEquals(BMUserProfileActivity.class.getName(), intent.getComponent().getClassName());
        BMUserProfileActivity profile = start(BMUserProfileActivity.class, intent);
        // The name text stays empty until the profile has loaded.
        await(() -> !text(profile.findViewById(R.id.profileContentLayout), R.id.nameText).isEmpty());
        return profile;
    }

    private static String name(Activity profile) {
        return text(profile.findViewById(R.id.profileContentLayout), R.id.nameText);
    }

    private static boolean shown(Activity activity, int id) {
        return activity.findViewById(id).getVisibility() == View.VISIBLE;
    }

    /** Row i of the list inside the profile's content, once the list has it. */
    private static View row(Activity activity, int listId, int i) {
        await(() -> {
            RecyclerView list = activity.findViewById(listId);
            return list != null && list.findViewHolderForAdapterPosition(i) != null;
        });
        return ((RecyclerView) activity.findViewById(listId)).findViewHolderForAdapterPosition(i).itemView;
    }

    private static void tap(GridView grid, int i) {
        // Builds item i's view from the adapter and sends it with i as both position and id, as a
        // real tap would.
        grid.performItemClick(grid.getAdapter().getView(i, null, grid), i, i);
    }

    private static String dialogMessage() {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // Gives empty text while no dialog is showing, so an await on a message keeps polling
        // instead of failing.
        return dialog != null && dialog.isShowing() ? text(dialog.getWindow().getDecorView(), R.id.alertMessage) : "";
    }

    @Test
    public void ownProfileShowsDetailsAndTheTabsOfTheRole() {
        BMUserProfileActivity alice = ownProfile("alice");
        View content = alice.findViewById(R.id.profileContentLayout);
        assertEquals("Alice Moreno", name(alice));
        assertEquals("Engineering, North Campus", text(content, R.id.designationText));
        assertEquals("Rank 1", text(content, R.id.rankText));
        // The points text puts a line break between the number and its label.
        assertEquals("120\nPoints", text(content, R.id.pointsText));
        assertEquals("alice.moreno@corp.example", text(content, R.id.emailTextView));
        assertTrue(shown(alice, R.id.actionLayout));
        assertTrue(shown(alice, R.id.followingTextView) && shown(alice, R.id.leaderboardTextView));
        // Each role sees its own tabs: alice gets following and leaderboard, leader gets tweets
        // and followers, ceo tweets only.
        assertFalse(shown(alice, R.id.tweetsTextView) || shown(alice, R.id.followersTextView));

        BMUserProfileActivity leader = ownProfile("leader");
        assertEquals("Liam Dorsey", name(leader));
        assertEquals("Head of Engineering", text(leader.findViewById(R.id.profileContentLayout), R.id.designationText));
        assertTrue(shown(leader, R.id.tweetsTextView) && shown(leader, R.id.followersTextView));
        assertFalse(shown(leader, R.id.followingTextView) || shown(leader, R.id.leaderboardTextView));

        BMUserProfileActivity ceo = ownProfile("ceo");
        assertEquals("Clara Evans", name(ceo));
        assertTrue(shown(ceo, R.id.tweetsTextView));
        assertFalse(shown(ceo, R.id.followingTextView) || shown(ceo, R.id.leaderboardTextView) || shown(ceo, R.id.followersTextView));
        assertEquals(View.GONE, ceo.findViewById(R.id.profileContentLayout).findViewById(R.id.badgesTextView).getVisibility());
    }

    @Test
    public void leaderboardRanksByPointsAndOpensAnotherProfile() {
        // Raising user 4 to 200 points puts that user above alice's 120, so first place proves
        // ranking by points.
        server.user(4).addProperty("TotalPoints", 200);
        BMUserProfileActivity alice = ownProfile("alice");
        alice.findViewById(R.id.leaderboardTextView).performClick();
        // Ranks show padded to two digits.
        assertEquals("01", text(row(alice, R.id.leaderBoardRecycler, 0), R.id.rankText));
        assertEquals("Bob Okafor", text(row(alice, R.id.leaderBoardRecycler, 0), R.id.nameText));
        assertEquals("200 Points", text(row(alice, R.id.leaderBoardRecycler, 0), R.id.pointsText));
        assertEquals("Alice Moreno", text(row(alice, R.id.leaderBoardRecycler, 1), R.id.nameText));
        assertEquals("Liam Dorsey", text(row(alice, R.id.leaderBoardRecycler, 2), R.id.nameText));

        row(alice, R.id.leaderBoardRecycler, 0).performClick();
        BMUserProfileActivity bob = open(alice);
        assertEquals("Bob Okafor", name(bob));
        assertEquals("Rank 1", text(bob.findViewById(R.id.profileContentLayout), R.id.rankText));
        // The edit action is hidden on another user's profile.
        assertFalse(shown(bob, R.id.actionLayout));
    }

    @Test
    public void followingAndFollowersListsOpenProfiles() {
        BMUserProfileActivity alice = ownProfile("alice");
        alice.findViewById(R.id.followingTextView).performClick();
        assertEquals("Liam Dorsey", text(row(alice, R.id.listRecycler, 0), R.id.firstNameText));

        row(alice, R.id.listRecycler, 0).performClick();
        BMUserProfileActivity leader = open(alice);
        assertEquals("Liam Dorsey", name(leader));
        leader.findViewById(R.id.followersTextView).performClick();
        // Following and followers mirror each other: alice follows leader, and leader's followers
        // list alice.
        assertEquals("Alice Moreno", text(row(leader, R.id.listRecycler, 0), R.id.firstNameText));

        row(leader, R.id.listRecycler, 0).performClick();
        assertEquals("Alice Moreno", name(open(leader)));
    }

    @Test
    public void badgesOfTheProfileAndAllBadges() {
        BMUserProfileActivity alice = ownProfile("alice");
        GridView grid = alice.findViewById(R.id.badgesGridView);
        assertEquals(2, grid.getAdapter().getCount());
        // Position 1 of the two badges opens its own detail dialog.
        tap(grid, 1);
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertEquals("Commentator", text(dialog.getWindow().getDecorView(), R.id.badgeName));
        assertEquals("Posted ten comments.", text(dialog.getWindow().getDecorView(), R.id.badgeDescription));

        alice.findViewById(R.id.infoIcon).performClick();
        Intent intent = nextStarted(alice);
        assertEquals(BMInformationActivity.class.getName(), intent.getComponent().getClassName());
        BMInformationActivity info = start(BMInformationActivity.class, intent);
        GridView all = info.findViewById(R.id.badgesGridView);
        await(() -> all.getAdapter() != null);
        // The information screen lists all six badges, not only the two alice holds.
        assertEquals(6, all.getAdapter().getCount());
        tap(all, 4);
        dialog = ShadowDialog.getLatestDialog();
        assertEquals("Quiz Master", text(dialog.getWindow().getDecorView(), R.id.badgeName));
        assertEquals("Passed five quizzes.", text(dialog.getWindow().getDecorView(), R.id.badgeDescription));
    }

    /**
     * Set by editor and read later to return the edit screen's result to the profile that started
     * it.
     */
    private Intent editIntent;

    private BMEditProfileActivity editor(BMUserProfileActivity profile) {
        profile.findViewById(R.id.actionLayout).performClick();
        editIntent = nextStarted(profile);
        assertEquals(BMEditProfileActivity.class.getName(), editIntent.getComponent().getClassName());
        return start(BMEditProfileActivity.class, editIntent);
    }

    @Test
    public void editThePhoneNumber() {
        BMUserProfileActivity alice = ownProfile("alice");
        BMEditProfileActivity edit = editor(alice);
        EditText phone = edit.findViewById(R.id.phoneEditText);
        assertEquals("2025550102", phone.getText().toString());

        phone.setText("12345");
        edit.findViewById(R.id.updateButton).performClick();
        // A five-digit number is refused with the validation alert; the screen stays open and the
        // server value is unchanged.
        await(() -> dialogMessage().equals(edit.getString(R.string.please_enter_a_valid_phone)));
        assertFalse(edit.isFinishing());
        assertEquals("2025550102", server.user(3).get("PhoneNumber").getAsString());

        phone.setText("4155550123");
        edit.findViewById(R.id.updateButton).performClick();
        await(edit::isFinishing);
        assertEquals("4155550123", server.user(3).get("PhoneNumber").getAsString());
        // The test passes the edit screen's result back to the profile itself, which then shows
        // the new number.
        shadowOf(alice).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        await(() -> text(alice.findViewById(R.id.profileContentLayout), R.id.numberTextView).equals("4155550123"));
    }

    /** Answers the gallery's MediaStore query with the path of one picture. */
    public static class Gallery extends ContentProvider {
        /**
         * Static so the test can set the path before Robolectric creates the provider.
         */
        static String path;

        @Override public boolean onCreate() { return true; }
        @Override public Cursor query(Uri uri, String[] projection, String selection, String[] args, String order) {
            // A one-row cursor with only the DATA column, whatever URI, projection or selection is
            // asked for.
            MatrixCursor cursor = new MatrixCursor(new String[]{MediaStore.Images.Media.DATA});
            cursor.addRow(new Object[]{path});
            return cursor;
        }
        @Override public String getType(Uri uri) { return "image/png"; }
        @Override public Uri insert(Uri uri, ContentValues values) { return null; }
        @Override public int delete(Uri uri, String selection, String[] args) { return 0; }
        @Override public int update(Uri uri, ContentValues values, String selection, String[] args) { return 0; }
    }

    @Test
    public void newPictureFromTheGalleryIsStoredAndServed() throws Exception {
        File picture = File.createTempFile("picked", ".png");
        picture.deleteOnExit();
        // A temp copy gives the picked path real bytes, later compared with what the server
        // serves.
        Files.copy(Paths.get("stubs/server/files/green.png"), picture.toPath(), java.nio.file.StandardCopyOption.REPLACE_EXISTING);
        Gallery.path = picture.getPath();
        Robolectric.setupContentProvider(Gallery.class, "media");
        ComponentName gallery = new ComponentName("com.example.gallery", "com.example.gallery.Pick");
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addActivityIfNotPresent(gallery);
        IntentFilter filter = new IntentFilter(Intent.ACTION_PICK);
        filter.addCategory(Intent.CATEGORY_DEFAULT);
        filter.addDataType("image/*");
        // A fake gallery activity with a pick filter for images lets the app's pick intent
        // resolve.
        shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).addIntentFilterForActivity(gallery, filter);

        BMUserProfileActivity alice = ownProfile("alice");
        BMEditProfileActivity edit = editor(alice);
        // Storage read permission is granted before the picture is picked.
        shadowOf(edit.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE);
        edit.findViewById(R.id.editIcon).performClick();
        Intent chooser = nextStarted(edit);
        // The edit screen wraps the pick intent in a chooser; the inner action must be
        // ACTION_PICK.
        assertEquals(Intent.ACTION_PICK, ((Intent) chooser.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());
        // The returned URI is under the media authority, so Gallery answers its query with the
        // copied file's path.
        shadowOf(edit).receiveResult(chooser, Activity.RESULT_OK, new Intent().setData(Uri.parse("content://media/external/images/media/7")));
        edit.findViewById(R.id.updateButton).performClick();
        await(edit::isFinishing);

        String url = server.user(3).get("PictureURL").getAsString();
        // The stored URL must differ from the earlier picture's.
        assertNotEquals("/blue.png", url);
        Map<String, String> cookie = BMDataCache.getInstance().getCookie();
        // Fetches the stored image through the server's image handler with the session cookie from
        // the cache and compares it byte for byte with the picked file.
        HttpURLConnection image = (HttpURLConnection) new URL(server.url() + "/Services/SPImageHandler.ashx?url=" + url).openConnection();
        image.setRequestProperty("Cookie", cookie.get("cookie_name") + "=" + cookie.get("cookie_value"));
        assertArrayEquals(Files.readAllBytes(picture.toPath()), image.getInputStream().readAllBytes());

        shadowOf(alice).receiveResult(editIntent, Activity.RESULT_OK, shadowOf(edit).getResultIntent());
        // Once the result is returned, the cached user must hold the new picture URL.
        await(() -> url.equals(BMDataCache.getInstance().getUser().getPictureURL()));
    }

    @Test
    public void callOrMailTheUser() {
        BMUserProfileActivity alice = ownProfile("alice");
        // CALL_PHONE is granted before the tap, so the screen sends an ACTION_CALL intent.
        shadowOf(alice.getApplication()).grantPermissions(Manifest.permission.CALL_PHONE);
        assertTrue(alice.findViewById(R.id.callLayout).isShown() && alice.findViewById(R.id.emailLayout).isShown());
        alice.findViewById(R.id.callLayout).performClick();
        Intent call = nextStarted(alice);
        assertEquals(Intent.ACTION_CALL, call.getAction());
        // The tel: URI carries the profile's stored phone number.
        assertEquals("tel:2025550102", call.getDataString());

        alice.findViewById(R.id.emailLayout).performClick();
        Intent mail = nextStarted(alice);
        assertEquals(Intent.ACTION_CHOOSER, mail.getAction());
        // Mail goes through a chooser that wraps a SENDTO intent with a mailto URI addressed to
        // the profile's email.
        Intent send = mail.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SENDTO, send.getAction());
        assertEquals("mailto", send.getData().getScheme());
        assertEquals("alice.moreno@corp.example", send.getData().getSchemeSpecificPart());
    }
}
