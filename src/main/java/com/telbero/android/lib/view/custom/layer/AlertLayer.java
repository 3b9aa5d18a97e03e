/*
 * Shows a modal alert overlay built either from plain strings (message, optional title, one
 * button, optional timeout) or from a showAlert command with its own buttons, cancel button and
 * timeout commands. showLayer fills the header, message and buttons, starts the optional timeout
 * and plays the show fade. A button click or the timeout calls provokeDismiss, whose hide fade
 * ends through AlertHideListener and AlertHideRunnable in dismissLayer. dismissLayer cancels the
 * timer and clears the command state, so a later showLayer call on a command-built alert falls
 * through to provokeDismiss.
 */
package com.telbero.android.lib.view.custom.layer;

import android.os.CountDownTimer;
import android.view.Gravity;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.ViewGroup;
import android.view.ViewGroup.LayoutParams;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.telbero.android.lib.SGIdResources;
import com.telbero.android.lib.SGLayoutResources;
import com.telbero.android.lib.controller.Interface.ISGCommandHandler;
import com.telbero.android.lib.controller.cmdhandler.SGCommandHandlerGeneral;
import com.telbero.android.lib.controller.util.VersionParser;
import com.telbero.android.lib.model.SGButton;
import com.telbero.android.lib.model.commands.SGCommands;
import com.telbero.android.lib.model.commands.client.v_1_0.SGshowAlert_1_0;
import com.telbero.android.lib.view.SGActivityAbstract;

import java.util.List;

/**
 * Layers containing an alert or confirm dialog
 * 
 * 
 */
public final class AlertLayer extends AbstractLayer implements OnClickListener {

	SGshowAlert_1_0		showAlert;
	private List<SGButton>		buttons;
	/**
	 * Filled from showAlert in showLayer and read by AlertTimeoutTimer when the countdown
	 * finishes; it stays null for string-built alerts, so their timeout runs no commands.
	 */
	SGCommands			timeOutCommands;
	private SGButton			cancelButton;
	private String		title;
	private String		message;
	private String		buttonText;
	private int			timeOutSeconds;
	private CountDownTimer				timeoutTimer;
	private TextView	headerText;
	private TextView	messageText;
	private ViewGroup	buttonWrapper;
	private int			buttonMargin;
	private int			sideMargin;
	private int			sideBySideButtonWidth;
	private int			fullButtonWidth;

	@Override
	public final boolean isModal() {
		return true;
	}

	public AlertLayer(final SGActivityAbstract activity, final String title, final String message, final String buttonText, final int timeOutSeconds) {
		// Inflates the alert layout with no command; the fields set below make showLayer take its
		// string branch, which it chooses by message being non-null.
		this(activity, null);

		this.title = title;
		this.message = message;
		this.buttonText = buttonText;
		this.timeOutSeconds = timeOutSeconds;
	}

	public AlertLayer(final SGActivityAbstract activity, final SGshowAlert_1_0 alert) {
		super(activity, SGLayoutResources.sg_layer_alert);

		showAlert = alert;

		headerText = (TextView) layerView.findViewById(SGIdResources.tvAlertHeader);
		messageText = (TextView) layerView.findViewById(SGIdResources.tvAlertMessage);
		buttonWrapper = (ViewGroup) layerView.findViewById(SGIdResources.llAlertBtnWrapper);

		// Widths come from the display width and the pixel value toPixels returns for 70; with a
		// 1080-pixel display and a side margin of 210, a side-by-side button is 540 - 210 = 330
		// pixels and a full-width button 1080 - 420 = 660.
		sideMargin = VersionParser.toPixels(70, SGActivityAbstract.displayDensity);
		sideBySideButtonWidth = (SGActivityAbstract.displayWidth / 2) - sideMargin;
		fullButtonWidth = SGActivityAbstract.displayWidth - (2 * sideMargin);

		buttonMargin = VersionParser.toPixels(10, SGActivityAbstract.displayDensity);

		// This needs both fade animations to have been loaded by the superclass; the listeners
		// keep animatingShow and animatingHide in step with what is playing.
		showAnimation.setAnimationListener(new AlertAnimationListener(this));
		hideAnimation.setAnimationListener(new AlertHideListener(this));

	}

	private void setHeader(final String text) {
		if ((text != null) && (text.trim().length() > 0)) {
			headerText.setText(text);
			headerText.setVisibility(View.VISIBLE);
		} else {
			headerText.setVisibility(View.GONE);
		}
	}

	private void setMessage(final String text) {
		if ((text != null) && (text.trim().length() > 0)) {
			messageText.setText(text);
			messageText.setVisibility(View.VISIBLE);
		} else {
			messageText.setVisibility(View.GONE);
		}
	}

