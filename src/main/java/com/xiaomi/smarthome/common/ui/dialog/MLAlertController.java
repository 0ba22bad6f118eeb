/*
 * Builds the content of a custom alert dialog inside a supplied Window. AlertParams holds the
 * settings, and apply() pushes them into the controller's setters and builds any list, either a
 * plain list or a centered one. setupWindow() must then run: it loads the dialog layout and calls
 * installContent, which reads the stored fields once to fill in the title, message, buttons,
 * custom view and backgrounds. At click time, buttonClickListener sends a copy of the button's
 * Message to ButtonHandler, which calls the listener, and can then queue a dismiss message.
 * Setters called after install change only views that already exist.
 */
package com.xiaomi.smarthome.common.ui.dialog;

import android.content.Context;
import android.content.DialogInterface;
import android.content.DialogInterface.OnCancelListener;
import android.content.DialogInterface.OnClickListener;
import android.content.DialogInterface.OnKeyListener;
import android.content.DialogInterface.OnMultiChoiceClickListener;
import android.database.Cursor;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Message;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckedTextView;
import android.widget.CursorAdapter;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListAdapter;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.SimpleCursorAdapter;
import android.widget.TextView;

import com.xiaomi.common.R;
import com.xiaomi.pluginbase.LayoutInflaterManager;

import java.lang.ref.WeakReference;

public class MLAlertController {
    private final Context context;
    private final DialogInterface dialogInterface;
    private final Window window;

    private CharSequence title;
    private CharSequence message;
    private ListView listView;
    private View customView;
    private int viewSpacingLeft;
    private int viewSpacingTop;
    private int viewSpacingRight;
    private int viewSpacingBottom;
    private boolean viewSpacingSpecified = false;
    /**
     * -1 means no icon resource was given. setIcon(int) and setupTitle treat values above 0 as a
     * resource and 0 as "hide the icon"; -1 with no drawable leaves the icon view as the layout
     * has it.
     */
    private int iconId = -1;
    private Drawable icon;
    /**
     * -1 means no preselected row; setupBackgroundAndList checks and scrolls to the row only when
     * the value is above -1.
     */
    private int checkedItem = -1;

    private Button buttonPositive;
    private CharSequence buttonPositiveText;
    private Message buttonPositiveMessage;
    private Button buttonNegative;
    private CharSequence buttonNegativeText;
    private Message buttonNegativeMessage;
    private Button buttonNeutral;
    private CharSequence buttonNeutralText;
    private Message buttonNeutralMessage;
    private ScrollView scrollView;
    private boolean boolCenterButtons;

    private TextView titleView;
    private TextView messageView;
    private View customTitleView;

    /**
     * Set to true by createCenterList, or in installContent when spacing and
     * forceInverseBackground are both set. It makes parentPanel transparent and switches on the
     * panel-background pass in setupBackgroundAndList.
     */
    private boolean transparentBackground = false;
    private boolean closeOnButtonClick = true;
    private boolean forceInverseBackground = false;
    /**
     * Passed to window.setGravity. AlertParams.apply also compares it with Gravity.CENTER to
     * choose between the centered list and the plain list.
     */
    private int gravity;
    /**
     * Adapter chosen by AlertParams; it is bound to listView only in setupBackgroundAndList, and
     * only when listView is non-null.
     */
    private ListAdapter adapter;


    /**
     * One listener serves all three buttons. It finds the clicked button by comparing references
     * with the fields that setupButtons assigns, so it does nothing before install.
     */
    View.OnClickListener buttonClickListener = new View.OnClickListener() {
        @Override
        public void onClick(View v) {
            Message m = null;
            if (v == buttonPositive
                    && buttonPositiveMessage != null) {
                // A copy is sent, so the stored Message stays intact and can be sent again on the
                // next click.
                m = Message.obtain(buttonPositiveMessage);
            } else if (v == buttonNegative
                    && buttonNegativeMessage != null) {
                m = Message.obtain(buttonNegativeMessage);
            } else if (v == buttonNeutral
                    && buttonNeutralMessage != null) {
                m = Message.obtain(buttonNeutralMessage);
            }

            if (m != null) {
                m.sendToTarget();
            }

            // When closeOnButtonClick is false, the dialog stays open, and the listener is
            // responsible for any dismissal.
            if (closeOnButtonClick) {
                // Post a message so we dismiss after the above handlers are executed
                handler.obtainMessage(ButtonHandler.MSG_DISMISS_DIALOG, dialogInterface)
                        .sendToTarget();
            }
        }
    };

    /**
     * Routes button and dismiss messages. The dialog is held only through a WeakReference, so
     * dialogRef.get() can return null after collection; that null is passed to the listener
     * unchanged.
     */
    private static final class ButtonHandler extends Handler {
        // Button clicks use the DialogInterface.BUTTON_* constants as Message.what
        private static final int MSG_DISMISS_DIALOG = 1;

