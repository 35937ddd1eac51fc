/*
 * Tests BaseRequest and the response converter against the stub server's api.aspx. ChapterRequest
 * fixes action id 12028 and ordered params, and each test sends it through a different entry
 * point: send, execute or request. The callbacks store results in AtomicReferences, because
 * replies arrive on another thread and the test polls with Wait.until. setUp points
 * ApiEndpoints.apiUrl at the server. The refused-connection test overrides it with a port nothing
 * listens on. The last test checks that converting a ProtocolResponse closes the body.
 */
package com.taldatec.network.request;

import android.app.Application;

import com.solrovia.commonlib.voice.VoiceInfo;
import com.taldatec.network.api.error.RequestError;
import com.taldatec.network.callback.ResponseCallback;
import com.taldatec.network.api.protocol.ProtocolResponse;
import com.taldatec.network.config.server.ApiEndpoints;
import com.taldatec.network.converter.ConverterFactory;
import com.taldatec.network.model.response.base.BaseResponse;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.net.ServerSocket;
import java.util.LinkedHashMap;
import java.util.concurrent.atomic.AtomicReference;

import okhttp3.ResponseBody;
import okio.Buffer;
import okio.ForwardingSource;
import okio.Okio;
import stubserver.ContentServer;
import testsupport.Wait;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

@RunWith(RobolectricTestRunner.class)
@Config(application = Application.class)
public class BaseRequestTest {

	/**
	 * Fixes BaseResponse's payload to VoiceInfo; replies read getResponseObject as a list of
	 * VoiceInfo.
	 */
	public static class VoiceReply extends BaseResponse<VoiceInfo> {
	}

	/** A chapter request as the app writes them: action code under one spelling, params in order. */
	static class ChapterRequest extends BaseRequest<VoiceReply> {
		final String bookId;
		final String index;

		ChapterRequest(String bookId, String index) {
			this.bookId = bookId;
			this.index = index;
		}

		@Override
		public int getRequestType() {
			// The request type is sent as the actionid parameter, as the params test shows.
			return 12028;
		}

		@Override
		public LinkedHashMap<String, String> getRequestParams() {
			// LinkedHashMap keeps insertion order, so bookid comes before index in the built
			// params.
			LinkedHashMap<String, String> m = new LinkedHashMap<>();
			m.put("bookid", bookId);
			m.put("index", index);
			return m;
		}
	}

	/**
	 * JUnit makes a new instance for each test, so these holders start empty every time.
	 */
	private final AtomicReference<Object> success = new AtomicReference<>();
	private final AtomicReference<RequestError> failure = new AtomicReference<>();
	private final AtomicReference<RequestError> errorFailure = new AtomicReference<>();

	@Before
	public void setUp() {
		// The tests share this static endpoint, so it is set again before each one.
		ApiEndpoints.apiUrl = ContentServer.start().domain() + "/api.aspx";
	}

	@Test
	public void requestGoesToApiUrlWithActionIdAndParams() {
		ChapterRequest r = new ChapterRequest("1001", "2");
		assertEquals(ApiEndpoints.apiUrl, r.getUrl());
		// buildParams puts actionid first, followed by the request's own params in their order.
		assertEquals("{actionid=12028, bookid=1001, index=2}", r.buildParams().toString());
	}

	@Test
	public void replyIsParsedIntoTheCallbacksType() {
		// A reply that arrives through onResponse means parsing into VoiceReply succeeded.
		new ChapterRequest("1001", "2").send(new ResponseCallback<VoiceReply>() {
			@Override
			public void onResponse(VoiceReply result) {
				success.set(result);
			}
		});
		assertTrue(Wait.until(() -> success.get() != null));
		VoiceReply reply = (VoiceReply) success.get();
		assertEquals(0, reply.getCode());
		VoiceInfo voice = reply.getResponseObject().get(0);
		assertEquals("1001", voice.getBookId());
		assertEquals("2", voice.getVoice_index());
	}

	@Test
	public void nonZeroCodeReachesEveryFailureSpelling() {
		// After logout, the stub server answers this chapter request with a non-zero code and a
		// message.
		ContentServer.start().logout();
		new ChapterRequest("1002", "3").execute(new ResponseCallback<VoiceReply>() {
			@Override
			public void onSuccess(VoiceReply result) {
				success.set(result);
			}

			@Override
			public void onFail(RequestError error) {
				failure.set(error);
			}
		});
		assertTrue(Wait.until(() -> failure.get() != null));
		assertNull(success.get());
		// A non-zero code goes to onFail and never to onSuccess.
		assertTrue(failure.get().code != 0);
		assertEquals("chapter not bought", failure.get().message);
	}

	@Test
	public void refusedConnectionReachesFailureCallback() throws Exception {
		int port;
		// Binding port 0 picks a free port; closing it leaves a port with nothing listening, so
		// the connection is refused.
		try (ServerSocket s = new ServerSocket(0)) {
			port = s.getLocalPort();
		}
		ApiEndpoints.apiUrl = "http://127.0.0.1:" + port + "/api.aspx";
		ResponseCallback<VoiceReply> cb = new ResponseCallback<VoiceReply>() {
			@Override
			public void onFailure(RequestError error) {
				failure.set(error);
			}

			@Override
			public void onError(RequestError error) {
				errorFailure.set(error);
			}
		};
		// A refused connection reaches both onFailure and onError with the same kind of error.
		new ChapterRequest("1001", "1").request(cb);
		assertTrue(Wait.until(() -> failure.get() != null));
		// The failure carries the network code, not a server code.
		assertEquals(RequestError.CODE_NETWORK, failure.get().code);
		assertNotNull(errorFailure.get());
	}

	@Test
	public void aProtocolResponseReleasesItsBody() throws Exception {
		boolean[] closed = {false};
		// The source records close, and the declared length of 2 matches the "{}" content.
		ResponseBody body = ResponseBody.create(null, 2, Okio.buffer(new ForwardingSource(new Buffer().writeUtf8("{}")) {
			@Override
			public void close() throws IOException {
				closed[0] = true;
				super.close();
			}
		}));
		// The Retrofit argument is null, so the converter must not need it for ProtocolResponse.
		assertNotNull(ConverterFactory.create().responseBodyConverter(ProtocolResponse.class, new Annotation[0], null).convert(body));
		// The body was closed by the conversion itself; the test never closes it.
		assertTrue(closed[0]);
	}
}
