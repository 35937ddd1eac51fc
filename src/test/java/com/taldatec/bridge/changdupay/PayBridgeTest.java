/*
 * Runs the pay library against the local ContentServer. Before each test, it points
 * ApiEndpoints.baseUrl at the server, initialises PayClient, and waits for the config result that
 * arrives through the listener on PayManager's handler. It then parses that result into
 * AppConfigHolder. The tests check request signing, billing results posted as PayResultEvent,
 * request body formats, BillTime serialization, and ImageLoader delivering each download to its
 * own view. The test registers on EventBus only after the config has loaded. After each test it
 * unregisters and resets the server's paid flag.
 */
package com.taldatec.bridge.changdupay;

import android.app.Activity;
import android.app.Application;
import android.util.Base64;
import android.widget.ImageView;

import com.solrovia.commonlib.event.PayResultEvent;
import com.taldatec.bridge.changdupay.app.SessionStore;
import com.taldatec.bridge.changdupay.bill.BillTime;
import com.taldatec.bridge.changdupay.core.PayClient;
import com.taldatec.bridge.changdupay.pay.PayCenter;
import com.taldatec.bridge.changdupay.payload.PayConstants;
import com.taldatec.bridge.changdupay.payload.PayHandler;
import com.taldatec.bridge.changdupay.payload.PayManager;
import com.taldatec.bridge.changdupay.request.MobilePhoneRequest;
import com.taldatec.bridge.changdupay.request.MoneyPayRequest;
import com.taldatec.bridge.changdupay.request2.PayRequest;
import com.taldatec.bridge.changdupay.util.AppConfigHolder;
import com.taldatec.bridge.changdupay.util.ImageLoader;
import com.taldatec.network.config.server.ApiEndpoints;

import org.greenrobot.eventbus.EventBus;
import org.greenrobot.eventbus.Subscribe;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.Config;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowPausedMessageQueue;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;
import java.util.concurrent.atomic.AtomicReference;

