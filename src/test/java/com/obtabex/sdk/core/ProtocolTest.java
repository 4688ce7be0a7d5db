package com.obtabex.sdk.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import android.net.Uri;
import android.util.Base64;

import com.obtabex.TestHost;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** The framed answers of the ad server and the param of an ad request. */
@RunWith(RobolectricTestRunner.class)
public class ProtocolTest {

    private static AdResponse answer(String json) throws Exception {
        return new AdResponse("7" + Base64.encodeToString(json.getBytes("UTF-8"), Base64.NO_WRAP) + "2");
    }

    @Test
    public void readsFramedAnswers() throws Exception {
        String ad = ",\"type\":0,\"refresh\":30,\"clickURL\":\"http://c/\",\"img_w\":320,\"img_h\":50}";
        AdResponse html = answer("{\"result\":\"html\",\"content\":\"<b>ad</b>\"" + ad);
        assertEquals(30, html.refreshSeconds);
        assertEquals(320, html.imgWidth);
        assertTrue(html.getHtml().startsWith("<html><head>"));
        assertTrue(html.getHtml().endsWith("<b>ad</b></body></html>"));

        AdResponse raw = answer("{\"result\":\"allhtml\",\"content\":\"<p>raw</p>\"" + ad);
        assertEquals("html", raw.result);
        assertEquals("<p>raw</p>", raw.getHtml());

        String noClick = "\",\"content\":\"x\",\"type\":0,\"refresh\":0}";
        assertEquals("noad", answer("{\"result\":\"noad" + noClick).result);
        assertEquals("error", answer("{\"result\":\"error" + noClick).result);
        try {
            answer("{\"result\":\"html" + noClick);
            fail("an ad without its click fields was read");
        } catch (Exception expected) {
            assertEquals("json format error", expected.getMessage());
        }
    }

    private static Uri param(AdRequest request) throws Exception {
        String framed = Uri.parse(request.toString()).getQueryParameter("param");
        return Uri.parse("?" + new String(
                Base64.decode(framed.substring(1, framed.length() - 1), Base64.DEFAULT), "UTF-8"));
    }

    @Test
    public void requestParamHoldsAppIdTypeAndSize() throws Exception {
        SdkConfig.init(RuntimeEnvironment.getApplication(), "app-7");
        // a device without an Android id still sends a uuid
        assertEquals(32, param(new AdRequest()).getQueryParameter("uuid").length());
        TestHost.giveDeviceId();
        AdRequest.setBaseUrl("http://127.0.0.1:9/x");
        assertEquals("http://127.0.0.1:9/x/", AdRequest.getBaseUrl());

        AdRequest request = new AdRequest();
        request.setAdType(1);
        request.setAdSize(AdSize.MEDIUM_RECTANGLE);
        assertEquals("/x/sdk/api/ads.php", Uri.parse(request.toString()).getPath());
        Uri param = param(request);
        assertEquals("app-7", param.getQueryParameter("appid"));
        assertEquals("1", param.getQueryParameter("adtype"));
        assertEquals("300", param.getQueryParameter("w"));
        assertEquals("250", param.getQueryParameter("h"));
        assertFalse(param.getQueryParameter("uuid").equals("null"));
    }
}
