/*
 * Runs each job of the app through Robolectric the way a user would: typing into fields, tapping
 * buttons, confirming dialogs and reading toasts. Every test talks to a fresh in-memory Backend
 * that listens on a free port. startBackend points common.getUrl() at that server and makes each
 * AsyncTask's background step run inline, so a tap plus idle() leaves a request finished and its
 * result on screen. Tests check the result both on screen and by querying the backend directly
 * through backend(). The last group covers the refusals the app makes itself: empty fields, no
 * network or a failed request, wrong credentials, and refusal text passed on from the backend.
 */
package com.veldavia.arihant;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Color;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import com.sun.net.httpserver.HttpServer;

import java.io.InputStream;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

import stubs.Backend;

/** Each job of the app as a user runs it, against the stand-in backend. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest {
	/**
	 * The two users every new Backend seeds: DIST with password dist123 and PIN 1234, and RETAILER
	 * with password ret123 and PIN 4321.
	 */
	static final String DIST = "309800000001", RETAILER = "109800000002";
	HttpServer backend;
	String url;

	@Before
	public void startBackend() throws Exception {
		// Port 0 lets the system choose a free port, which is then read back from the server
		// address.
		backend = Backend.start(0);
		url = "http://localhost:" + backend.getAddress().getPort() + "/";
		// common.getUrl() reads this property, so all app requests made in this process go to the
		// server just started.
		System.setProperty("arihant.url", url);
		// doInBackground runs directly on the thread that calls execute, while onPostExecute still
		// waits in the main looper until idle() runs it.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
	}

	@After
	public void stopBackend() {
		backend.stop(0);
	}

	// --- how a user drives the app ---

	/** Arranges the backend's state directly, as another user of it would. */
	String backend(String request) throws Exception {
		// Goes to the server without the app. Values must already be URL-encoded, and an unknown
		// path answers 404, which makes openStream throw.
		try (InputStream in = new URL(url + "mobileapp/" + request).openStream()) {
			return new String(in.readAllBytes(), StandardCharsets.UTF_8);
		}
	}

	/** Gives the user a password with an ampersand, as a user may choose one, and returns it. */
	String ampersandPassword(String user, String password) throws Exception {
		// For example, "dist123" becomes "dist123&1". It is sent as "dist123%261" so that the
		// backend decodes it back to one value containing the ampersand.
		String fresh = password + "&1";
		// The backend's answer is not checked: fresh is returned whether or not the change took
		// effect.
		backend("change_password?username=" + user + "&pwd=" + password + "&oldpwd=" + password + "&newpwd=" + URLEncoder.encode(fresh, "UTF-8"));
		return fresh;
	}

	static void idle() {
		// Runs everything queued on the main looper, including onPostExecute of requests already
		// sent.
		shadowOf(Looper.getMainLooper()).idle();
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	static String text(Activity a, int id) {
		return ((TextView) a.findViewById(id)).getText().toString();
	}

	static void tap(Activity a, int id) {
		// performClick runs the listener at once, and idle then runs whatever that listener
		// posted.
		a.findViewById(id).performClick();
		idle();
	}

	/** Taps OK on the "are you sure" dialog and lets the request finish. */
	static void confirm() {
		// Assumes the latest dialog is the confirmation dialog with the alert_dialog layout, like
		// the one Recharge shows before sending.
		ShadowDialog.getLatestDialog().findViewById(R.id.btnOK).performClick();
		idle();
	}

	/** Opens the date picker of etDate and takes today's date. */
	static void pickToday(Activity a) {
		// The date field is expected to open a DatePickerDialog, and its positive button keeps the
		// preset date, which callers compare with today.
		tap(a, R.id.etDate);
		((DatePickerDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
		idle();
	}

	static String today(String pattern) {
		// Formats with the default locale and time zone, which must match how the screen writes
		// the date.
		return new SimpleDateFormat(pattern).format(new Date());
	}

	static void signedIn(String user, String password) {
		// commit writes synchronously, so the next activity that reads "login" sees these values.
		RuntimeEnvironment.getApplication().getSharedPreferences("login", Context.MODE_PRIVATE).edit()
				.putString("username", user).putString("password", password).commit();
	}

	static <T extends Activity> T start(Class<T> screen) {
		// setup() takes the activity through create, start and resume, so its views exist and its
		// onCreate work has run.
		return Robolectric.buildActivity(screen).setup().get();
	}

	static Intent started(Activity from) {
		// Each call removes the intent it returns, so every started activity is seen once, and a
		// later call gives null if nothing new was started.
		return shadowOf(from).getNextStartedActivity();
	}

	/** Starts the screen the last tap opened. */
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next(Activity from) throws Exception {
		Intent intent = started(from);
		// The cast is unchecked: the caller's T must be the class the intent names, or the
		// assignment fails at the call site.
		Class<T> screen = (Class<T>) Class.forName(intent.getComponent().getClassName());
		// Passing the intent hands extras such as type, operatorcode and operatorName to onCreate.
		// idle() then lets any request started there finish.
		T activity = Robolectric.buildActivity(screen, intent).setup().get();
		idle();
		return activity;
	}

	static ListView menu(Activity a) {
		return (ListView) a.findViewById(R.id.listView1);
	}

	static void choose(Activity a, int position) {
		ListView lv = menu(a);
		// Builds the row view from the adapter so the click has a view, and uses the position as
		// the id as well.
		lv.performItemClick(lv.getAdapter().getView(position, null, lv), position, position);
	}

	static <T extends Activity> T openFromMenu(String user, String password, int position) throws Exception {
		// Saves the credentials straight to preferences instead of going through Login.
		signedIn(user, password);
		MainScreen main = start(MainScreen.class);
		choose(main, position);
		return next(main);
	}

	static LinearLayout rows(Activity a) {
		return (LinearLayout) a.findViewById(R.id.llMain);
	}

	static String row(Activity a, int index, int id) {
		// index counts the row views added under llMain in the order they were added.
		return ((TextView) rows(a).getChildAt(index).findViewById(id)).getText().toString();
	}

	// --- the jobs ---

	@Test
	public void signInSavesCredentialsOpensMainScreenAndFillsThemNextTime() throws Exception {
		String password = ampersandPassword(DIST, "dist123");
		Login login = start(Login.class);
		type(login, R.id.etUsername, DIST);
		type(login, R.id.etPassword, password);
		tap(login, R.id.btnLogin);
		// Login must start MainScreen once the backend accepts the ampersand password.
		assertEquals(MainScreen.class.getName(), started(login).getComponent().getClassName());

		// A second Login shows the credentials the first one saved.
		Login again = start(Login.class);
		assertEquals(DIST, text(again, R.id.etUsername));
		assertEquals(password, text(again, R.id.etPassword));
	}

	@Test
	public void distributorMenuOpensEachScreenAndLogsOut() {
		signedIn(DIST, "dist123");
		MainScreen main = start(MainScreen.class);
		// The distributor menu has eight entries, and each position must start the class at the
		// same index of screens.
		assertEquals(8, menu(main).getAdapter().getCount());
		Class<?>[] screens = { Current_Balance.class, Add_Balance.class, Revert_Balance.class, Change_pin.class,
				Change_password.class, Reports.class, Add_retailer.class, Login.class };
		for (int i = 0; i < screens.length; i++) {
			choose(main, i);
			assertEquals(screens[i].getName(), started(main).getComponent().getClassName());
		}
		// After the last entry, log out, both saved fields hold "nothing112".
		assertEquals("nothing112", main.getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", null));
		assertEquals("nothing112", main.getSharedPreferences("login", Context.MODE_PRIVATE).getString("password", null));
	}

	@Test
	public void retailerMenuOpensEachScreen() {
		signedIn(RETAILER, "ret123");
		MainScreen main = start(MainScreen.class);
		// The retailer gets twelve entries. The first three all open Recharge_Company, told apart
		// only by the type extra.
		assertEquals(12, menu(main).getAdapter().getCount());
		String[] types = { "Mobile Recharge", "DTH Recharge", "Postpaid Recharge" };
		Class<?>[] screens = { Recharge_Company.class, Recharge_Company.class, Recharge_Company.class,
				Recharge_Transaction.class, Search_transaction.class, Current_Balance.class, Complain.class,
				Complain_list.class, Change_pin.class, Change_password.class, Reports.class, Login.class };
		for (int i = 0; i < screens.length; i++) {
			choose(main, i);
			Intent intent = started(main);
			assertEquals(screens[i].getName(), intent.getComponent().getClassName());
			if (i < 3)
				assertEquals(types[i], intent.getStringExtra("type"));
		}
	}

	@Test
	public void currentBalanceShowsTheBackendsBalance() throws Exception {
		// 10000 is printed with two decimals as "10000.00". The ampersand password checks that the
		// screen encodes it.
		Current_Balance screen = openFromMenu(DIST, ampersandPassword(DIST, "dist123"), 0);
		assertEquals("10000.00", text(screen, R.id.tvCurrentBalance));
	}

	@Test
	public void addBalanceShowsTheOtherUserAndMovesTheAmount() throws Exception {
		String password = ampersandPassword(DIST, "dist123");
		Add_Balance screen = openFromMenu(DIST, password, 1);
		type(screen, R.id.etUserID, RETAILER);
		// The test moves focus from etUserID to etAddBAmount and idles, then expects the other
		// user's name and balance on screen.
		screen.findViewById(R.id.etUserID).requestFocus();
		screen.findViewById(R.id.etAddBAmount).requestFocus();
		idle();
		assertEquals("BusinessName : Shree Mobile Shop", text(screen, R.id.userinfo));
		assertEquals("Current Balance : 500.00", text(screen, R.id.balinfo));

		type(screen, R.id.etAddBAmount, "100");
		type(screen, R.id.etTxnPwd, "1234");
		tap(screen, R.id.btnAdd);
		// The transaction password 1234 is DIST's PIN. This is the first transfer, so its ID is 1,
		// DIST goes from 10000 to 9900, and RETAILER goes from 500 to 600.
		confirm();
		assertEquals("Balance transferred. Transfer ID: 1", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.etUserID));
		assertEquals("9900.00", backend("balance?username=" + DIST + "&pwd=" + URLEncoder.encode(password, "UTF-8")));
		assertEquals("600.00", backend("balance?username=" + RETAILER + "&pwd=ret123"));
	}

	@Test
	public void revertBalanceTakesATransferBack() throws Exception {
		// Sets up transfer 1 of 100, which takes RETAILER from 500 to 600. Reverting it below
		// brings RETAILER back to 500.
		backend("add_balance?username=" + DIST + "&pwd=dist123&OthersId=" + RETAILER + "&amount=100&txnpwd=1234");
		Revert_Balance screen = openFromMenu(DIST, "dist123", 2);
		type(screen, R.id.etUserID, RETAILER);
		type(screen, R.id.etRevertBAmount, "100");
		type(screen, R.id.etTransactionID, "1");
		tap(screen, R.id.btnRevert);
		confirm();
		assertEquals("Balance reverted. Transfer ID: 1", ShadowToast.getTextOfLatestToast());
		assertEquals("500.00", backend("balance?username=" + RETAILER + "&pwd=ret123"));
	}

	@Test
	public void changePinSendsOldAndNewPin() throws Exception {
		Change_pin screen = openFromMenu(DIST, "dist123", 3);
		type(screen, R.id.etOldPin, "1234");
		type(screen, R.id.etNewPin, "5555");
		type(screen, R.id.etConfPin, "5556");
		tap(screen, R.id.btnSubmit);
		assertEquals("New Pin and Confirm Pin do not match.", ShadowToast.getTextOfLatestToast());
		// The mismatch is refused before any confirmation dialog is shown.
		assertNull(ShadowDialog.getLatestDialog());
		type(screen, R.id.etConfPin, "5555");
		tap(screen, R.id.btnSubmit);
		confirm();
		assertEquals("PIN changed successfully.", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.etOldPin));
	}

	@Test
	public void changePasswordSendsOldAndNewPassword() throws Exception {
		Change_password screen = openFromMenu(DIST, "dist123", 4);
		type(screen, R.id.etOldPwd, "dist123");
		type(screen, R.id.etNewPwd, "secret9");
		type(screen, R.id.etConfPwd, "secret8");
		tap(screen, R.id.btnSubmit);
		assertEquals("New Password and Confirm Password do not match.", ShadowToast.getTextOfLatestToast());
		assertNull(ShadowDialog.getLatestDialog());
		type(screen, R.id.etConfPwd, "secret9");
		tap(screen, R.id.btnSubmit);
		confirm();
		assertEquals("Password changed successfully.", ShadowToast.getTextOfLatestToast());
		// The backend's login check answers "true" only for the new password.
		assertEquals("true", backend("login?username=" + DIST + "&pwd=secret9"));
	}

	@Test
	public void addAgentCreatesAUserOneLevelBelow() throws Exception {
		Add_retailer screen = openFromMenu(DIST, "dist123", 6);
		type(screen, R.id.etName, "New Shop");
		type(screen, R.id.etMobile, "9811111111");
		type(screen, R.id.etEmail, "shop@example.com");
		tap(screen, R.id.btnAdd);
		confirm();
		// DIST's ID starts with "30", so the new agent gets "20" followed by the mobile number.
		// Its password and PIN are random, so only the start of the toast is compared.
		assertTrue(ShadowToast.getTextOfLatestToast().startsWith("Agent added. User ID: 209811111111, "));
		// getBName answers the name and balance joined by "#", here a new agent's 0.00.
		assertEquals("New Shop#0.00", backend("add_balance/getBName?username=209811111111"));
	}

	@Test
	public void reportsMenuOpensTheFourReports() throws Exception {
		Reports reports = openFromMenu(DIST, "dist123", 5);
		Class<?>[] screens = { Recharge_report.class, Refund_report.class, Topup_history.class, Account_report.class };
		assertEquals(4, menu(reports).getAdapter().getCount());
		for (int i = 0; i < screens.length; i++) {
			choose(reports, i);
			assertEquals(screens[i].getName(), started(reports).getComponent().getClassName());
		}
	}

	/** Opens a report from Reports as the retailer, picks today and sends, twice. */
	<T extends Activity> T report(String password, int position) throws Exception {
		// Position 10 of the retailer menu is Reports.
		Reports reports = openFromMenu(RETAILER, password, 10);
		choose(reports, position);
		T screen = next(reports);
		pickToday(screen);
		assertEquals(today("dd-MM-yyyy"), text(screen, R.id.etDate));
		// Sending twice lets callers' row counts show that a second answer replaces the rows of
		// the first rather than adding to them.
		for (int i = 0; i < 2; i++) {
			tap(screen, R.id.btnSend);
			confirm();
		}
		return screen;
	}

	@Test
	public void rechargeReportListsTodaysRecharges() throws Exception {
		// A number of 10 to 12 digits succeeds on the backend, giving recharge 1 with operator
		// reference OP1.
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=RA&mobile=9876543210&amount=50");
		Recharge_report screen = report(ampersandPassword(RETAILER, "ret123"), 0);
		assertEquals(1, rows(screen).getChildCount());
		assertEquals("9876543210", row(screen, 0, R.id.tvNumber));
		assertEquals("OP1", row(screen, 0, R.id.tvOperatorId));
	}

	@Test
	public void refundReportListsTheRefundOfAFailedRecharge() throws Exception {
		// "123" has too few digits, so recharge 1 fails and is refunded: the balance goes 500 to
		// 480, then back to 500.
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=RA&mobile=123&amount=20");
		Refund_report screen = report(ampersandPassword(RETAILER, "ret123"), 1);
		assertEquals(1, rows(screen).getChildCount());
		assertEquals("Refund of recharge 1", row(screen, 0, R.id.tvDesc));
		assertEquals("20.00", row(screen, 0, R.id.tvRef));
		assertEquals("500.00", row(screen, 0, R.id.tvBalance));
	}

	@Test
	public void topupHistoryListsTransfers() throws Exception {
		backend("add_balance?username=" + DIST + "&pwd=dist123&OthersId=" + RETAILER + "&amount=100&txnpwd=1234");
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=RA&mobile=9876543210&amount=50");
		// The recharge is not a transfer, so only the 100 top-up row remains, with the balance
		// going from 500 to 600.
		Topup_history screen = report(ampersandPassword(RETAILER, "ret123"), 2);
		assertEquals(1, rows(screen).getChildCount());
		assertEquals("500.00", row(screen, 0, R.id.tvBeforeBal));
		assertEquals("600.00", row(screen, 0, R.id.tvBalance));
	}

	@Test
	public void accountReportListsEveryLedgerEntry() throws Exception {
		backend("add_balance?username=" + DIST + "&pwd=dist123&OthersId=" + RETAILER + "&amount=100&txnpwd=1234");
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=RA&mobile=9876543210&amount=50");
		// Both ledger entries are listed in order. Row 1 is the recharge: 600 minus 50 leaves 550.
		Account_report screen = report(ampersandPassword(RETAILER, "ret123"), 3);
		assertEquals(2, rows(screen).getChildCount());
		assertEquals("Recharge 1 of 9876543210", row(screen, 1, R.id.tvDesc));
		assertEquals("550.00", row(screen, 1, R.id.tvBalance));
	}

	@Test
	public void rechargeFromTheOperatorListSendsTheOperatorsCode() throws Exception {
		Recharge_Company operators = openFromMenu(RETAILER, "ret123", 0);
		choose(operators, 0);
		Recharge screen = next(operators);
		// Operator 0 is Airtel. The transactions below show its code, RA, reached the backend.
		assertEquals("Airtel", text(screen, R.id.tvOperator));
		type(screen, R.id.etMobile, "9876543210");
		type(screen, R.id.etAmount, "50");
		tap(screen, R.id.btnRecharge);
		confirm();
		assertEquals("Recharge ID: 1, status: Success", ShadowToast.getTextOfLatestToast());
		assertEquals("", text(screen, R.id.etMobile));
		// The first 23 characters hold ID, reference, operator, amount and status, and drop the
		// time stamp and the number that follow.
		assertEquals("1#OP1#RA#50.00#Success#", backend("transactions?username=" + RETAILER + "&pwd=ret123").substring(0, 23));
	}

	@Test
	public void rechargeTransactionsColourTheStatus() throws Exception {
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=DD&mobile=9876543210&amount=50");
		// The number "12" fails, so row 1 is a failure and row 0 a success.
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=DD&mobile=12&amount=20");
		Recharge_Transaction screen = openFromMenu(RETAILER, "ret123", 3);
		assertEquals(2, rows(screen).getChildCount());
		assertEquals("Success", row(screen, 0, R.id.tvStatus));
		assertEquals(Color.GREEN, ((TextView) rows(screen).getChildAt(0).findViewById(R.id.tvStatus)).getCurrentTextColor());
		assertEquals(Color.RED, ((TextView) rows(screen).getChildAt(1).findViewById(R.id.tvStatus)).getCurrentTextColor());
	}

	@Test
	public void searchTransactionShowsTheRechargesToThatNumber() throws Exception {
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=RA&mobile=9876543210&amount=50");
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=RV&mobile=9123456789&amount=30");
		Search_transaction screen = openFromMenu(RETAILER, "ret123", 4);
		type(screen, R.id.etNumber, "9123456789");
		// Tapping search twice must still leave a single row for that number.
		tap(screen, R.id.button1);
		tap(screen, R.id.button1);
		assertEquals(1, rows(screen).getChildCount());
		assertEquals("30.00", row(screen, 0, R.id.tvAmount));
	}

	@Test
	public void complainRegistersAComplaintAgainstTheRecharge() throws Exception {
		backend("recharge?username=" + RETAILER + "&pwd=ret123&operator=RA&mobile=9876543210&amount=50");
		Complain screen = openFromMenu(RETAILER, "ret123", 6);
		type(screen, R.id.etMobileNo, "9876543210");
		type(screen, R.id.etEnterAmount, "50");
		pickToday(screen);
		// This screen writes the date with slashes. The backend turns them into dashes to find
		// today's recharge 1 for this number and amount.
		assertEquals(today("dd/MM/yyyy"), text(screen, R.id.etDate));
		type(screen, R.id.etEnterMSG, "Not credited");
		tap(screen, R.id.btnSend);
		confirm();
		assertEquals("Complaint registered. Complaint ID: 1", ShadowToast.getTextOfLatestToast());
		assertEquals("1#Recharge#Not credited#1#-#-#Pending", backend("complain_list?username=" + RETAILER + "&pwd=ret123"));

		type(screen, R.id.etMobileNo, "9876543210");
		type(screen, R.id.etEnterAmount, "50");
		pickToday(screen);
		type(screen, R.id.etEnterMSG, "Still not credited");
		// With the server stopped, the second complaint fails, and the typed message must stay in
		// place.
		backend.stop(0);
		tap(screen, R.id.btnSend);
		confirm();
		assertEquals("No network found. Please check your network settings.", ShadowToast.getTextOfLatestToast());
		assertEquals("Still not credited", text(screen, R.id.etEnterMSG));
	}

	@Test
	public void complainListShowsTheComplaints() throws Exception {
		// An empty list from the backend gives no rows and no toast.
		assertEquals(0, rows(openFromMenu(RETAILER, "ret123", 7)).getChildCount());
		assertNull(ShadowToast.getLatestToast());
		backend("complain?username=" + RETAILER + "&pwd=ret123&mobile=9876543210&amount=50&date=01/01/2026&message=Late");
		Complain_list screen = openFromMenu(RETAILER, ampersandPassword(RETAILER, "ret123"), 7);
		assertEquals(1, rows(screen).getChildCount());
		assertEquals("Late", row(screen, 0, R.id.tvMessage));
		assertEquals("Pending", row(screen, 0, R.id.tvStatus));
	}

	// --- the mistakes the code itself checks ---

	static Recharge rechargeScreen() {
		signedIn(RETAILER, "ret123");
		// Gives Recharge the extras it reads in onCreate, without going through the operator list.
		Intent intent = new Intent(RuntimeEnvironment.getApplication(), Recharge.class)
				.putExtra("operatorcode", "RA").putExtra("operatorName", "Airtel");
		return Robolectric.buildActivity(Recharge.class, intent).setup().get();
	}

	@Test
	public void emptyRequiredFieldsToastAndSendNothing() throws Exception {
		Login login = start(Login.class);
		tap(login, R.id.btnLogin);
		assertEquals("Please provide username.", ShadowToast.getTextOfLatestToast());
		type(login, R.id.etUsername, DIST);
		tap(login, R.id.btnLogin);
		assertEquals("Please provide password.", ShadowToast.getTextOfLatestToast());
		// Neither refusal starts MainScreen.
		assertNull(started(login));

		Recharge recharge = rechargeScreen();
		type(recharge, R.id.etAmount, "50");
		tap(recharge, R.id.btnRecharge);
		assertEquals("Please provide number.", ShadowToast.getTextOfLatestToast());
		type(recharge, R.id.etMobile, "9876543210");
		type(recharge, R.id.etAmount, "");
		tap(recharge, R.id.btnRecharge);
		assertEquals("Please provide amount.", ShadowToast.getTextOfLatestToast());

		Reports reports = openFromMenu(RETAILER, "ret123", 10);
		choose(reports, 1);
		Refund_report report = next(reports);
		tap(report, R.id.btnSend);
		assertEquals("Please provide date.", ShadowToast.getTextOfLatestToast());
		// The empty date is refused before any confirmation dialog.
		assertNull(ShadowDialog.getLatestDialog());
	}

	@Test
	public void noNetworkToastsWhetherOfflineOrTheRequestFails() throws Exception {
		String noNetwork = "No network found. Please check your network settings.";
		Recharge recharge = rechargeScreen();
		type(recharge, R.id.etMobile, "9876543210");
		type(recharge, R.id.etAmount, "50");
		// The device still reports a network, so the request is sent, fails on the closed port,
		// and is reported as no network.
		backend.stop(0);
		tap(recharge, R.id.btnRecharge);
		confirm();
		assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
		for (int position : new int[] { 1, 3 }) {
			// Clears earlier toasts so each report must produce its own.
			ShadowToast.reset();
			assertEquals(0, rows(report("ret123", position)).getChildCount());
			assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
		}

		ConnectivityManager cm = (ConnectivityManager) recharge.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no active network, isOnline is false, so Recharge refuses before showing any
		// dialog.
		shadowOf(cm).setActiveNetworkInfo(null);
		ShadowToast.reset();
		tap(recharge, R.id.btnRecharge);
		assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
		Login login = start(Login.class);
		type(login, R.id.etUsername, DIST);
		type(login, R.id.etPassword, "dist123");
		tap(login, R.id.btnLogin);
		// Login checks for a network the same way, and starts nothing.
		assertEquals(noNetwork, ShadowToast.getTextOfLatestToast());
		assertNull(started(login));
	}

	@Test
	public void wrongCredentialsAreRefusedAndNotSaved() {
		Login login = start(Login.class);
		type(login, R.id.etUsername, DIST);
		type(login, R.id.etPassword, "wrong");
		tap(login, R.id.btnLogin);
		assertEquals("Username or Password is incorrect.", ShadowToast.getTextOfLatestToast());
		assertNull(started(login));
		// A refused sign-in saves nothing under "login".
		assertNull(login.getSharedPreferences("login", Context.MODE_PRIVATE).getString("username", null));
	}

	@Test
	public void aRefusalFromTheBackendIsShownAsItsToast() throws Exception {
		Add_Balance screen = openFromMenu(DIST, "dist123", 1);
		type(screen, R.id.etUserID, RETAILER);
		type(screen, R.id.etAddBAmount, "100");
		type(screen, R.id.etTxnPwd, "9999");
		tap(screen, R.id.btnAdd);
		confirm();
		// The wrong PIN is refused by the backend, its text is shown as is, and DIST's balance
		// stays at 10000.
		assertEquals("Invalid transaction password.", ShadowToast.getTextOfLatestToast());
		assertEquals("10000.00", backend("balance?username=" + DIST + "&pwd=dist123"));
	}
}
