/*
 * Payment contract: startPay begins paying for an E parameter and reports a V result or failure
 * text.
 */
package com.talvetor.guahao.payment;

import com.talvetor.guahao.payment.cashier.ICashier;

public interface IPayment<E, V> {

	public interface Callback<E, V> {
		void onFailed(IPayment<E, V> pay, String failedMessage);

		void onSuccess(IPayment<E, V> pay, V result);
	}

	void startPay(ICashier cashier, E param, Callback<E, V> cb);
}
