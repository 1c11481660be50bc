/* Stand-in for the Ping++ payment service (WeChat Pay / Alipay), which can't be had here: a plain billing stand-in, see README. */
package com.syvotix.cfph.wxapi;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.alibaba.fastjson.JSON;
import com.alibaba.fastjson.JSONObject;
import com.syvotix.cfph.R;

import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.Scanner;

/**
 * The payment screen the app starts with a Ping++ charge (extra CHARGE) and waits on for result 888.
 * It takes no money: it answers at once RESULT_OK with pay_result "fail" and error_msg
 * "no_payment_service" (Ping++'s answer keys, read by LocalCookie.PayResult). Only a test can make
 * it pay, with payNextCharge(): the next charge is then reported to the backend as paid, as Ping++
 * reports a paid charge to its server (the charge.succeeded webhook, POST /__paid), and the answer
 * is pay_result "success"; a charge the backend refuses answers "fail" with its message.
 */
public class WXPayEntryActivity extends Activity {

	public static final String EXTRA_CHARGE = "com.pingplusplus.android.PaymentActivity.CHARGE";

	private static boolean payNext;

	/** For tests only (nothing in the app calls it): the next charge is paid. */
	public static void payNextCharge() {
		payNext = true;
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		final String charge = getIntent().getStringExtra(EXTRA_CHARGE);
		if (!payNext || charge == null) {
			answer("fail", "no_payment_service");
			return;
		}
		payNext = false;
		final String url = getString(R.string.host_domain) + "/__paid";
		new Thread(new Runnable() {
			@Override
			public void run() {
				final String error = notifyPaid(url, JSON.parseObject(charge).getString("id"));
				runOnUiThread(new Runnable() {
					@Override
					public void run() {
						answer(error == null ? "success" : "fail", error == null ? "" : error);
					}
				});
			}
		}).start();
	}

	/** Tells the backend the charge is paid; null when it took it, else why not. */
	private static String notifyPaid(String url, String chargeId) {
		try {
			HttpURLConnection c = (HttpURLConnection) new URL(url).openConnection();
			c.setRequestMethod("POST");
			c.setDoOutput(true);
			c.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
			OutputStream out = c.getOutputStream();
			out.write(("charge=" + URLEncoder.encode(chargeId, "UTF-8")).getBytes("UTF-8"));
			out.close();
			InputStream in = c.getResponseCode() < 400 ? c.getInputStream() : c.getErrorStream();
			Scanner s = new Scanner(in, "UTF-8").useDelimiter("\\A");
			JSONObject r = JSON.parseObject(s.hasNext() ? s.next() : "{}");
			in.close();
			return r.getIntValue("code") == 0 ? null : r.getString("message");
		} catch (Exception e) {
			return e.toString();
		}
	}

	private void answer(String payResult, String errorMsg) {
		Intent data = new Intent();
		data.putExtra("pay_result", payResult);
		data.putExtra("error_msg", errorMsg);
		data.putExtra("extra_msg", "");
		setResult(RESULT_OK, data);
		finish();
	}
}
