package callback;

import rx.Subscriber;

/**
 * The subscriber that callers hand to the http layer for each request.
 */
public abstract class FirmwareCallback<T> extends Subscriber<T> {
}