import stubserver.ContentServer;
import testsupport.Wait;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class PayBridgeTest {

	/**
	 * Events are appended in posting order. The billing test reads index 0 for the first pay call
	 * and index 1 for the second.
	 */
	private final List<PayResultEvent> results = new ArrayList<>();

	@Subscribe
	public void onPayResult(PayResultEvent event) {
		results.add(event);
	}

	/** PayClient.init asks the pay service for its config, as PayHelper does at start. */
	@Before
	public void initPay() throws Exception {
		ApiEndpoints.baseUrl = ContentServer.start().domain();
		// The listener can run on a thread other than the test thread that polls it, so the result
		// is passed through an AtomicReference.
		final AtomicReference<Object> config = new AtomicReference<>();
		PayManager.getInstance().getHandler().setManagerListener(new PayHandler.ManagerListener() {
			@Override
			public void onResult(Object result) {
				config.set(result);
			}
		});
		PayClient.getInstance().init(RuntimeEnvironment.getApplication(), PayConstants.TOKEN_KEY, "3");
		// The config arrives asynchronously. parseConfig must succeed here, because later tests
		// read payConfig, for example its two shop items.
		assertTrue(Wait.until(() -> config.get() != null));
		assertTrue(AppConfigHolder.getInstance().parseConfig((String) config.get()));
		EventBus.getDefault().register(this);
	}

	@After
	public void tearDown() {
		EventBus.getDefault().unregister(this);
		// Resets the flag so that every test starts with the server answering unpaid, which the
		// billing test's first call relies on.
		ContentServer.setPaid(false);
	}

	@Test
	public void signStringEndsWithTheDynamicKeyThePayServiceSent() throws Exception {
		assertEquals(2, AppConfigHolder.getInstance().payConfig.shopItems.size());
		MobilePhoneRequest request = new MobilePhoneRequest();
		((MobilePhoneRequest.MobilePhoneParams) request.body).mobilePhone = "13800000001";
		// The body part of the sign string is the Base64 form, without line wrapping, of
		// "MobilePhone:" followed by the number. The expected string puts the fixed prefix and
		// constants first, then this body, and ends with the key from the service config.
		String body = Base64.encodeToString("MobilePhone:13800000001".getBytes("UTF-8"), Base64.NO_WRAP);
		assertEquals("110003" + PayConstants.merchantId + PayConstants.appId + PayConstants.channelId + "2"
				+ body + "k7Qm2Lx9", request.buildSignString());
	}

	@Test
	public void billingAnswersUnpaidUnlessTheTestSetsIt() {
		Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
		PayCenter.getInstance().initUser(activity, "reader01", 20001);
		// The server starts unpaid, so this first call must produce exactly one PayResultEvent
		// that reports failure.
		PayCenter.getInstance().pay(PayCenter.ALIPAY_CHANNEL, PayCenter.ALIPAY_SUB_CHANNEL, "6", "6", activity,
				"reader01", 20001, 0, "1");
		assertTrue(Wait.until(() -> results.size() == 1));
		assertFalse(results.get(0).isSuccess());

		// After the flag is flipped, the second call, made with channel 0 and sub channel 0, must
		// report success.
		ContentServer.setPaid(true);
		PayCenter.getInstance().pay(0, 0, "6", "6", activity, "reader01", 20001, 1, "1");
		assertTrue(Wait.until(() -> results.size() == 2));
		assertTrue(results.get(1).isSuccess());
	}

	@Test
	public void payBodiesCarryTheSessionTokenAndAPointedAmount() throws Exception {
		SessionStore.getInstance().userInfo.loginToken = "token-20001";
		// LoginToken is read from SessionStore when the body is built. It is cleared afterwards so
		// later requests do not carry it.
		assertEquals("token-20001", new JSONObject(new PayRequest().body.toString()).getString("LoginToken"));
		SessionStore.getInstance().userInfo.loginToken = "";

		// The German locale uses a comma as the decimal separator. The expected "3.50" shows that
		// the money format does not follow the default locale. The finally block restores the
		// locale for other tests.
		Locale locale = Locale.getDefault();
		Locale.setDefault(Locale.GERMANY);
		try {
			MoneyPayRequest request = new MoneyPayRequest();
			((MoneyPayRequest.MoneyPayParams) request.body).money = 3.5;
			assertEquals("UserID:,AvoidPassword:0,Money:3.50,PayPassword:", request.body.toString());
		} finally {
			Locale.setDefault(locale);
		}
	}

	@Test
	public void aBillTimeKeepsItsTimeThroughSerialization() throws Exception {
		BillTime time = new BillTime();
		time.set(5, 30, 14, 9, 2, 2024);
		ByteArrayOutputStream bytes = new ByteArrayOutputStream();
		try (ObjectOutputStream out = new ObjectOutputStream(bytes)) {
			out.writeObject(time);
		}
		BillTime back = (BillTime) new ObjectInputStream(new ByteArrayInputStream(bytes.toByteArray())).readObject();
		// A round trip through Java serialization must keep both the formatted time and the
		// timezone field.
		assertEquals(time.format2445(), back.format2445());
		assertEquals(time.timezone, back.timezone);
	}

	/**
	 * Counts messages waiting on the main looper. The cast only holds under Robolectric's paused
	 * looper mode.
	 */
	private static int queued() {
		return ((ShadowPausedMessageQueue) Shadow.extract(getMainLooper().getQueue())).internalGetSize();
	}

	/** Two pictures whose downloads are both in before the main thread shows either. */
	@Test
	public void eachPictureReachesItsOwnViewAndNoneStaysPending() throws Exception {
		ImageView first = new ImageView(RuntimeEnvironment.getApplication());
		ImageView second = new ImageView(RuntimeEnvironment.getApplication());
		List<Integer> shown = new ArrayList<>();
		// Draining the queue first makes the baseline count hold only messages posted after this
		// point.
		shadowOf(getMainLooper()).idle();
		int queued = queued();
		ImageLoader.getInstance().load(first, "/files/cover/1001.png", (bitmap, pos) -> shown.add(pos), 1);
		ImageLoader.getInstance().load(second, "/files/cover/1002.png", (bitmap, pos) -> shown.add(pos), 2);
		// Sleeps for up to 10 s without running the main looper, until two new messages are
		// queued. This way both downloads have posted their results before either one is handled.
		for (long end = System.currentTimeMillis() + 10000; System.currentTimeMillis() < end
				&& queued() < queued + 2; ) {
			Thread.sleep(20);
		}
		assertTrue(Wait.until(() -> shown.size() == 2));
		assertNotNull(first.getDrawable());
		assertNotNull(second.getDrawable());
		// Reflection reads the loader's private pendingTasks list. It must be empty once both
		// pictures have been shown.
		Field pending = ImageLoader.class.getDeclaredField("pendingTasks");
		pending.setAccessible(true);
		assertEquals(0, ((List<?>) pending.get(ImageLoader.getInstance())).size());
	}
}