	private void startTimeout(final int msgTimeOut) {
		// Cancels any running countdown first so only one timer can call provokeDismiss.
		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		}
		// The interval is one millisecond longer than the whole countdown, so CountDownTimer fires
		// no tick and only onFinish matters; for 5000 ms the interval is 5001.
		timeoutTimer = new AlertTimeoutTimer(this, msgTimeOut, msgTimeOut + 1);
		timeoutTimer.start();
	}

	private void addButton(final ViewGroup group, final SGButton button, final int width, final int height) {

		if ((group != null) && (button != null)) {

			final String title = button.getTitle();
			final SGCommands commands = button.getCommands();

			final Button buttonView = (Button) View.inflate(activity, SGLayoutResources.sg_layer_button, null);

			final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(width, height);
			buttonView.setLayoutParams(params);
			// Half the margin on each side makes two neighbouring buttons in a row sit one full
			// margin apart.
			params.setMargins(buttonMargin / 2, buttonMargin, buttonMargin / 2, buttonMargin);

			params.gravity = Gravity.CENTER;

			buttonView.setText(title);
			buttonView.setOnClickListener(this);

			// The tag tells onClick what to do: a command list is executed before dismissing,
			// while the Integer 5 only dismisses.
			if (commands != null) {
				buttonView.setTag(commands);
			} else {
				// This button will close the alert
				final Integer noAction = Integer.valueOf(5);
				buttonView.setTag(noAction);
			}

			group.addView(buttonView);
		} // end if

	}

	@Override
	public final void showLayer() {
		super.showLayer();

		// A non-null message marks a string-built alert; its single button carries no commands, so
		// it only closes the alert.
		if (message != null) {
			setMessage(message);
			setHeader(title);

			if (buttonText != null) {
				addButton(buttonWrapper, new SGButton(buttonText), fullButtonWidth, LayoutParams.WRAP_CONTENT);
			} // end if

			if (timeOutSeconds > 0) {
				final int timeOut = timeOutSeconds * 1000;
				startTimeout(timeOut);
			} // end if
			layerView.startAnimation(showAnimation);
		} else if ((!animatingShow) && (showAlert != null)) {

			timeOutCommands = showAlert.getTimeOutCmdList();
			buttons = showAlert.getButtonList();
			cancelButton = showAlert.getCancelButton();

			if (showAlert.hasTitle()) {
				setHeader(showAlert.getTitle());
			} // end if

			if (showAlert.hasMessage()) {
				setMessage(showAlert.getMessage());
			} // end if

			if (showAlert.hasTimeOut()) {

				final int millisec = showAlert.getTimeOut() * 1000;
				startTimeout(millisec);
			} // end if

			final int buttonAmount = buttons.size();

			// Order buttons:
			// One button with the cancel button, or two buttons without it - side by side, half width each
			// All other cases - top to bottom

			final LinearLayout buttonRow = new LinearLayout(activity);
			buttonRow.setOrientation(LinearLayout.HORIZONTAL);
			buttonRow.setGravity(Gravity.CENTER);
			// The row is added before any other button, so it sits above the stacked full-width
			// buttons and stays empty when every button is stacked.
			buttonWrapper.addView(buttonRow);

			// cancel button is the first
			if ((cancelButton != null) && showAlert.hasCancelButton()) {

				// With a cancel button and one button both go into the row at half width, cancel
				// first; with a cancel button and two or more buttons, cancel and then every
				// button are stacked at full width.
				if (buttonAmount == 1) {
					addButton(buttonRow, cancelButton, sideBySideButtonWidth, LayoutParams.MATCH_PARENT);
				} else {
					addButton(buttonWrapper, cancelButton, fullButtonWidth, LayoutParams.WRAP_CONTENT);
				} // end else
			} // end if

			if ((buttons != null) && showAlert.hasButtons()) {

				for (int i = 0; i < buttonAmount; i++) {
					// The single button joins the row only when the cancel button already sits
					// there, to its right.
					if ((i == 0) && (buttonAmount == 1) && (cancelButton != null) && showAlert.hasCancelButton()) {
						addButton(buttonRow, buttons.get(i), sideBySideButtonWidth, LayoutParams.MATCH_PARENT);
					} else if ((buttonAmount == 2) && ((cancelButton == null) || !showAlert.hasCancelButton())) {
						addButton(buttonRow, buttons.get(i), sideBySideButtonWidth, LayoutParams.MATCH_PARENT);
					} else {
						addButton(buttonWrapper, buttons.get(i), fullButtonWidth, LayoutParams.WRAP_CONTENT);
					} // end else
				} // end for
			} // end if
			layerView.startAnimation(showAnimation);
		} else {
			// Reached, for example, while the show fade still runs or after dismissLayer has
			// cleared showAlert; the show request turns into a hide.
			provokeDismiss();
		} // end else
	}

	@Override
	public final void dismissLayer() {
		// After the base class removes the view and notifies the handler, the timer is cancelled
		// so a pending timeout no longer fires, and the command state is dropped.
		super.dismissLayer();

		if (timeoutTimer != null) {
			timeoutTimer.cancel();
			timeoutTimer = null;
		} // end if

		showAlert = null;
		buttons = null;
		timeOutCommands = null;
		cancelButton = null;
	}

	@Override
	public final void provokeDismiss() {

		super.provokeDismiss();

		// The flag is true from the hide animation's start until AlertHideRunnable runs, so a
		// click and a timeout together start only one hide.
		if (!animatingHide) {
			layerView.startAnimation(hideAnimation);
		} // end if
	}

	@Override
	public final void onClick(final View v) {

		v.getId();

		if (v != null) {
			Object tag = v.getTag();
			if (tag != null) {

				if (tag instanceof SGCommands) {

					final SGCommands commands = (SGCommands) tag;
					// The handler is picked by the version number stored with the commands; if
					// none is found, the alert is still dismissed.
					final ISGCommandHandler cmdHandler = SGCommandHandlerGeneral.getInstanceByVersion(activity, commands.getVersionNumber());

					if (cmdHandler != null) {
						cmdHandler.executeAll(null, commands);
					} // end if

					provokeDismiss();

				} else if (tag instanceof Integer) {

					if (((Integer) tag).intValue() == 5) {
						provokeDismiss();
					} // end if

				} // end else if
			} // end if
		} // end if
	}
}
