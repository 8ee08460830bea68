/*
 * Rx subscriber whose standard callbacks are final no-ops, so subclasses must implement onSuccess,
 * onFailure and the code-and-message onError instead.
 */
package com.cyroza.mobile.core.rx;

import rx.Subscriber;

public abstract class SubscriberResult<Success> extends Subscriber<Success> {
	@Deprecated
	public final void onCompleted() {
	}

	@Deprecated
	public final void onNext(Success success) {
	}

	@Deprecated
	public final void onError(Throwable e) {
	}

	public abstract void onFailure(Throwable throwable);

	public abstract void onError(int code, String message);

	public abstract void onSuccess(Success success);
}
