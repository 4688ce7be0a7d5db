/*
 * Parses the ad server's reply. It strips one wrapping character from each end, Base64-decodes the
 * rest as UTF-8, and reads the JSON fields into public fields that callers read directly. getHtml
 * returns the content either as a full page or wrapped in the fixed htmlHead shell. The static
 * result strings let callers compare result against the error and no-ad cases.
 */
package com.obtabex.sdk.core;

import android.util.Base64;

import java.io.Serializable;
import java.io.UnsupportedEncodingException;

import org.json.JSONException;
import org.json.JSONObject;

public final class AdResponse implements Serializable {

    private static final long serialVersionUID = 7819620747135219779L;

    public static String resultError = "error";
    public static String resultNoAd = "noad";

    public String result;
    public String content;
    private String spare;
    private int state;
    public int refreshSeconds;
    private boolean useRawContent;

    private static String resultAllHtml = "allhtml";
    private static String defaultHtml;
    public int imgWidth;
    public int imgHeight;

    /**
     * A reply shorter than two characters makes substring throw. Any missing or mistyped key
     * becomes an Exception with the message "json format error". The keys result, content, type
     * and refresh are always required, and clickURL, img_w and img_h are required unless result is
     * error or noad.
     */
    public AdResponse(String response) throws Exception {
        // drop the first and last character before decoding
        response = response.substring(1, response.length() - 1);
        try {
			response = new String(Base64.decode( response, Base64.DEFAULT), "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
        try {
            JSONObject json = new JSONObject(response);
            this.result = json.getString("result");
            this.content = json.getString("content");
            json.getInt("type");
            this.refreshSeconds = json.getInt("refresh");
            // "allhtml" is rewritten to "html" and marks the content as a complete page. Later
            // checks therefore see "html", while getHtml skips wrapping.
            if (result.equals(resultAllHtml)) {
                this.useRawContent = true;
                this.result = "html";
            }
            if (!result.equals(resultError) && !result.equals(resultNoAd)) {
                json.getString("clickURL");
				this.imgWidth = json.getInt("img_w");
				this.imgHeight = json.getInt("img_h");
            }
        } catch (JSONException e) {
            throw new Exception("json format error");
        }
    }

    public String getHtml() {
        if (useRawContent) {
            return content;
        }
        return wrapHtml(content);
    }

    /**
     * This only opens the document from htmlHead and closes body and html, so content must be a
     * body fragment.
     */
    public static String wrapHtml(String content) {
        return new StringBuilder().append(htmlHead).append(content)
                .append("</body></html>").toString();
    }

    /**
     * The head fixes the viewport at scale 1 with user zoom off. It hides overflow and ends by
     * opening the body tag that wrapHtml closes.
     */
    private static String htmlHead = "<html><head><meta charset=\"utf-8\"/>"
            + "<meta name=\"viewport\" content=\"user-scalable=no initial-scale=1.0\" />"
            + "<style type=\"text/css\">        "
            + "* {    margin: 0;    padding: 0;    border: 0;    outline: 0;"
            + "    vertical-align: baseline;    background: transparent;    overflow:hidden;"
            + "    -webkit-touch-callout: none;    -webkit-user-select: none;"
            + "    -webkit-text-size-adjust: none; } "
            + "   a:link { text-decoration: none;}    html,body { height: 100%; margin: 0;"
            + "          }      div { width:100%; min-height:100%; text-align: center;"
            + " color: #ffffff;   background-color:#0c77bd;       }      .default {"
            + " background-color:silver;          }      .resized { background-color:grey;"
            + "          }    </style></head>"
            + "<body style=\"margin:0;padding:0;border:0;overflow:hidden;-webkit-user-select: none;-webkit-text-size-adjust: none;\">";
}
