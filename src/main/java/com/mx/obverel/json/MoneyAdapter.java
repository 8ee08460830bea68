/*
 * Converts Money to and from a bare JSON number.
 */
package com.mx.obverel.json;

import com.cyroza.ecmall.core.util.BDebug;
import com.google.gson.TypeAdapter;
import com.google.gson.stream.JsonReader;
import com.google.gson.stream.JsonWriter;

import java.io.IOException;

/**
 * Money 的 Gson 适配器
 *
 */
public class MoneyAdapter extends TypeAdapter<Money> {

	public void write(JsonWriter out, Money value) throws IOException {

		// 小于 1 的金额按 0 输出
		if (value.getValue() < 1) {
			out.value(0.00);
		} else {
			out.value(value.getValue());
		}

	}

	public Money read(JsonReader in) throws IOException {
		double m = 0.00;
		try {
			m = in.nextDouble();
		} catch (Exception e) {
			// 解析失败时金额按 0 处理
			BDebug.wtf(e);
			// Skipping after a failed nextDouble moves the reader past the bad token, such as JSON
			// null, so the surrounding object keeps parsing.
			in.skipValue();
		}

		return new Money(m);
	}
}
