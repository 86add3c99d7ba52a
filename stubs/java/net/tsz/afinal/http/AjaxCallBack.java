package net.tsz.afinal.http;

/**
 * Stand-in for the afinal HTTP library's callback type: only the two callbacks that the app
 * overrides. ImageFileCache does the download itself and calls them.
 */
public abstract class AjaxCallBack<T> {

	public void onSuccess(T t, byte[] data) {
	}

	public void onFailure(Throwable t, int errorNo, String strMsg) {
	}
}
