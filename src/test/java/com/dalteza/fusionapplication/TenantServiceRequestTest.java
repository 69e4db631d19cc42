/*
 * Robolectric tests of the whole TSR flow against the stub server. Each test launches
 * LauncherActivity for a building id and drives the UI by clicks. It then checks screens, toasts,
 * dialogs, analytics log lines and the JSON bodies the server recorded. Replies come from a worker
 * thread through the main looper, so helpers idle the looper after clicks and poll until the
 * progress bar goes. The shared CbreConfig is edited in place to change the building or server
 * address between steps.
 */
package com.dalteza.fusionapplication;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.content.pm.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Looper;
import android.view.View;
import android.widget.*;

import com.dalteza.cbreconnect.R;
import com.dalteza.fusionapplication.common.base.CbreApplication;
import com.dalteza.fusionapplication.common.base.CbreConfig;
import com.dalteza.fusionapplication.feature.tsr.*;
import com.google.gson.JsonObject;

import java.io.ByteArrayInputStream;
import java.util.Base64;

import javax.imageio.ImageIO;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;

import tsrserver.TsrStubServer;

@RunWith(RobolectricTestRunner.class)
public class TenantServiceRequestTest {

    private CbreConfig config;
    private ActivityController<LauncherActivity> controller;
    private LauncherActivity activity;

    @Before
    public void setUp() throws Exception {
        // The application's own config instance; edits here are seen by every fragment and by
        // TsrServiceManager.
        config = ((CbreApplication) RuntimeEnvironment.getApplication()).getCbreConfig();
        // Started before each test at the configured address so that calls made in the test reach
        // it.
        TsrStubServer.start(config.serverUrl);
    }

    @After
    public void tearDown() {
        if (controller != null) {
            // Running the activity to destruction lets fragments such as FragmentTSRRequestList
            // unsubscribe from the singleton notifiers before the next launch.
            controller.pause().stop().destroy();
        }
    }

    private void launch(String building, String title) {
        // Destroys any earlier activity first, so one test can launch several times.
        tearDown();
        // Set before launch because screens read the building when they build their calls.
        config.getUserModel().buildingID = building;
        controller = Robolectric.buildActivity(LauncherActivity.class, new Intent().putExtra("screen_title", title)).setup();
        activity = controller.get();
    }

