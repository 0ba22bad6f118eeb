/*
 * Queues short indicator dialogs and shows them one at a time on the main thread. Each public call
 * only posts a message to a main-looper handler, and that handler does all reads and writes of
 * pendingQueue, currentData and currentDialog. An enqueue adds to the queue and asks for the next
 * toast. Showing a toast schedules an automatic dismiss after 2500 ms unless its duration is 1 or
 * 2. When a dialog is dismissed, a message clears the current state and asks for the next toast
 * again.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;

import com.xiaomi.common.R;

import java.lang.ref.WeakReference;
import java.util.ArrayList;
import java.util.List;

public class ToastManager implements IndicatorDialog.OnIndicatorDialogDismissListener {
    private static final int MSG_ENQUEUE = 10000;
    private static final int MSG_SHOW_NEXT = 10001;
    private static final int MSG_DISMISS = 10002;
    private static final int MSG_DIALOG_DISMISS = 10003;
    private static final int MSG_REMOVE = 10004;
    /**
     * Delay in milliseconds before a shown toast is dismissed automatically.
     */
    private static final int LONG_DURATION = 2500;
    private ToastData currentData;
    private IndicatorDialog currentDialog;
    private List<ToastData> pendingQueue = new ArrayList<>();
    private Handler handler = new ToastHandler(Looper.getMainLooper());

    public static ToastManager getInstance() {
        return InstanceHolder.INSTANCE;
    }

    private ToastManager() {
    }

    public int showToast(Context context, String text) {
        return showToast(context, text, 5);
    }

    /**
     * Chooses the dialog type from the text: 2 if it contains the ok mark, otherwise 3 if it
     * contains either error mark, otherwise 1. The ok mark is checked first, so a text that has
     * both marks gets 2.
     */
    public int showToast(Context context, String text, int duration) {
        int type = 1;
        if (!TextUtils.isEmpty(text)) {
            if (TextUtils.indexOf(text,
                    context.getResources().getString(R.string.toast_ok_mark)) != -1) {
                type = 2;
            } else if ((TextUtils.indexOf(text,
                    context.getResources().getString(R.string.toast_error_mark)) != -1)
                    || (TextUtils.indexOf(text,
                    context.getResources().getString(R.string.toast_error_mark_2)) != -1)) {
                type = 3;
            }
        }
        return enqueueToast(context, text, duration, type);
    }

    /**
     * Returns the new id right away, even though the toast is only queued later on the main
     * thread; the id can be passed to cancelToastById.
     */
    public int enqueueToast(Context context, String text, int duration, int type) {
        ToastData data = new ToastData(context, text, duration, type);
        handler.obtainMessage(MSG_ENQUEUE, data).sendToTarget();
        return data.id;
    }

    public void cancelToastById(int id) {
        // Ids below 1 are dropped by the handler; issued ids start at 1.
        handler.obtainMessage(MSG_REMOVE, id).sendToTarget();
    }

    /**
     * A toast on screen is dismissed at once, and its pending automatic dismiss is cancelled.
     * Otherwise the first queued entry with this id is removed.
     */
    private void removeToastById(int id) {
        if (currentData != null && currentData.id == id) {
            handler.removeMessages(MSG_DISMISS);
            handler.obtainMessage(MSG_DISMISS, currentData).sendToTarget();
        } else if (!pendingQueue.isEmpty()) {
            int i = -1;
            for (int j = 0; j < pendingQueue.size(); j++) {
                if (pendingQueue.get(j).id == id) {
                    i = j;
                    break;
                }
            }
            if (i != -1) {
                pendingQueue.remove(i);
            }
        }
    }

    private void addToQueue(ToastData data) {
        if (data != null) {
            pendingQueue.add(data);
            handler.obtainMessage(MSG_SHOW_NEXT).sendToTarget();
        }
    }

    private ToastData peekQueue() {
        if (pendingQueue.isEmpty()) {
            return null;
        } else {
            return pendingQueue.get(0);
        }
    }

    /**
     * Takes the head of the queue, skipping entries whose context has been collected. It then
     * drops the queued entries directly after it that have the same content. For example, a queue
     * [A (context gone), B, B', C] with B' the same as B returns B and leaves [C].
     */
    private ToastData pollQueue() {
        ToastData data = null;
        while (!pendingQueue.isEmpty()) {
            data = pendingQueue.get(0);
            pendingQueue.remove(0);
            if (data.contextRef.get() != null) {
                break;
            }
        }
        if (data != null) {
            while (!pendingQueue.isEmpty() && pendingQueue.get(0).isSameAs(data)) {
                pendingQueue.remove(0);
            }
        }
        return data;
    }

    private void showNextToast() {
        try {
            ToastData data;
            if (pendingQueue.isEmpty()) {
                return;
            }
            data = peekQueue();
            if (data == null) {
                return;
            }
            // While a toast is showing, a different head waits for that toast to be dismissed. A
            // head with the same content replaces the current dialog immediately, so a repeated
            // toast restarts instead of queuing behind itself.
            if (currentData != null) {
                if (!currentData.isSameAs(data)) {
                    return;
                }

                if (currentDialog != null) {
                    currentDialog.dismiss();
                }
            }

            data = pollQueue();
            currentData = data;
            currentDialog = new IndicatorDialog(data.contextRef.get())
                    .setText(data.text).setDuration(data.duration).setType(data.type)
                    .setOnDismissListener(this);
            if (data.gravity != 0) {
                currentDialog.setGravity(data.gravity);
            }
            currentDialog.show();
            // For durations 1 and 2 no dismiss message is scheduled here; the dialog receives the
            // duration through setDuration.
            if (data.duration != 1 && data.duration != 2) {
                handler.sendMessageDelayed(handler.obtainMessage(MSG_DISMISS, data), LONG_DURATION);
            }
        } catch(Exception e) {
            e.printStackTrace();
            // Treated as a dismissal, so the state is cleared through onDialogDismissed and the
            // queue keeps moving.
            onDismiss(currentDialog);
        }
    }

    /**
     * Compares by identity, so a delayed dismiss for a toast that was already replaced only
     * triggers the next show. Either way, showing the next toast is requested.
     */
    public void dismissToast(ToastData data) {
        if (data == currentData) {
            if (currentDialog != null) {
                currentDialog.dismiss();
            }
            currentDialog = null;
            currentData = null;
        }
        handler.obtainMessage(MSG_SHOW_NEXT).sendToTarget();
    }

    @Override
    public void onDismiss(IndicatorDialog dialog) {
        handler.obtainMessage(MSG_DIALOG_DISMISS, dialog).sendToTarget();
    }

    /**
     * Ignores the dismissal of a dialog that has already been replaced. It still clears the state
     * when no dialog exists but data is set, which covers a dialog whose creation failed in
     * showNextToast.
     */
    private void onDialogDismissed(IndicatorDialog dialog) {
        if (currentDialog == dialog || (currentDialog == null && currentData != null)) {
            currentDialog = null;
            currentData = null;
            handler.removeMessages(MSG_DISMISS);
            handler.obtainMessage(MSG_SHOW_NEXT).sendToTarget();
        }
    }

    /**
     * Static, so it reaches the manager through getInstance() rather than an outer reference.
     */
    private static class ToastHandler extends Handler {
        public ToastHandler(Looper looper) {
            super(looper);
        }

        @Override
        public void handleMessage(Message msg) {
            if (msg.what == MSG_ENQUEUE) {
                if (msg.obj != null && msg.obj instanceof ToastData) {
                    ToastManager.getInstance().addToQueue((ToastData) msg.obj);
                }
            } else if (msg.what == MSG_SHOW_NEXT) {
                ToastManager.getInstance().showNextToast();
            } else if (msg.what == MSG_DISMISS) {
                if (msg.obj != null && msg.obj instanceof ToastData) {
                    ToastManager.getInstance().dismissToast((ToastData) msg.obj);
                }
            } else if (msg.what == MSG_DIALOG_DISMISS) {
                if (msg.obj != null && msg.obj instanceof IndicatorDialog) {
                    ToastManager.getInstance().onDialogDismissed((IndicatorDialog) msg.obj);
                }
            } else if (msg.what == MSG_REMOVE) {
                if (msg.obj != null && (Integer) msg.obj > 0) {
                    ToastManager.getInstance().removeToastById((Integer) msg.obj);
                }
            } else {
                super.handleMessage(msg);
            }
        }
    }

    private static class ToastData {
        final int id;
        private static int nextId;
        /**
         * Held weakly so queued toasts don't keep their context alive; pollQueue skips entries
         * whose context is gone.
         */
        WeakReference<Context> contextRef;
        int duration = 5;
        String text;
        int type = 1;
        int gravity = 0;

        ToastData(Context context, String text, int duration, int type) {
            this.contextRef = new WeakReference<>(context);
            this.duration = duration;
            this.type = type;
            this.text = text;
            // nextId is static, so it is taken under the class lock to stay unique across threads.
            synchronized (ToastData.class) {
                id = ++nextId;
            }
        }

        /**
         * Compares content only, ignoring id and context. Used to merge duplicates and to decide
         * when a queued toast replaces the current one.
         */
        boolean isSameAs(ToastData other) {
            return other != null && duration == other.duration && type == other.type
                    && gravity == other.gravity && TextUtils.equals(text, other.text);
        }
    }

    /**
     * The instance is created on the first getInstance() call, when this holder class is
     * initialised.
     */
    private static class InstanceHolder {
        private static final ToastManager INSTANCE = new ToastManager();
    }
}
