/*
 * A one-method interface for anything that returns a typed result V; failures come through as the
 * listed checked exceptions.
 */
package com.fenrerex.payment.task;

import lib.common.boss.error.RequestFailedException;
import lib.common.boss.error.ResponseFailedException;
import lib.common.core.error.OperationFailedException;

import java.io.IOException;

public interface ResultProvider<V> {
    V getResult() throws OperationFailedException, RequestFailedException, ResponseFailedException, IOException;
}