    private void click(int id) {
        activity.findViewById(id).performClick();
        // Clicks post fragment transactions and callbacks to the main looper; idling runs them
        // before the next check.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private void awaitReply() throws InterruptedException {
        // Polls up to 250 times at 20 ms, about five seconds, while a progress bar shows; it
        // returns at once if the screen has none or it is hidden.
        for (int i = 0; i < 250 && activity.findViewById(R.id.progressBar) != null && activity.findViewById(R.id.progressBar).isShown(); i++) {
            // Sleeping lets the worker finish its HTTP call; idling then delivers the posted
            // reply.
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void toStepOne(String building) throws InterruptedException {
        launch(building, null);
        click(R.id.btnStartWizard);
        awaitReply();
    }

    private JsonObject submit(String description) throws InterruptedException {
        click(R.id.btnYes);
        ((EditText) activity.findViewById(R.id.etDescription)).setText(description);
        // Counted before submitting so the new body can be picked out; null means the submit never
        // reached the server.
        int sent = TsrStubServer.REQUESTS.size();
        click(R.id.btnSubmit);
        awaitReply();
        return TsrStubServer.REQUESTS.size() > sent ? TsrStubServer.REQUESTS.get(sent) : null;
    }

    private Object screen() {
        // The fragment currently filling the content view, that is, the visible step.
        return activity.getSupportFragmentManager().findFragmentById(android.R.id.content);
    }

    private String shown(int id) {
        View view = activity.findViewById(id);
        // TextViews give their text; any other view is treated as an AdapterView and gives its
        // selected item's toString.
        return view instanceof TextView ? ((TextView) view).getText().toString() : ((AdapterView<?>) view).getSelectedItem().toString();
    }

    private String toast() {
        return ShadowToast.getTextOfLatestToast();
    }

    private boolean logged(String message) {
        // Matches whole log lines exactly as AnalyticsHelper writes them.
        return ShadowLog.getLogsForTag("AnalyticsHelper").stream().anyMatch(item -> item.msg.equals(message));
    }

    @Test
    public void homeShowsTitleElseTenantRequestThemedImageAndButtons() {
        launch("101", "Service desk");
        assertEquals("Service desk", activity.getSupportActionBar().getTitle());
        // A colour filter on the image's paint shows the theme tint reached the TSR image.
        assertNotNull(((BitmapDrawable) ((ImageView) activity.findViewById(R.id.imgTsr)).getDrawable()).getPaint().getColorFilter());
        int positive = Color.parseColor(config.getThemeModel().mobilePositive);
        for (int id : new int[]{R.id.btnStartWizard, R.id.btnViewRequest}) {
            assertEquals(positive, ((ColorDrawable) activity.findViewById(id).getBackground()).getColor());
        }
        assertTrue(logged("screen_view tsr_home"));
        // A whitespace-only title must fall back to the tenant_request string.
        launch("101", " ");
        assertEquals(activity.getString(R.string.tenant_request), activity.getSupportActionBar().getTitle());
    }

    @Test
    public void startOpensStepOneWhichWaitsForFormThenOpensStepTwoOfEachKind() throws Exception {
        launch("101", null);
        activity.findViewById(R.id.btnStartWizard).performClick();
        // No idling here, so step one is checked before the form reply arrives and while its
        // progress bar shows.
        activity.getSupportFragmentManager().executePendingTransactions();
        assertTrue(screen() instanceof FragmentTSRWizardOne);
        assertTrue(activity.findViewById(R.id.progressBar).isShown());
        click(R.id.btnProblem);
        // Choosing a kind before the form has loaded must only toast.
        assertEquals(activity.getString(R.string.toast_wait_for_data), toast());
        awaitReply();
        click(R.id.btnProblem);
        assertEquals("Plumbing", shown(R.id.spCategory));
        // Back pops step two, returning to step one to choose the other kind.
        activity.onBackPressed();
        click(R.id.btnRequest);
        assertEquals("Cleaning", shown(R.id.spCategory));
    }

    @Test
    public void emailLinkShowsLabelElseUrlAndOpensBrowserAndKindWithoutCategoriesSaysNoService() throws Exception {
        toStepOne("101");
        assertEquals("Email the building team", shown(R.id.btnRequestEmailOnly));
        Intent view = new Intent(Intent.ACTION_VIEW, Uri.parse("http://www.example.com/tsr-email"));
        ResolveInfo browser = new ResolveInfo();
        browser.activityInfo = new ActivityInfo();
        // Registers a matching activity so the link click can resolve to a browser.
        shadowOf(activity.getPackageManager()).addResolveInfoForIntent(view, browser);
        click(R.id.btnRequestEmailOnly);
        assertEquals(view.getData(), shadowOf(activity).getNextStartedActivity().getData());
        toStepOne("102");
        // For building 102 the URL is shown where 101 showed a label.
        assertEquals("https://example.com/building-102", shown(R.id.btnRequestEmailOnly));
        click(R.id.btnProblem);
        assertEquals(activity.getString(R.string.toast_no_service), toast());
        toStepOne("103");
        // For building 103 the email-only button is hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.btnRequestEmailOnly).getVisibility());
    }

    @Test
    public void stepOneShowsServerErrorOrNoTenantDialogWhoseOkGoesHomeOrGenericErrorWithoutReply() throws Exception {
        toStepOne("999");
        assertEquals("Unknown building 999", toast());
        toStepOne("103");
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals(activity.getString(R.string.tsr_no_tenant_message), shadowOf(dialog).getMessage().toString());
        // OK on the no-tenant dialog must return to the welcome screen.
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(screen() instanceof FragmentTSRWelcome);
        // Port 1 on localhost is expected to refuse the connection, so no reply arrives.
        config.serverUrl = "http://localhost:1/tsr";
        toStepOne("101");
        assertEquals(activity.getString(R.string.error), toast());
    }

    @Test
    public void submitOfChosenTenantAndCategoryShowsSuccessLogsEventsAndServerKeepsIt() throws Exception {
        toStepOne("101");
        click(R.id.btnProblem);
        // Picks the second tenant and second category; the selection listener refills
        // subcategories when the looper idles.
        activity.<AdapterView<?>>findViewById(R.id.spTenant).setSelection(1);
        activity.<AdapterView<?>>findViewById(R.id.spCategory).setSelection(1);
        shadowOf(Looper.getMainLooper()).idle();
        click(R.id.btnNext);
        JsonObject sent = submit("No power");
        assertEquals(activity.getString(R.string.tsr_issue_sent), shown(R.id.tvMessage));
        // Compared as a whole string, so key order matters too; photo is empty because none was
        // taken.
        assertEquals("{\"action\":\"integration\",\"integration\":\"Angus\",\"handler\":\"send_tsr\",\"targetid\":\"101\",\"tenant_hash\":\"h101b\","
                + "\"remote_tenancyid\":\"7002\",\"categoryid\":\"12\",\"subcategoryid\":\"121\",\"description\":\"No power\","
                + "\"job_type\":\"issue\",\"istenantrecharge\":\"0\",\"photo\":\"\",\"category\":\"Electrical\"}", sent.toString());
        assertTrue(logged("event tsr_issue_submitted category_id=12 is_photo_included=false sub_category_id=121"));
        assertTrue(logged("event tsr_service_request_submitted category=tsr"));
    }

    @Test
    public void requestSendsRechargeChoiceUnlessFormIgnoresServiceCharge() throws Exception {
        toStepOne("101");
        click(R.id.btnRequest);
        click(R.id.btnNext);
        click(R.id.rb1);
        // rb1 chooses tenant recharge, which must be sent as "1".
        assertEquals("1", submit("Deep clean").get("istenantrecharge").getAsString());
        assertEquals(activity.getString(R.string.tsr_request_sent), shown(R.id.tvMessage));
        toStepOne("102");
        click(R.id.btnRequest);
        click(R.id.btnNext);
        // With building 102's form the recharge choice must be hidden.
        assertEquals(View.GONE, activity.findViewById(R.id.ll_service).getVisibility());
    }

    @Test
    public void photoTakenInStepTwoReachesServerAsJpeg() throws Exception {
        toStepOne("101");
        click(R.id.btnProblem);
        click(R.id.btnPhoto);
        Intent camera = shadowOf(activity).getNextStartedActivityForResult().intent;
        assertEquals("android.media.action.IMAGE_CAPTURE", camera.getAction());
        Bitmap photo = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
        // Delivers the bitmap under the "data" extra, as FragmentTSRWizardTwo reads it.
        shadowOf(activity).receiveResult(camera, Activity.RESULT_OK, new Intent().putExtra("data", photo));
        click(R.id.btnNext);
        // The MIME decoder skips line breaks that a base64 encoder may insert into the photo
        // field.
        byte[] jpeg = Base64.getMimeDecoder().decode(submit("Leak").get("photo").getAsString());
        assertEquals(1024, ImageIO.read(new ByteArrayInputStream(jpeg)).getHeight());
    }

    @Test
    public void submitShowsServerErrorMessageOrGenericErrorWithoutReply() throws Exception {
        toStepOne("101");
        click(R.id.btnProblem);
        click(R.id.btnNext);
        // Changing the building after step one sends building 101's tenant under 102, which the
        // server must reject without recording the body.
        config.getUserModel().buildingID = "102";
        assertNull(submit("Wrong building"));
        assertEquals("The tenant does not belong to building 102", toast());
        config.serverUrl = "http://localhost:1/tsr";
        click(R.id.btnSubmit);
        awaitReply();
        assertEquals(activity.getString(R.string.error), toast());
    }

    @Test
    public void viewRequestsLogsEventAndListsSubmittedIssueAndRequest() throws Exception {
        // One issue and one request are submitted so both kinds appear in the list.
        for (int kind : new int[]{R.id.btnProblem, R.id.btnRequest}) {
            toStepOne("101");
            click(kind);
            click(R.id.btnNext);
            submit("Listed " + kind);
        }
        launch("101", null);
        click(R.id.btnViewRequest);
        assertTrue(screen() instanceof FragmentTSRRequestList);
        assertTrue(logged("event tsr_service_request_viewed category=tsr"));
        awaitReply();
        AdapterView<?> list = activity.findViewById(R.id.lvRequests);
        String lines = "";
        for (int i = 0; i < list.getCount(); i++) {
            lines += list.getItemAtPosition(i) + "\n";
        }
        // Descriptions carry the button resource ids, which tell the two submissions apart in the
        // list lines.
        assertTrue(lines.contains("issue · Plumbing: Listed " + R.id.btnProblem + "\n"));
        assertTrue(lines.contains("Request · Cleaning: Listed " + R.id.btnRequest + "\n"));
    }
}
