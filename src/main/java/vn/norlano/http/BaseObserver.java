package vn.norlano.http;

import io.reactivex.Observer;
import io.reactivex.disposables.Disposable;

/**
 * Observer for one backend reply. A reply whose success is true goes to onSuccess; any other
 * reply goes to onFailure with its status and errorMsg. A request that fails (no connection, HTTP
 * error, unreadable body) goes to onFailure with status "-1".
 */
public abstract class BaseObserver<T extends BaseEntity> implements Observer<T> {

    public abstract void onSuccess(T t);

    public abstract void onFailure(String status, String errorMsg);

    @Override
    public void onSubscribe(Disposable d) {
    }

    @Override
    public void onNext(T t) {
        if (t.isSuccess()) {
            onSuccess(t);
        } else {
            // Callers switch on the status, so a missing one is handed on as "".
            String status = t.getStatus() == null ? "" : t.getStatus();
            onFailure(status, t.getErrorMsg());
        }
    }

    @Override
    public void onError(Throwable e) {
        onFailure("-1", e.getMessage() == null ? e.toString() : e.getMessage());
    }

    @Override
    public void onComplete() {
    }
}