        private WeakReference<DialogInterface> dialogRef;

        public ButtonHandler(DialogInterface dialog) {
            dialogRef = new WeakReference<>(dialog);
        }

        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                case DialogInterface.BUTTON_POSITIVE:
                case DialogInterface.BUTTON_NEGATIVE:
                case DialogInterface.BUTTON_NEUTRAL:
                    ((DialogInterface.OnClickListener) msg.obj).onClick(dialogRef.get(), msg.what);
                    break;

                // Here obj is the dialog put in by buttonClickListener. The message is queued
                // after the button message, so dismiss runs after the listener.
                case MSG_DISMISS_DIALOG:
                    ((DialogInterface) msg.obj).dismiss();
            }
        }
    }

    private Handler handler;
    private int alertDialogLayout;
    private int selectDialogLayout;

    private int selectDialogCenterLayout;
    private int multiChoiceLayout;
    private int singleChoiceLayout;
    private int selectItemLayout;

    public MLAlertController(Context context, DialogInterface di, Window window, int gravity) {
        this.context = context;
        this.dialogInterface = di;
        this.window = window;
        // The handler is created without an explicit Looper, so it binds to the constructing
        // thread's Looper; that thread must have one.
        handler = new ButtonHandler(di);
        alertDialogLayout = R.layout.ml_alert_dialog;
        selectDialogLayout = R.layout.ml_select_dialog;
        selectDialogCenterLayout = R.layout.ml_select_dialog_center;
        multiChoiceLayout = R.layout.ml_select_dialog_multichoice;
        singleChoiceLayout = R.layout.ml_select_dialog_singlechoice;
        selectItemLayout = R.layout.ml_select_dialog_item;
        this.gravity = gravity;
    }

    /**
     * Depth-first search that visits children from last to first and stops at the first view
     * reporting itself as a text editor.
     */
    static boolean hasTextEditor(View v) {
        if (v.onCheckIsTextEditor()) {
            return true;
        }
        if (v instanceof ViewGroup) {
            ViewGroup vg = (ViewGroup) v;
            int i = vg.getChildCount();
            while (i > 0) {
                i--;
                if (hasTextEditor(vg.getChildAt(i))) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Must be called before the window's content is set, because requestFeature has to precede
     * setContentView. All setters and AlertParams.apply need to have run first.
     */
    public void setupWindow() {
        window.requestFeature(Window.FEATURE_NO_TITLE);
        window.setGravity(gravity);
        if (customView != null && hasTextEditor(customView)) {
            // do nothing. text editor needs a soft input method, which
            // forces this flag on by default.
        } else {
            // With no text editor in the custom view, this flag keeps the dialog window from
            // interacting with the soft keyboard.
            window.setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                    WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        }
        // Loading the layout first lets installContent and its helpers find the template's ids
        // through window.findViewById.
        window.setContentView(alertDialogLayout);
        installContent();
    }

    /**
     * Before install, this only stores the title. Afterwards it also updates titleView, but
     * titleView exists only if the title was non-empty at install time.
     */
    public void setTitle(CharSequence title) {
        this.title = title;
        if (titleView != null) {
            titleView.setText(title);
        }
    }

    public void setCustomTitle(View customTitleView) {
        this.customTitleView = customTitleView;
    }

    public void setCloseOnButtonClick(boolean close) {
        closeOnButtonClick = close;
    }

    /**
     * After install, messageView may be GONE and removed from the scroll view if the message was
     * null at install time, so new text would not show.
     */
    public void setMessage(CharSequence message) {
        this.message = message;
        if (messageView != null) {
            messageView.setText(message);
        }
    }

    /**
     * Clears the spacing flag, so padding from an earlier setViewWithSpacing is not applied to
     * this view.
     */
    public void setView(View view) {
        customView = view;
        viewSpacingSpecified = false;
    }

    public void setForceInverseBackground(boolean forceInverseBackground) {
        this.forceInverseBackground = forceInverseBackground;
    }

    /**
     * installContent applies these paddings to the R.id.custom frame. Together with
     * forceInverseBackground, they also turn the background transparent.
     */
    public void setViewWithSpacing(View view, int viewSpacingLeft,
                                   int viewSpacingTop, int viewSpacingRight,
                                   int viewSpacingBottom) {
        customView = view;
        viewSpacingSpecified = true;
        this.viewSpacingLeft = viewSpacingLeft;
        this.viewSpacingTop = viewSpacingTop;
        this.viewSpacingRight = viewSpacingRight;
        this.viewSpacingBottom = viewSpacingBottom;
    }

    /**
     * Sets a click listener or a Message to be sent when the button is clicked.
     * You only need to pass one of {@code listener} or {@code msg}.
     *
     * @param whichButton Which button, can be one of
     *                    {@link DialogInterface#BUTTON_POSITIVE},
     *                    {@link DialogInterface#BUTTON_NEGATIVE}, or
     *                    {@link DialogInterface#BUTTON_NEUTRAL}
     * @param text        The text to display in the button.
     * @param listener    The {@link DialogInterface.OnClickListener} to use.
     * @param msg         The {@link Message} to be sent when clicked.
     */
    public void setButton(int whichButton, CharSequence text,
                          DialogInterface.OnClickListener listener, Message msg) {

        // A supplied msg wins, and the listener is then ignored. If both are null, the button
        // still shows but a click only dismisses, and only when closeOnButtonClick is true.
        if (msg == null && listener != null) {
            msg = handler.obtainMessage(whichButton, listener);
        }

        // The text is only stored here; setupButtons shows a button only when its text is
        // non-empty.
        switch (whichButton) {

            case DialogInterface.BUTTON_POSITIVE:
                buttonPositiveText = text;
                buttonPositiveMessage = msg;
                break;

            case DialogInterface.BUTTON_NEGATIVE:
                buttonNegativeText = text;
                buttonNegativeMessage = msg;
                break;

            case DialogInterface.BUTTON_NEUTRAL:
                buttonNeutralText = text;
                buttonNeutralMessage = msg;
                break;

            default:
                throw new IllegalArgumentException("Button does not exist");
        }
    }

    /**
     * Specifies the icon to display next to the alert title.
     *
     * @param resId the resource identifier of the drawable to use as the icon,
     *              or 0 for no icon
     */
    public void setIcon(int resId) {
        // Stored first, so that setupTitle can apply it if install has not happened yet.
        iconId = resId;

        if (iconView != null) {
            // Negative ids update nothing on the view; a resource id replaces the image but does
            // not make a hidden icon visible again.
            if (iconId > 0) {
                iconView.setImageResource(iconId);
            } else if (iconId == 0) {
                iconView.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Specifies the icon to display next to the alert title.
     *
     * @param icon the drawable to use as the icon or null for no icon
     */
    public void setIcon(Drawable icon) {
        // A null drawable is stored, but it leaves an already-installed icon view unchanged.
        this.icon = icon;

        if ((iconView != null) && (this.icon != null)) {
            iconView.setImageDrawable(icon);
        }
    }

    public void setCenterButtons(boolean boolCenterButtons) {
        this.boolCenterButtons = boolCenterButtons;
    }

    /**
     * Dismisses the dialog on the menu key while a list is shown, then lets
     * the scroll view handle the key.
     * @param keyCode The key code.
     * @param event The key event.
     * @return true if the event was handled, false otherwise.
     */
    public boolean handleKeyDown(int keyCode, KeyEvent event) {
        // The menu key dismisses only while a list is visible. The event is still handed to the
        // scroll view afterwards.
        if (keyCode == KeyEvent.KEYCODE_MENU && listView != null && listView.getVisibility() == View.VISIBLE) {
            dialogInterface.dismiss();
        }
        if (scrollView != null && scrollView.executeKeyEvent(event)) {
            return true;
        }
        return false;
    }

    public View getView() {
        return customView;
    }

    /**
     * Lets the scroll view handle the key.
     * @param keyCode The key code.
     * @param event The key event.
     * @return true if the event was handled, false otherwise.
     */
    public boolean handleKeyUp(int keyCode, KeyEvent event) {
        if (scrollView != null && scrollView.executeKeyEvent(event)) {
            return true;
        }
        return false;
    }

    /**
     * The order of steps matters. setupMessage may move the list into contentPanel or hide that
     * panel, and the visibility test below and setupBackgroundAndList both read visibilities set
     * by the earlier steps.
     */
    private void installContent() {
        LinearLayout contentPanel = (LinearLayout) window.findViewById(R.id.contentPanel);
        setupMessage(contentPanel);

        boolean hasButtons = setupButtons();

        LinearLayout topPanel = (LinearLayout) window.findViewById(R.id.topPanel);
        boolean hasTitle = setupTitle(topPanel);

        View buttonPanel = window.findViewById(R.id.buttonPanel);
        if (!hasButtons) {
            buttonPanel.setVisibility(View.GONE);
        }

        FrameLayout customPanel= (FrameLayout) window.findViewById(R.id.customPanel);
        if (customView != null) {
            FrameLayout custom = (FrameLayout) window.findViewById(R.id.custom);
            custom.addView(customView);
            // Padding is applied only when spacing was specified, and only then does
            // forceInverseBackground turn the background transparent.
            if (viewSpacingSpecified) {
                custom.setPadding(viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                        viewSpacingBottom);
                if (forceInverseBackground) {
                    transparentBackground = true;
                }
            }

            // With both a list and a custom view, the custom panel's weight drops to 0, so the
            // list panel, which has weight 1, takes the remaining height.
            if (listView != null) {
                ((LinearLayout.LayoutParams) customPanel.getLayoutParams()).weight = 0;
            }
        } else {
            customPanel.setVisibility(View.GONE);
        }
        if (transparentBackground) {
            window.findViewById(R.id.parentPanel).setBackgroundColor(
                    context.getResources().getColor(android.R.color.transparent));
        }
        if (listView != null) {
            // The divider under the title is shown only when a plain list is present; the centered
            // list is a custom view and leaves it hidden.
            window.findViewById(R.id.title_divider_line).setVisibility(View.VISIBLE);
        } else {
            window.findViewById(R.id.title_divider_line).setVisibility(View.GONE);
        }

        // When only buttons remain, the top padding is replaced with the bottom padding. For
        // example, padding of 8,0,8,16 becomes 8,16,8,16.
        if ((topPanel.getVisibility() == View.GONE)
                && (contentPanel.getVisibility() == View.GONE)
                && (customPanel.getVisibility() == View.GONE)
                && hasButtons) {
            buttonPanel.setPadding(buttonPanel.getPaddingLeft(), buttonPanel.getPaddingBottom(),
                    buttonPanel.getPaddingRight(), buttonPanel.getPaddingBottom());
        }

        // Runs last because it reads the final panel visibilities and binds the adapter.
        setupBackgroundAndList(topPanel, contentPanel, customPanel, hasButtons, hasTitle, buttonPanel);
        // With neither title nor message, the spacer is hidden; with a message but no title, the
        // no-title spacer is shown instead.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(message)) {
            window.findViewById(R.id.empty_view).setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(title) && (!TextUtils.isEmpty(message))) {
            window.findViewById(R.id.empty_view_no_title).setVisibility(View.VISIBLE);
        }
    }

    /**
     * Returns false only when there is no custom title view and the title text is empty; a custom
     * title view always counts as a title.
     */
    private boolean setupTitle(LinearLayout topPanel) {
        boolean hasTitle = true;

        if (customTitleView != null) {
            // Add the custom title view directly to the topPanel layout
            LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
                    LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

            // Index 0 places the custom title before the template's own children in topPanel.
            topPanel.addView(customTitleView, 0, lp);

            // Hide the title template
            window.findViewById(R.id.title_template).setVisibility(View.GONE);
        } else {
            final boolean hasTextTitle = !TextUtils.isEmpty(title);

            // iconView is looked up only on this branch, so after a custom-title install it stays
            // null, and setIcon then only stores its value.
            iconView = (ImageView) window.findViewById(R.id.icon);

            if (hasTextTitle) {
                // Display the title if a title is supplied, else hide it.
                titleView = (TextView) window.findViewById(R.id.alertTitle);
                titleView.setText(title);
                // A resource id above 0 wins over a drawable. With iconId 0 and no drawable, the
                // icon is hidden and its padding is moved to the title. With iconId -1 and no
                // drawable, the icon view is left untouched.
                if (iconId > 0) {
                    iconView.setImageResource(iconId);
                } else if (icon != null) {
                    iconView.setImageDrawable(icon);
                } else if (iconId == 0) {
                    /* Apply the padding from the icon to ensure the
					 * title is aligned correctly
					 */
                    titleView.setPadding(iconView.getPaddingLeft(),
                            iconView.getPaddingTop(),
                            iconView.getPaddingRight(),
                            iconView.getPaddingBottom());
                    iconView.setVisibility(View.GONE);
                }
            } else {
                // Hide the title template
                window.findViewById(R.id.title_template).setVisibility(View.GONE);
                iconView.setVisibility(View.GONE);
                topPanel.setVisibility(View.GONE);
                hasTitle = false;
            }
        }

        return hasTitle;
    }

    private ImageView iconView;

    /**
     * scrollView is always assigned here, because handleKeyDown and handleKeyUp use it. If the
     * layout lacks a message view, the method returns before the list is moved.
     */
    private void setupMessage(LinearLayout contentPanel) {
        scrollView = (ScrollView) window.findViewById(R.id.scrollView);
        scrollView.setFocusable(false);

        messageView = (TextView) window.findViewById(R.id.message);
        if (messageView == null) {
            return;
        }
        // Any non-null message keeps the view, even an empty one; only null hides it.
        if (message != null) {
            messageView.setText(message);
        } else {
            // Hide the message view if there is no message
            messageView.setVisibility(View.GONE);
            scrollView.removeView(messageView);

            // With a list and no message, the scroll view is swapped for the list. contentPanel
            // gets height 0 and weight 1, so it fills the remaining space.
            if (listView != null) {
                contentPanel.removeView(window.findViewById(R.id.scrollView));
                contentPanel.addView(listView, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT));
                contentPanel.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, 0, 1.0f));
            } else {
                // Without a list or a message, the panel is hidden, which installContent later
                // reads as an empty content area.
                contentPanel.setVisibility(View.GONE);
            }
        }

    }

    /**
     * Set up the buttons.
     *
     * @return whether or not one or more buttons are shown
     */
    private boolean setupButtons() {
        // Each shown button sets one bit. For example, positive plus neutral gives 1|4 = 5.
        int BIT_BUTTON_POSITIVE = 1;
        int BIT_BUTTON_NEGATIVE = 2;
        int BIT_BUTTON_NEUTRAL = 4;
        int whichButtons = 0;
        buttonPositive = (Button) window.findViewById(R.id.button1);
        // The shared listener is attached even to buttons that end up hidden.
        buttonPositive.setOnClickListener(buttonClickListener);


        if (TextUtils.isEmpty(buttonPositiveText)) {
            buttonPositive.setVisibility(View.GONE);
        } else {
            buttonPositive.setText(buttonPositiveText);
            buttonPositive.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_POSITIVE;
        }

        buttonNegative = (Button) window.findViewById(R.id.button2);
        buttonNegative.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(buttonNegativeText)) {
            buttonNegative.setVisibility(View.GONE);
        } else {
            buttonNegative.setText(buttonNegativeText);
            buttonNegative.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEGATIVE;
        }

        buttonNeutral = (Button) window.findViewById(R.id.button3);
        buttonNeutral.setOnClickListener(buttonClickListener);

        if (TextUtils.isEmpty(buttonNeutralText)) {
            buttonNeutral.setVisibility(View.GONE);
        } else {
            buttonNeutral.setText(buttonNeutralText);
            buttonNeutral.setVisibility(View.VISIBLE);
            whichButtons = whichButtons | BIT_BUTTON_NEUTRAL;
        }

        // Only an exact single bit centers a button. For example, whichButtons = 2 centers the
        // negative button, while 3 centers none.
        if (isSingleButton(whichButtons)) {
            if (whichButtons == BIT_BUTTON_POSITIVE) {
                centerButton(buttonPositive);
            } else if (whichButtons == BIT_BUTTON_NEGATIVE) {
                centerButton(buttonNegative);
            } else if (whichButtons == BIT_BUTTON_NEUTRAL) {
                centerButton(buttonNeutral);
            }
        }

        // Non-zero means at least one button is visible; installContent hides the button panel
        // otherwise.
        return whichButtons != 0;
    }

    /**
     * True only for the values 1, 2 and 4; the combinations 3, 5, 6 and 7 return false.
     */
    private static boolean isSingleButton(int whichButtons) {
        return whichButtons == 1 || whichButtons == 2 || whichButtons == 4;
    }

    /**
     * Assumes the button sits in a LinearLayout. A weight of 0.5 with horizontal centering gives
     * the lone button part of the row, centered, and it gets a separate background drawable.
     */
    private void centerButton(TextView button) {
        LinearLayout.LayoutParams params = (LinearLayout.LayoutParams)
                button.getLayoutParams();
        params.gravity = Gravity.CENTER_HORIZONTAL;
        params.weight = 0.5f;
        button.setLayoutParams(params);
        button.setBackgroundResource(R.drawable.dialog_center_button);
    }

    private void setupBackgroundAndList(LinearLayout topPanel, LinearLayout contentPanel, View customPanel,
                                        boolean hasButtons, boolean hasTitle, View buttonPanel) {
        // The background pass runs only for transparent dialogs. Every variant below has the same
        // value, so each panel ends up with the same background whatever its position.
        if (transparentBackground) {
            // Determine each visible panel's background from its position;
            // every variant is transparent.
            int singleTopId                = context.getResources().getColor(android.R.color.transparent);
            int topId                      = context.getResources().getColor(android.R.color.transparent);
            int centerTopId                = context.getResources().getColor(android.R.color.transparent);
            int bottomId                   = context.getResources().getColor(android.R.color.transparent);
            int singleTopCheckedId         = context.getResources().getColor(android.R.color.transparent);
            int topCheckedId               = context.getResources().getColor(android.R.color.transparent);
            int centerTopCheckedId         = context.getResources().getColor(android.R.color.transparent);
            int bottomCheckedId            = context.getResources().getColor(android.R.color.transparent);
            int bottomCheckedWithButtonsId = context.getResources().getColor(android.R.color.transparent);

            // Up to four panels in top-to-bottom order: title, content, custom, buttons. The onoff
            // array marks which of them use the "checked" variant.
            View[] views = new View[4];
            boolean[] onoff = new boolean[4];
            int lastBottomIndex = 0;

            if (hasTitle) {
                views[lastBottomIndex] = topPanel;
                onoff[lastBottomIndex] = false;
                lastBottomIndex++;
            }

            // The content panel counts only while it is visible
            views[lastBottomIndex] = (contentPanel.getVisibility() == View.GONE) ? null
                    : contentPanel;
            onoff[lastBottomIndex] = listView != null;
            lastBottomIndex++;

            // The custom panel is included even when GONE, because only null is checked.
            if (customPanel != null) {
                views[lastBottomIndex] = customPanel;
                onoff[lastBottomIndex] = boolCenterButtons;
                lastBottomIndex++;
            }

            if (hasButtons) {
                views[lastBottomIndex] = buttonPanel;
                // The button panel takes the last slot, so the index is not advanced.
                onoff[lastBottomIndex] = true;
            }

            boolean lastInsertedFirst = false;
            View lastView = null;
            boolean lastChecked = false;
            // Each panel receives its background only when a later non-null panel is found. For
            // example, with title, content and buttons, the title gets topId, the content gets the
            // center variant, and the buttons are left for the final step.
            for (int i = 0; i < views.length; ++i) {
                View v = views[i];
                if (v == null) {
                    continue;
                }

                if (lastView != null) {
                    if (lastInsertedFirst) {
                        lastView.setBackgroundResource(lastChecked ? centerTopCheckedId : centerTopId);
                    } else {
                        lastView.setBackgroundResource(lastChecked ? topCheckedId : topId);
                    }
                    // After the first panel, every later non-final panel uses a center variant.
                    lastInsertedFirst = true;
                }

                lastView = v;
                lastChecked = onoff[i];
            }

            // The last panel gets a bottom variant if panels came before it, and a single variant
            // if it is alone. With buttons present and checked, bottomCheckedWithButtonsId is
            // used.
            if (lastView != null) {
                if (lastInsertedFirst) {
                    lastView.setBackgroundResource(lastChecked ? (hasButtons ? bottomCheckedWithButtonsId : bottomCheckedId) : bottomId);
                } else {
                    lastView.setBackgroundResource(lastChecked ? singleTopCheckedId : singleTopId);
                }
            }

        }

        // This binds the adapter on the createList path. On the centered path listView stays null,
        // so createCenterList binds and checks its list itself.
        if (listView != null && adapter != null) {
            listView.setAdapter(adapter);
            if (checkedItem > -1) {
                listView.setItemChecked(checkedItem, true);
                listView.setSelection(checkedItem);
            }
        }
    }

    /**
     * Plain holder of dialog settings, filled by callers and copied into a controller by apply.
     * Defaults: iconId 0, cancelable true and checkedItem -1.
     */
    public static class AlertParams {
        public final Context context;
        public final LayoutInflater inflater;
        public Drawable icon;
        public int iconId = 0;
        public CharSequence title;
        public View customTitleView;
        /**
         * Read only by createCenterList, which shows it in the centered layout's R.id.title view.
         */
        public CharSequence customTitle;
        public CharSequence message;
        public CharSequence positiveButtonText;
        public OnClickListener positiveButtonListener;
        public CharSequence negativeButtonText;
        public OnClickListener negativeButtonListener;
        public CharSequence neutralButtonText;
        public OnClickListener neutralButtonListener;
        public boolean cancelable;
        public OnCancelListener cancelListener;
        public OnKeyListener keyListener;
        public CharSequence[] items;
        public ListAdapter listAdapter;
        public OnClickListener itemClickListener;
        public View view;
        public int viewSpacingLeft;
        public int viewSpacingTop;
        public int viewSpacingRight;
        public int viewSpacingBottom;
        public boolean viewSpacingSpecified = false;
        public boolean[] checkedItems;
        public boolean isMultiChoice;
        public boolean isSingleChoice;
        public int checkedItem = -1;
        public OnMultiChoiceClickListener onCheckboxClickListener;
        public Cursor cursor;
        public String labelColumn;
        public String isCheckedColumn;
        public boolean recycleOnMeasure = true;
        public OnItemSelectedListener onItemSelectedListener;
        public OnPrepareListViewListener onPrepareListViewListener;
        public boolean closeOnButtonClick = true;
        public boolean forceInverseBackground = false;
        public boolean centerButtons;
        public MLAlertDialog.DismissCallBack dismissCallBack;

        /**
         * Interface definition for a callback to be invoked before the
         * ListView will be bound to an adapter.
         */
        public interface OnPrepareListViewListener {

            /**
             * Called before the ListView is bound to an adapter.
             *
             * @param listView The ListView that will be shown in the
             *                 dialog.
             */
            void onPrepareListView(ListView listView);
        }

        public AlertParams(Context context) {
            this.context = context;
            this.cancelable = true;
            inflater = LayoutInflaterManager.getInstance().getLayoutInflater(context);
        }

        /**
         * Must run before the controller's setupWindow, since installContent reads what this
         * stores. A custom title view takes priority, so title and icon are then skipped.
         */
        public void apply(MLAlertController dialog) {
            if (customTitleView != null) {
                dialog.setCustomTitle(customTitleView);
            } else {
                if (title != null) {
                    dialog.setTitle(title);
                }
                if (icon != null) {
                    dialog.setIcon(icon);
                }
                // Because iconId defaults to 0, setIcon(0) runs unless the value is negative. With
                // a drawable also set, setupTitle still shows the drawable, because 0 is not above
                // 0 and the drawable is checked before the ==0 case.
                if (iconId >= 0) {
                    dialog.setIcon(iconId);
                }
            }

            if (message != null) {
                dialog.setMessage(message);
            }
            if (positiveButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_POSITIVE, positiveButtonText,
                        positiveButtonListener, null);
            }
            if (negativeButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEGATIVE, negativeButtonText,
                        negativeButtonListener, null);
            }
            if (neutralButtonText != null) {
                dialog.setButton(DialogInterface.BUTTON_NEUTRAL, neutralButtonText,
                        neutralButtonListener, null);
            }

            if (centerButtons) {
                dialog.setCenterButtons(true);
            }

            // Reset before building the list; createCenterList sets it back to true.
            dialog.transparentBackground = false;
            // Any of items, cursor or listAdapter produces a list. Gravity.CENTER selects the
            // centered layout, and every other gravity selects the plain list.
            if (items != null || cursor != null || listAdapter != null) {
                if (dialog.gravity == Gravity.CENTER) {
                    createCenterList(dialog);
                } else {
                    createList(dialog);
                }
            }
            // Runs after the list is built, so on the centered path a non-null view replaces the
            // centered list as the custom view.
            if (view != null) {
                if (viewSpacingSpecified) {
                    dialog.setViewWithSpacing(view,
                            viewSpacingLeft, viewSpacingTop, viewSpacingRight,
                            viewSpacingBottom);
                } else {
                    dialog.setView(view);
                }
            }

            // Applied last, so these values win over anything set earlier in apply.
            dialog.setCloseOnButtonClick(closeOnButtonClick);
            dialog.setForceInverseBackground(forceInverseBackground);
        }

        /**
         * Inflates the centered select layout and uses the whole layout as the dialog's custom
         * view instead of listView. As a result, setupMessage never moves it and the title divider
         * stays hidden.
         */
        private void createCenterList(final MLAlertController dialog) {
            LinearLayout contentCenter = (LinearLayout) inflater.inflate(
                    dialog.selectDialogCenterLayout, null);

            final RecycleListView list = (RecycleListView)contentCenter.findViewById(R.id.select_dialog_listview);

            final ListAdapter adapter;
            int singleChoiceItemLayout = R.layout.ml_center_item;

            // A cursor wins over listAdapter, and listAdapter wins over items. Every row uses
            // ml_center_item, even in multi-choice mode.
            if (cursor == null) {
                adapter = (listAdapter != null) ? listAdapter
                        : new ArrayAdapter<CharSequence>(context, singleChoiceItemLayout, R.id.text1, items);
            } else {
                adapter = new SimpleCursorAdapter(context, singleChoiceItemLayout, cursor,
                        new String[]{labelColumn}, new int[]{R.id.text1});
            }

            if (customTitle != null) {
                ((TextView)contentCenter.findViewById(R.id.title)).setText(customTitle);
            }


            // Called before the adapter is bound, so the callback can configure the list first.
            if (onPrepareListViewListener != null) {
                onPrepareListViewListener.onPrepareListView(list);
            }

            // Stored on the dialog, but setupBackgroundAndList binds it only when listView is set,
            // so the list is bound directly here.
            dialog.adapter = adapter;
            list.setAdapter(adapter);
            dialog.checkedItem = checkedItem;

            if (itemClickListener != null) {
                list.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View v, int position,
                                            long id) {
                        // Plain-item clicks dismiss after notifying the listener; single-choice
                        // clicks leave the dialog open.
                        itemClickListener.onClick(dialog.dialogInterface, position);
                        if (!isSingleChoice) {
                            dialog.dialogInterface.dismiss();
                        }
                    }
                });
            } else if (onCheckboxClickListener != null) {
                list.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View v, int position,
                                            long id) {
                        // Keeps the caller's array in step with the list. Each clicked position
                        // must be within checkedItems.length.
                        if (checkedItems != null) {
                            checkedItems[position] = list.isItemChecked(position);
                        }
                        onCheckboxClickListener.onClick(dialog.dialogInterface, position,
                                list.isItemChecked(position));
                    }
                });
            }

            if (onItemSelectedListener != null) {
                list.setOnItemSelectedListener(onItemSelectedListener);
            }

            // If both flags are set, single choice wins.
            if (isSingleChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (isMultiChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            // setupBackgroundAndList checks the preselected item only in listView, so it is done
            // here.
            if (checkedItem > -1) {
                list.setItemChecked(checkedItem, true);
                list.setSelection(checkedItem);
            }
            // Copied onto the list; the dialog then takes the whole inflated layout as content
            // with a transparent background.
            list.recycleOnMeasure = recycleOnMeasure;
            dialog.customView = contentCenter;
            dialog.transparentBackground = true;
            dialog.setForceInverseBackground(forceInverseBackground);
        }

        private void createList(final MLAlertController dialog) {
            // Inflates the plain select layout as the list itself; it reaches the window only when
            // setupMessage inserts it into contentPanel.
            final RecycleListView list = (RecycleListView)inflater.inflate(dialog.selectDialogLayout, null);
            ListAdapter adapter;

            // In multi-choice mode without a cursor, each row's check state is re-applied from
            // checkedItems every time getView binds that row.
            if (isMultiChoice) {
                if (cursor == null) {
                    adapter = new ArrayAdapter<CharSequence>(
                            context, dialog.multiChoiceLayout, R.id.text1, items) {
                        @Override
                        public View getView(int position, View convertView, ViewGroup parent) {
                            View view = super.getView(position, convertView, parent);
                            if (checkedItems != null) {
                                boolean isItemChecked = checkedItems[position];
                                if (isItemChecked) {
                                    list.setItemChecked(position, true);
                                }
                            }
                            return view;
                        }
                    };
                } else {
                    // In multi-choice mode with a cursor, column indexes are resolved once when
                    // the adapter is built. getColumnIndexOrThrow throws if labelColumn or
                    // isCheckedColumn is missing.
                    adapter = new CursorAdapter(context, cursor, false) {
                        private final int labelColumnIndex;
                        private final int checkedColumnIndex;

                        {
                            final Cursor cursor = getCursor();
                            labelColumnIndex = cursor.getColumnIndexOrThrow(labelColumn);
                            checkedColumnIndex = cursor.getColumnIndexOrThrow(isCheckedColumn);
                        }

                        @Override
                        public void bindView(View view, Context context, Cursor cursor) {
                            CheckedTextView text = (CheckedTextView) view.findViewById(R.id.text1);
                            text.setText(cursor.getString(labelColumnIndex));
                            // A row is checked only when the column's int value is exactly 1; any
                            // other value unchecks it.
                            list.setItemChecked(cursor.getPosition(),
                                    cursor.getInt(checkedColumnIndex) == 1);
                        }

                        @Override
                        public View newView(Context context, Cursor cursor, ViewGroup parent) {
                            // Inflated against the parent without attaching, so the row gets the
                            // parent's layout params; bindView then fills it in.
                            return inflater.inflate(dialog.multiChoiceLayout, parent, false);
                        }
                    };
                }
            } else {
                // Single-choice mode uses the single-choice row layout; otherwise rows use the
                // plain item layout.
                int layout = isSingleChoice
                        ? dialog.singleChoiceLayout
                        : dialog.selectItemLayout;

                // A cursor wins over listAdapter, and listAdapter wins over items.
                if (cursor == null) {
                    adapter = (listAdapter != null) ? listAdapter
                            : new ArrayAdapter<CharSequence>(context, layout, R.id.text1, items);
                } else {
                    adapter = new SimpleCursorAdapter(context, layout, cursor,
                            new String[]{labelColumn}, new int[]{R.id.text1});
                }
            }

            if (onPrepareListViewListener != null) {
                onPrepareListViewListener.onPrepareListView(list);
            }

            // The adapter is attached later, in setupBackgroundAndList
            dialog.adapter = adapter;
            // Both values are applied later, in setupBackgroundAndList, after the list has been
            // placed.
            dialog.checkedItem = checkedItem;

            if (itemClickListener != null) {
                list.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View v, int position,
                                            long id) {
                        itemClickListener.onClick(dialog.dialogInterface, position);
                        if (!isSingleChoice) {
                            dialog.dialogInterface.dismiss();
                        }
                    }
                });
            } else if (onCheckboxClickListener != null) {
                list.setOnItemClickListener(new OnItemClickListener() {
                    public void onItemClick(AdapterView parent, View v, int position,
                                            long id) {
                        if (checkedItems != null) {
                            checkedItems[position] = list.isItemChecked(position);
                        }
                        onCheckboxClickListener.onClick(dialog.dialogInterface, position,
                                list.isItemChecked(position));
                    }
                });
            }

            if (onItemSelectedListener != null) {
                list.setOnItemSelectedListener(onItemSelectedListener);
            }

            // If both flags are set, single choice wins.
            if (isSingleChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_SINGLE);
            } else if (isMultiChoice) {
                list.setChoiceMode(ListView.CHOICE_MODE_MULTIPLE);
            }
            list.recycleOnMeasure = recycleOnMeasure;
            // Setting listView makes installContent show the list, its divider and the panel
            // weights.
            dialog.listView = list;
            dialog.setForceInverseBackground(forceInverseBackground);
        }
    }

    /**
     * A ListView that carries a recycleOnMeasure flag set from AlertParams; apart from its
     * constructors, it changes nothing from the base class.
     */
    public static class RecycleListView extends ListView {
        boolean recycleOnMeasure = true;

        public RecycleListView(Context context) {
            super(context);
        }

        public RecycleListView(Context context, AttributeSet attrs) {
            super(context, attrs);
        }

        public RecycleListView(Context context, AttributeSet attrs, int defStyle) {
            super(context, attrs, defStyle);
        }
    }
}
